package com.brinedor.stubs;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the lock screen's wallpaper server under http://dl.vendor.example/locker/wallpaper/:
 * cates/wallpapercates.json lists the categories as {"data":[{"id":..,"name":..}]},
 * wallpaperlist{id}.json a category's wallpapers as {"data":[{"title","desc","thumb_url","pic_url"}]},
 * and thumb/{id}_{n}.png and pic/{id}_{n}.png are the pictures they name: plain placeholders of one
 * colour per wallpaper, the thumbnail small, the picture phone-sized.
 */
public class WallpaperServer implements HttpHandler {

    private static final String[] CATEGORIES = {"Nature", "City", "Animal"};
    /** Wallpapers per category, by id (1-based). */
    private static final int[] COUNTS = {8, 3, 2};

    private static final Pattern LIST = Pattern.compile("/locker/wallpaper/wallpaperlist(\\d+)\\.json");
    private static final Pattern IMAGE = Pattern.compile("/locker/wallpaper/(thumb|pic)/(\\d+)_(\\d+)\\.png");

    /** The colour the placeholder of wallpaper n of category id is drawn in. */
    public static int color(int id, int n) {
        return Color.HSBtoRGB((id * 0.3f + n * 0.07f) % 1f, 0.6f, 0.8f);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/locker/wallpaper/";
        Matcher list = LIST.matcher(path);
        Matcher image = IMAGE.matcher(path);
        if (path.equals("/locker/wallpaper/cates/wallpapercates.json")) {
            List<Map<String, Object>> cates = new ArrayList<>();
            for (int i = 0; i < CATEGORIES.length; i++) {
                Map<String, Object> cate = new LinkedHashMap<>();
                cate.put("id", i + 1);
                cate.put("name", CATEGORIES[i]);
                cates.add(cate);
            }
            sendJson(exchange, cates);
        } else if (list.matches() && category(list.group(1)) > 0) {
            int id = category(list.group(1));
            List<Map<String, Object>> wallpapers = new ArrayList<>();
            for (int n = 1; n <= COUNTS[id - 1]; n++) {
                Map<String, Object> wallpaper = new LinkedHashMap<>();
                wallpaper.put("title", CATEGORIES[id - 1] + " " + n);
                wallpaper.put("desc", "Wallpaper " + n + " of " + CATEGORIES[id - 1]);
                wallpaper.put("thumb_url", base + "thumb/" + id + "_" + n + ".png");
                wallpaper.put("pic_url", base + "pic/" + id + "_" + n + ".png");
                wallpapers.add(wallpaper);
            }
            sendJson(exchange, wallpapers);
        } else if (image.matches() && wallpaper(image.group(2), image.group(3))) {
            int id = category(image.group(2));
            int n = Integer.parseInt(image.group(3));
            boolean thumb = image.group(1).equals("thumb");
            BufferedImage picture = new BufferedImage(thumb ? 180 : 360, thumb ? 320 : 640, BufferedImage.TYPE_INT_RGB);
            int rgb = color(id, n);
            for (int y = 0; y < picture.getHeight(); y++) {
                for (int x = 0; x < picture.getWidth(); x++) {
                    picture.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Whether category id has a wallpaper n. */
    private static boolean wallpaper(String id, String n) {
        return category(id) > 0 && n.length() < 4 && Integer.parseInt(n) >= 1 && Integer.parseInt(n) <= COUNTS[category(id) - 1];
    }

    /** The category id named in a path, or 0 when there is no such category. */
    private static int category(String digits) {
        try {
            int id = Integer.parseInt(digits);
            return id >= 1 && id <= CATEGORIES.length ? id : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void sendJson(HttpExchange exchange, List<Map<String, Object>> data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
