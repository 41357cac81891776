/*
 * Order details for pay, sent as the order_id, product_name and amount form fields.
 */
package com.garvefen.sdk.bean;

/**
 * 支付参数，金额单位：分
 */
public class SDKPayParam {

    private String orderId;
    private String productName;
    /**
     * An int, so an amount of 600 is sent as the text 600; the SDK does no conversion.
     */
    private int amount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
