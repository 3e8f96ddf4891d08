package com.brinedor.stubs;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the Wi-Fi password servers: https://wifi-share.example/open/storeWifi keeps the
 * password shared for a network (form fields ssid, password, mac, token), and
 * https://wifi-api.example/open/getWifi answers a list of MACs (mac=a,b&ssid=x,y&token=t) with the
 * passwords stored for them, as {"code":200,"data":[{"mac":..,"ssid":..,"password":..}]}.
 */
public class WifiPasswordServer implements HttpHandler {

    /** Shared passwords by MAC (BSSID), for as long as the server runs. */
    private static final Map<String, Map<String, String>> STORED = new LinkedHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (path.equals("/open/storeWifi")) {
            String mac = form.get("mac");
            String password = form.get("password");
            if (mac == null || mac.isEmpty() || password == null || password.isEmpty()) {
                status = 400;
            } else {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("mac", mac);
                entry.put("ssid", form.get("ssid"));
                entry.put("password", password);
                synchronized (STORED) {
                    STORED.put(mac, entry);
                }
                answer.put("code", 200);
            }
        } else if (path.equals("/open/getWifi")) {
            List<Map<String, String>> found = new ArrayList<>();
            String macs = form.get("mac");
            if (macs != null) {
                synchronized (STORED) {
                    for (String mac : macs.split(",")) {
                        if (STORED.containsKey(mac)) {
                            found.add(STORED.get(mac));
                        }
                    }
                }
            }
            answer.put("code", 200);
            answer.put("data", found);
        } else {
            status = 404;
        }
        if (status != 200) {
            answer.put("code", status);
        }
        byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
