// Stand-in for the SDK's own server (https://api.sdk.example/wap/<name>: sign-in and billing),
// which can't be had here. It runs on the JDK's HTTP server on a free port of this machine,
// keeps accounts, tokens, orders (always unpaid) and bindings in memory and computes each answer
// from the request: form POST in, JSON out; a missing or bad token or field gets a 4xx status
// with a short message. client() gives an OkHttpClient that sends api.sdk.example to it over http.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SDKServerStub {
    private static final String HOST = "api.sdk.example";
    private static final String BASE = "https://" + HOST + "/wap/";

    private final HttpServer server;
    private final Map<String, String> accounts = new HashMap<>(); // oaid -> uid
    private final Map<String, String> tokens = new HashMap<>(); // token -> uid
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, Set<String>> bindings = new HashMap<>();
    private int nextId = 10001;

    private static class Refused extends Exception {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public SDKServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/wap/", this::handle);
        server.start();
    }

    public OkHttpClient client() {
        final InetSocketAddress address = server.getAddress();
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (HOST.equals(request.url().host())) {
                HttpUrl url = request.url().newBuilder().scheme("http")
                        .host(address.getHostString()).port(address.getPort()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }).build();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/wap/".length());
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(read(exchange.getRequestBody())));
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            if (name.equals("agreement") || name.equals("cashier")) {
                type = "text/html; charset=utf-8";
                body = page(name, form);
            } else {
                body = new Gson().toJson(answer(name, form));
            }
        } catch (Refused e) {
            status = e.status;
            type = "text/plain; charset=utf-8";
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String name, Map<String, String> form) throws Refused {
        Map<String, Object> result = new HashMap<>();
        String gameId = field(form, "game_id");
        field(form, "channel_id");
        if (name.equals("getProcess")) {
            result.put("agreement", BASE + "agreement?game_id=" + gameId);
            result.put("app_announce_status", 1);
            return result;
        }
        if (name.equals("login")) {
            if (!form.containsKey("oaid")) throw new Refused(400, "missing oaid");
            String uid = accounts.get(form.get("oaid"));
            if (uid == null) {
                uid = String.valueOf(nextId++);
                accounts.put(form.get("oaid"), uid);
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, uid);
            result.put("uid", uid);
            result.put("token", token);
            return result;
        }
        String uid = tokens.get(form.get("token"));
        if (uid == null || !uid.equals(form.get("uid"))) throw new Refused(401, "invalid token");
        switch (name) {
            case "pay":
                Map<String, String> order = new HashMap<>();
                order.put("order_id", field(form, "order_id"));
                order.put("product_name", field(form, "product_name"));
                order.put("amount", field(form, "amount"));
                if (!order.get("amount").matches("[1-9][0-9]{0,8}")) throw new Refused(400, "bad amount");
                String orderNo = String.valueOf(nextId++);
                orders.put(orderNo, order);
                result.put("url", BASE + "cashier?order=" + orderNo);
                result.put("referer", BASE);
                return result;
            case "role":
                field(form, "server_id");
                field(form, "role_id");
                field(form, "role_name");
                field(form, "role_level");
                return result;
            case "bind":
                String bindType = field(form, "type");
                if (!bindType.equals("wechat") && !bindType.equals("douyin")) throw new Refused(400, "bad type");
                if (!bindings.containsKey(uid)) bindings.put(uid, new HashSet<String>());
                bindings.get(uid).add(bindType);
                return result;
            case "closeAccount":
                accounts.values().remove(uid);
                tokens.values().removeIf(uid::equals);
                bindings.remove(uid);
                return result;
            default:
                throw new Refused(404, "no such call");
        }
    }

    private String page(String name, Map<String, String> form) throws Refused {
        if (name.equals("agreement")) {
            return "<html><body><h3>用户注册协议和隐私政策</h3><p>游戏 " + field(form, "game_id") + "</p></body></html>";
        }
        Map<String, String> order = orders.get(form.get("order"));
        if (order == null) throw new Refused(404, "no such order");
        return "<html><body><h3>收银台</h3><p>" + order.get("product_name") + " " + order.get("amount")
                + " 分</p><p>未支付</p></body></html>";
    }

    private static String field(Map<String, String> form, String key) throws Refused {
        String value = form.get(key);
        if (value == null || value.isEmpty()) throw new Refused(400, "missing " + key);
        return value;
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
