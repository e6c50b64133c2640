// Stand-in for the ad network's server: ad info per slot id, config, images, landing page, apk and video.
package com.quatatec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * JDK-only stub ad server (run: java stubs/server/AdServer.java [port], default 8791 on 127.0.0.1).
 * GET /ad?slot=ID       one ad for a slot of XNAdProvider (a counter varies the ads); unknown slot: code 1
 * GET /config           {"downloadConfirm":0}
 * GET /img?n=N&w=W&h=H  a solid-colour PNG made in memory
 * GET /landing?n=N      landing page with a download link;  GET /app.apk, /video.mp4  a few bytes
 * GET /track?e=EVENT    tracking pings
 */
public class AdServer {
    /** Slot id -> ad format, as XNAdProvider gives them ("" is the reward slot). */
    private static final Map<String, String> SLOTS = Map.of("210001", "splash", "2", "splashvideo", "6", "banner",
            "3", "insert", "4", "fullscreen", "", "reward", "170002", "feed");
    private static final String[][] ADS = {
            {"\u7cd6\u679c\u8fde\u8fde\u6d88", "\u8f7b\u677e\u4e09\u6d88\uff0c\u6bcf\u5929\u90fd\u6709\u65b0\u5173\u5361"},
            {"\u6210\u8bed\u5c0f\u72b6\u5143", "\u95ef\u5173\u7b54\u9898\uff0c\u5b66\u6210\u8bed\u8d62\u5956\u52b1"},
            {"\u5feb\u4e50\u5c0f\u519c\u573a", "\u79cd\u83dc\u517b\u9e21\uff0c\u6536\u83b7\u6ee1\u6ee1"},
            {"\u6781\u901f\u6e05\u7406", "\u4e00\u952e\u6e05\u7406\uff0c\u624b\u673a\u66f4\u6d41\u7545"}};
    private static final int[] COLORS = {0xE8412C, 0x2C7BE8, 0x2CB85A, 0xF2A516};
    private static final AtomicInteger sCounter = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8791);
        System.out.println("Ad server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0: a free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                q.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : pair.substring(i + 1));
            }
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        int n = Integer.parseInt(q.getOrDefault("n", "0"));
        switch (ex.getRequestURI().getPath()) {
            case "/ad":
                String format = SLOTS.get(q.getOrDefault("slot", ""));
                send(ex, 200, "application/json", (format == null ? "{\"code\":1,\"msg\":\"no ad for this slot\"}"
                        : ad(base, format, sCounter.incrementAndGet())).getBytes(StandardCharsets.UTF_8));
                break;
            case "/config":
                send(ex, 200, "application/json", "{\"downloadConfirm\":0}".getBytes(StandardCharsets.UTF_8));
                break;
            case "/img":
                send(ex, 200, "image/png", png(Integer.parseInt(q.getOrDefault("w", "96")),
                        Integer.parseInt(q.getOrDefault("h", "96")), COLORS[n % COLORS.length]));
                break;
            case "/landing":
                String[] ad = ADS[n % ADS.length];
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + ad[0]
                        + "</title></head><body><h1>" + ad[0] + "</h1><p>" + ad[1] + "</p><a href=\"" + base
                        + "app.apk?n=" + n + "\">\u4e0b\u8f7d\u5e94\u7528</a></body></html>").getBytes(StandardCharsets.UTF_8));
                break;
            case "/app.apk":
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"game" + n + ".apk\"");
                send(ex, 200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4, 20, 0, 0, 0});
                break;
            case "/video.mp4":
                send(ex, 200, "video/mp4", new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0});
                break;
            case "/track":
                send(ex, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
                break;
            default:
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Ad n of a format; odd n open a landing page, even n download an app. */
    private static String ad(String base, String format, int n) {
        String[] ad = ADS[n % ADS.length];
        boolean video = format.equals("fullscreen") || format.equals("reward") || format.equals("splashvideo");
        boolean download = n % 2 == 0;
        String img = format.equals("banner") ? "w=640&h=100" : format.startsWith("splash") ? "w=360&h=640" : "w=640&h=360";
        String track = base + "track?n=" + n + "&e=";
        return "{\"code\":0,\"title\":\"" + ad[0] + "\",\"content\":\"" + ad[1]
                + "\",\"icon\":\"" + base + "img?n=" + n + "&w=96&h=96\",\"img_url\":\"" + base + "img?n=" + n + "&" + img
                + "\",\"video_cover\":\"" + base + "img?n=" + n + "&w=640&h=360\",\"video_url\":\"" + (video ? base + "video.mp4?n=" + n : "")
                + "\",\"action_text\":\"" + (download ? "\u7acb\u5373\u4e0b\u8f7d" : "\u67e5\u770b\u8be6\u60c5") + "\",\"adType\":" + (video ? 5 : 2)
                + ",\"target_type\":" + (download ? 2 : 1) + ",\"clickUrl\":\"" + base + "landing?n=" + n
                + "\",\"deep_link\":\"\",\"dUrl\":\"" + base + "app.apk?n=" + n + "\",\"ad_pkg\":\"com.quatatec.stub.game" + n % ADS.length
                + "\",\"dn_start\":[\"" + track + "dn_start\"],\"dn_succ\":[\"" + track + "dn_succ\"],\"dn_inst_start\":[\""
                + track + "dn_inst_start\"],\"dn_inst_succ\":[\"" + track + "dn_inst_succ\"],\"video_keep_time\":5000}";
    }

    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).writeInt(w);
        new DataOutputStream(ihdr).writeInt(h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
