/*
 * Pay reply; BCSDK serializes the whole object back to JSON for the payment page.
 */
package com.garvefen.sdk.bean;

public class PayResponse {

    private String url;
    private String referer;

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }
}
