/*
 * Stand-in for the SDK's server (sign-in, billing, splash config), which cannot be had here: a JDK
 * HTTP server on 127.0.0.1 that keeps its state in memory and answers the endpoints of
 * com.tordania.xtsdk.http.Api. Billing is a stand-in too: every order stays unpaid until a test
 * calls markPaid.
 */
package com.tordania.xtsdk.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class SdkServer {
    private static SdkServer running = null;
    private final String appId;
    private final String appKey;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** Orders by the game's order number (extInfo). */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Role reports in the order they came, each the fields sent. */
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();

    static class Account {
        String name;
        String password;
        String phone = "";
        boolean identified;
        String trumpetOpenId = UUID.randomUUID().toString();
    }

    public static class Order {
        public String price;
        public boolean paid;
    }

    interface Handler {
        Object handle(Map<String, String> fields, Account account) throws Reply;
    }

    static class Reply extends Exception {
        Reply(String msg) {
            super(msg);
        }
    }

    private SdkServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Starts the server on the port once per process and knows one app, its id and key.
     */
    public static synchronized SdkServer start(int port, String appId, String appKey) throws IOException {
        if (running == null) {
            SdkServer server = new SdkServer(appId, appKey);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.route(http);
            http.start();
            running = server;
        }
        return running;
    }

    public void markPaid(String extInfo) {
        orders.get(extInfo).paid = true;
    }

    private void route(HttpServer http) {
        json(http, "/init", false, (f, a) -> {
            if (!appId.equals(f.get("appId")) || !appKey.equals(f.get("appKey"))) {
                throw new Reply("appId或appKey错误");
            }
            return new HashMap<>();
        });
        json(http, "/splash", false, (f, a) -> Map.of("suspensionImage", f.get("base") + "logo.png"));
        json(http, "/login", false, (f, a) -> login(f));
        json(http, "/bindPhone", true, (f, a) -> {
            if (!f.getOrDefault("phone", "").matches("1\\d{10}")) {
                throw new Reply("手机号格式错误");
            }
            a.phone = f.get("phone");
            return new HashMap<>();
        });
        json(http, "/identify", true, (f, a) -> {
            if (f.getOrDefault("name", "").isEmpty() || !f.getOrDefault("idNumber", "").matches("\\d{17}[\\dXx]")) {
                throw new Reply("姓名或身份证号错误");
            }
            a.identified = true;
            return new HashMap<>();
        });
        json(http, "/role", true, (f, a) -> {
            roles.add(f);
            return Map.of("count", roles.size());
        });
        json(http, "/pay", true, (f, a) -> {
            if (!f.getOrDefault("productPrice", "").matches("[1-9]\\d*")) {
                throw new Reply("金额错误");
            }
            Order order = orders.computeIfAbsent(f.get("extInfo"), k -> new Order());
            order.price = f.get("productPrice");
            if (!order.paid) {
                throw new Reply("未支付");
            }
            return Map.of("paid", true);
        });
        http.createContext("/logo.png", exchange -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, Color.ORANGE.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, "image/png", png.toByteArray());
        });
        http.createContext("/protocol", exchange -> send(exchange, "text/html; charset=utf-8",
                ("<html><body><h3>用户协议与隐私政策</h3><p>appid " + fields(exchange).get("appid") + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private Object login(Map<String, String> f) throws Reply {
        String name = f.getOrDefault("account", "");
        if (!appId.equals(f.get("appId")) || name.isEmpty() || f.getOrDefault("password", "").isEmpty()) {
            throw new Reply("参数错误");
        }
        Account account = accounts.computeIfAbsent(name, k -> {
            Account created = new Account();
            created.name = name;
            created.password = f.get("password");
            return created;
        });
        if (!account.password.equals(f.get("password"))) {
            throw new Reply("密码错误");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return Map.of("token", token,
                "userData", Map.of("account", account.name, "phone", account.phone, "identified", account.identified),
                "trumpet", Map.of("openId", account.trumpetOpenId));
    }

    /**
     * Answers {"code", "msg", "data"}: code 0 with the handler's data, or 1 with its refusal.
     */
    private void json(HttpServer http, String path, boolean needsLogin, Handler handler) {
        http.createContext(path, exchange -> {
            Map<String, Object> reply = new HashMap<>();
            try {
                Map<String, String> fields = fields(exchange);
                fields.put("base", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
                Account account = sessions.get(fields.getOrDefault("token", ""));
                if (needsLogin && account == null) {
                    throw new Reply("请先登录");
                }
                reply.put("data", handler.handle(fields, account));
                reply.put("code", 0);
                reply.put("msg", "成功");
            } catch (Reply e) {
                reply.put("code", 1);
                reply.put("msg", e.getMessage());
            }
            send(exchange, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
