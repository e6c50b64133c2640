// Stand-in for the game's API server: answers every HttpApi call from a small in-memory state, serves the H5 pages and placeholder images.
// Run alone: java [-Dreview=true] stubs/server/ApiServer.java [port]   (default 8790, on 127.0.0.1)
// Settings (review build, switches, versionCode, dayOffset) also change at run time: GET/POST /admin/set?review=true
package com.quatatec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    // correct idiom, wrong idiom, idiomType (1 text: the pair shares characters in the same places, 2 picture)
    static final String[][] IDIOMS = {{"一心一意", "三心二意", "1"}, {"七上八下", "七手八脚", "1"}, {"画蛇添足", "画龙点睛", "2"},
            {"东张西望", "东奔西走", "1"}, {"对牛弹琴", "对症下药", "2"}, {"千军万马", "千山万水", "1"}};
    static final String AD_POSITIONS = "android_wzcy_openscreen_cold android_jjcy_openscreen_coldshuang "
            + "android_wzcy_success_takebutton android_wzcy_success_mid android_wzcy_success_bottom android_wzcy_qipao_takebutton "
            + "android_wzcy_qipao_mid android_wzcy_qipao_bottom android_wzcy_fail_rebornbutton android_wzcy_fail_mid android_wzcy_fail_bottom "
            + "android_wzcy_newpeople_takebutton android_wzcy_qiandao_takebutton android_wzcy_qiandao_mid android_wzcy_qiandao_bottom "
            + "android_wzcy_buqian_takebutton android_wzcy_buqian_mid android_wzcy_buqian_bottom android_wzcy_renwu_takebutton "
            + "android_wzcy_renwu_mid android_wzcy_renwu_bottom android_wzcy_chaibao_takebutton android_wzcy_chaibao_mid "
            + "android_wzcy_chaibao_bottom android_wzcy_jiangbi_mid android_wzcy_jiangbi_bottom android_wzcy_jiangquan_mid "
            + "android_wzcy_jiangquan_bottom android_wzcy_yaojiang_bottom android_jjcy_tixianchaping_quanping android_jjcy_tuichuwanliu_mid "
            + "android_jjcy_tuichuwanliu_bottom android_jjcy_bianxianmaohudong_wailiansdk android_jjcy_lingquanrenwu_bottom "
            + "android_jjcy_jiangbi2_doublebutton android_jjcy_jiangquan2_doublebutton";
    static final int[][] TASKS = {{8, 10, 100}, {9, 5, 150}, {10, 3, 100}, {11, 10, 200}, {12, 3, 100}, {13, 100, 1000}, {14, 20, 500}}; // id, target, gold
    static final String[] TASK_NAMES = {"答对10道题", "拆5个红包", "抽奖3次", "看10个视频", "领3个气泡", "累计通关100关", "累计看20个视频"};
    static final List<Integer> SIGN_GOLD = List.of(100, 150, 200, 250, 300, 400, 800);
    static final int[] RED_GOLD = {30, 40, 50, 60, 80, 100};

    static class User {
        String token = UUID.randomUUID().toString(), device, userId, nickname, avatar = "", openId = "";
        LocalDate created, day;
        int gold, tickets, qIndex, streak, pending, spins = 3, signDays, missDays, seq;
        boolean signed, newRed, failed;
        int[] cnt = new int[15], bubbleUsed = new int[5], redTimes = new int[6]; // cnt[taskId] = task progress
        long[] bubbleAt = new long[5], redAt = new long[6];
        Set<Integer> claimed = new HashSet<>();
        Map<String, int[]> rewards = new HashMap<>(); // sourceId -> {type, num, source}, not doubled yet
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Map<String, Object> settings = new LinkedHashMap<>();
    final Map<String, User> users = new HashMap<>(); // by token
    final Deque<String> news = new ArrayDeque<>();
    final Random rnd = new Random();
    User last; // the user the H5 pages show when they carry no token

    ApiServer() {
        for (String kv : ("review=false animFlag=true taskSwitch=true signSwitch=true panSwitch=true jiangSwitch=true bubbleSwitch=true "
                + "redSwitch=true hongbaoSwitch=true bottomAd=true insertAd=true withdrawOpen=true versionCode=1 dayOffset=0").split(" ")) {
            String[] p = kv.split("=");
            set(p[0], System.getProperty(p[0], p[1]));
        }
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ApiServer()::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("API server on http://127.0.0.1:" + s.getAddress().getPort() + "/");
    }

    void set(String key, String value) {
        settings.put(key, value.matches("-?\\d+") ? (Object) Integer.valueOf(value) : Boolean.valueOf(value));
    }

    boolean on(String key) {
        return (Boolean) settings.get(key);
    }

    LocalDate today() {
        return LocalDate.now().plusDays((Integer) settings.get("dayOffset"));
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        byte[] body;
        int status = 200;
        try {
            Map<String, String> p = params(ex);
            if (path.startsWith("img/")) {
                body = png(path);
                type = "image/png";
            } else if (path.startsWith("h5/")) {
                body = page(path.substring(3), p, base).getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.equals("admin/set")) {
                p.forEach((k, v) -> {
                    if (settings.containsKey(k)) set(k, v);
                });
                body = json(m("code", "0", "msg", "", "data", settings)).getBytes(UTF_8);
            } else if (path.startsWith("api/")) {
                body = json(api(path.substring(4), p, ex.getRequestHeaders().getFirst("token"),
                        ex.getRequestHeaders().getFirst("deviceId"), base)).getBytes(UTF_8);
            } else {
                status = 404;
                body = "not found".getBytes(UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    Map<String, Object> api(String op, Map<String, String> p, String token, String device, String base) {
        try {
            return m("code", "0", "msg", "", "data", call(op, p, token, device, base));
        } catch (Fail f) {
            return m("code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            return m("code", "1", "msg", "参数错误: " + e);
        }
    }

    Object call(String op, Map<String, String> p, String token, String device, String base) {
        switch (op) {
            case "app/switch":
                return settings;
            case "app/tabs":
                return List.of(m("iconId", "1", "name", "领劵中心", "title", "领劵中心"), m("iconId", "2", "name", "签到", "title", "签到"),
                        m("iconId", "3", "name", "大转盘", "title", "大转盘"), m("iconId", "4", "name", "摇奖", "title", "摇奖"));
            case "app/withdrawOpen":
                return settings.get("withdrawOpen");
            case "app/version": {
                int vc = (Integer) settings.get("versionCode");
                return m("versionCode", vc, "versionName", "1." + (vc - 1), "desc", "修复已知问题，答题更流畅", "url", base + "h5/update.html");
            }
            case "ad/configs": {
                Map<String, Object> ads = new LinkedHashMap<>();
                for (String a : AD_POSITIONS.split(" ")) {
                    ads.put(a, a.contains("openscreen") ? "splash" : a.endsWith("quanping") ? "fullscreen" : a.contains("chaping") ? "insert"
                            : a.endsWith("button") ? "reward" : "banner");
                }
                return ads;
            }
            case "notice/list": {
                List<Object> l = new ArrayList<>(news);
                l.add("欢迎来到成语赚钱，答对成语领红包币");
                l.add("红包币满0.3元即可提现到微信");
                return l;
            }
            case "banner/list": {
                List<Object> l = new ArrayList<>();
                String t = p.getOrDefault("type", "");
                if (on("review")) return l;
                if (!t.equals("2")) l.add(m("bannerPosition", "1", "bannerUrl", base + "img/banner_active.png", "forwardUrl", base + "h5/activity.html", "bannerTitle", "限时活动"));
                if (!t.equals("1")) l.add(m("bannerPosition", "2", "bannerUrl", base + "img/banner_gift.png", "forwardUrl", "", "bannerTitle", "惊喜礼盒"));
                return l;
            }
            case "user/login": {
                if (device == null || device.isEmpty()) throw fail("缺少设备号");
                User u = users.values().stream().filter(x -> device.equals(x.device)).findFirst().orElse(null);
                if (u == null) {
                    u = new User();
                    u.device = device;
                    u.userId = String.valueOf(10001 + users.size());
                    u.nickname = "游客" + u.userId;
                    u.created = u.day = today();
                    users.put(u.token, u);
                }
                last = u;
                roll(u);
                return user(u);
            }
        }
        User u = token == null ? null : users.get(token);
        if (u == null) throw new Fail("401", "登录已失效，请重新登录");
        last = u;
        roll(u);
        long now = System.currentTimeMillis();
        switch (op) {
            case "user/info":
                return user(u);
            case "user/bindWX":
                if (p.getOrDefault("openid", "").isEmpty()) throw fail("微信授权信息无效");
                u.openId = p.get("openid");
                u.nickname = p.getOrDefault("name", u.nickname);
                u.avatar = p.getOrDefault("iconUrl", "");
                return user(u);
            case "idiom/get": {
                if (u.failed) { // next question after a wrong answer: 2 revived (streak kept), 3 skipped
                    if (i(p, "isOver") != 2) u.streak = 0;
                    u.qIndex++;
                    u.failed = false;
                }
                String[] q = IDIOMS[u.qIndex % IDIOMS.length];
                return m("idiomId", u.qIndex, "isOpenAd", u.cnt[13] % 3 == 2 ? 1 : 0, "correctNum", u.streak, "correctIdiomName", q[0],
                        "wrongIdiomName", q[1], "idiomType", Integer.parseInt(q[2]),
                        "idiomIcon", q[2].equals("2") ? base + "img/idiom_" + u.qIndex % IDIOMS.length + ".png" : "");
            }
            case "idiom/answer": {
                if (i(p, "idiomId") != u.qIndex) throw fail("题目已更新，请重新作答");
                if (!IDIOMS[u.qIndex % IDIOMS.length][0].equals(p.get("answer"))) {
                    u.failed = true;
                    return m("isCorrect", 0);
                }
                if (u.failed) u.streak = 0; // answered again after a wrong answer without a revive
                u.failed = false;
                u.streak++;
                u.qIndex++;
                u.cnt[8]++;
                u.cnt[13]++;
                u.pending = 20 + 5 * Math.min(u.streak, 16); // paid after the video (reward/video type 6)
                return m("isCorrect", 1, "prizeNum", u.pending);
            }
            case "reward/video": {
                u.cnt[11]++;
                u.cnt[14]++;
                if (i(p, "type") != 6) return grant(u, 1, 0, 8, false);
                if (u.pending == 0) throw fail("暂无可领取的奖励");
                int g = u.pending;
                u.pending = 0;
                return grant(u, 1, g, 6, true);
            }
            case "reward/double": {
                int[] r = u.rewards.remove(p.getOrDefault("sourceId", ""));
                if (r == null) throw fail("该奖励已翻倍");
                Map<String, Object> res = grant(u, r[0], r[1], r[2], false);
                res.put("isDouble", true);
                res.put("prizeNum", 2 * r[1]);
                return res;
            }
            case "bubble/list": {
                List<Object> l = new ArrayList<>();
                for (int k = 0; k < 5; k++) {
                    l.add(m("bubbleConfigId", k + 1, "bubblePositoon", k + 1, "bubbleType", k % 3 == 2 ? 2 : 1, "surplusLimitNum", 5 - u.bubbleUsed[k],
                            "surplusRefreshTime", Math.max(0, (u.bubbleAt[k] - now + 999) / 1000), "refreshTime", 30));
                }
                return l;
            }
            case "bubble/reward": {
                int k = i(p, "bubbleConfigId") - 1;
                if (k < 0 || k > 4 || u.bubbleUsed[k] >= 5) throw fail("今日该气泡已领完");
                u.bubbleUsed[k]++;
                u.bubbleAt[k] = now + 30000;
                u.cnt[12]++;
                return k % 3 == 2 ? grant(u, 2, 1, 1, true) : grant(u, 1, 10 + rnd.nextInt(21), 1, true);
            }
            case "red/new":
                return u.newRed ? 1 : 0;
            case "red/withdraw":
                if (u.newRed) throw fail("新人红包已领取");
                if (!on("withdrawOpen")) throw fail("提现通道暂未开放");
                if (u.openId.isEmpty()) throw fail("请先绑定微信");
                u.newRed = true;
                addNews(u.nickname + " 成功提现0.3元");
                return true;
            case "red/list": {
                List<Object> l = new ArrayList<>();
                for (int k = 0; k < RED_GOLD.length; k++) {
                    l.add(m("id", k + 1, "gold", RED_GOLD[k], "timeRemaining", Math.max(0, (u.redAt[k] - now + 999) / 1000),
                            "currentTimes", u.redTimes[k], "dayLimitTimes", 3));
                }
                return l;
            }
            case "red/open": {
                int k = i(p, "id") - 1;
                if (k < 0 || k >= RED_GOLD.length || u.redTimes[k] >= 3) throw fail("今日该红包已拆完");
                if (u.redAt[k] > now) throw fail("红包冷却中");
                u.redTimes[k]++;
                u.redAt[k] = now + 60000;
                u.cnt[9]++;
                return grant(u, 1, RED_GOLD[k], 3, true);
            }
            case "pan/count":
                return u.spins;
            case "pan/start": {
                if (u.spins <= 0) throw fail("今日转盘次数已用完");
                u.spins--;
                u.cnt[10]++;
                int r = rnd.nextInt(6);
                return r < 4 ? grant(u, 1, new int[]{50, 100, 200, 500}[r], 5, true) : grant(u, 2, r - 3, 5, true);
            }
            case "task/info":
                return m("dayList", tasks(u, 0, 5), "oneList", tasks(u, 5, 7));
            case "task/reward": {
                int id = i(p, "taskId");
                for (int[] t : TASKS) {
                    if (t[0] != id) continue;
                    if (status(u, t) != 2) throw fail("任务未完成或已领取");
                    u.claimed.add(id);
                    return grant(u, 1, t[2], 7, true);
                }
                throw fail("没有这个任务");
            }
            case "sign/info":
                return m("signDays", u.signDays, "todaySigned", u.signed ? 1 : 0, "missDays", u.missDays, "dayRewards", SIGN_GOLD);
            case "sign/in": {
                if (i(p, "type") == 2) {
                    if (u.missDays <= 0) throw fail("没有可补签的日期");
                    u.missDays--;
                } else {
                    if (u.signed) throw fail("今日已签到");
                    u.signed = true;
                }
                return grant(u, 1, SIGN_GOLD.get(u.signDays++ % 7), 4, true);
            }
        }
        throw new Fail("404", "未知接口 " + op);
    }

    /** A new day: daily counters reset, unsigned days become make-up days. */
    void roll(User u) {
        long n = ChronoUnit.DAYS.between(u.day, today());
        if (n <= 0) return;
        u.missDays = (int) Math.min(6, u.missDays + n - (u.signed ? 1 : 0));
        u.day = today();
        u.signed = false;
        u.spins = 3;
        Arrays.fill(u.cnt, 8, 13, 0);
        u.bubbleUsed = new int[5];
        u.redTimes = new int[6];
        u.claimed.removeIf(id -> id < 13);
    }

    Map<String, Object> user(User u) {
        return m("userId", u.userId, "token", u.token, "nickname", u.nickname, "userAvatar", u.avatar, "openId", u.openId, "gold", u.gold,
                "tickets", u.tickets, "money", money(u), "registerDays", ChronoUnit.DAYS.between(u.created, today()) + 1);
    }

    static String money(User u) {
        return String.format(Locale.US, "%.2f元", u.gold / 10000.0);
    }

    /** Pays gold (type 1) or tickets (type 2); a doublable reward may be doubled once through its sourceId. */
    Map<String, Object> grant(User u, int type, int num, int source, boolean doublable) {
        if (type == 1) u.gold += num;
        else u.tickets += num;
        String sid = u.userId + "-" + ++u.seq;
        if (doublable) u.rewards.put(sid, new int[]{type, num, source});
        if (num > 0) addNews(u.nickname + " 获得" + num + (type == 1 ? "红包币" : "张奖券"));
        return m("prizeType", type, "prizeNum", num, "source", source, "sourceId", sid, "couponsNum", u.cnt[12],
                "currentGold", u.gold, "currentTicket", u.tickets, "money", money(u));
    }

    void addNews(String s) {
        news.addFirst(s);
        while (news.size() > 5) news.removeLast();
    }

    int status(User u, int[] t) {
        return u.claimed.contains(t[0]) ? 3 : u.cnt[t[0]] >= t[1] ? 2 : 1;
    }

    List<Object> tasks(User u, int from, int to) {
        List<Object> l = new ArrayList<>();
        for (int k = from; k < to; k++) l.add(m("taskId", TASKS[k][0], "status", status(u, TASKS[k])));
        return l;
    }

    String page(String name, Map<String, String> p, String base) {
        User u = p.containsKey("token") ? users.get(p.get("token")) : last;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "</head><body style='font-size:16px'><button onclick='window.native.close()'>关闭</button>");
        if (name.equals("activity.html")) {
            b.append("<h3>限时活动</h3><p>转盘、摇奖、拆红包，红包币天天领</p><a href='earnapp://pan'>去转盘</a> <a href='earnapp://lottery'>去摇奖</a>");
        } else if (name.equals("update.html")) {
            b.append("<h3>新版本 1.").append((Integer) settings.get("versionCode") - 1).append("</h3><p>修复已知问题，答题更流畅</p>");
        } else if (u == null) {
            b.append("<p>请先登录</p>");
        } else if (name.equals("wallet.html")) {
            b.append("<h3>我的钱包</h3><p>红包币：").append(u.gold).append(" ≈ ").append(money(u)).append("</p><p>奖券：").append(u.tickets)
                    .append("张</p><p>提现通道：").append(on("withdrawOpen") ? "已开放" : "暂未开放").append("</p>");
        } else if (name.equals("task.html")) {
            b.append("<h3>领券中心</h3>");
            for (int k = 0; k < TASKS.length; k++) {
                int[] t = TASKS[k];
                int s = status(u, t);
                b.append("<p>").append(TASK_NAMES[k]).append(" (").append(Math.min(u.cnt[t[0]], t[1])).append('/').append(t[1]).append(") +")
                        .append(t[2]).append("红包币 ").append(s == 2 ? "<a href='earnapp://task?taskId=" + t[0] + "&gold=" + t[2] + "'>领取</a>"
                                : s == 3 ? "已领取" : "未完成").append("</p>");
            }
        } else if (name.equals("lottery.html") || name.equals("draw")) {
            b.append("<h3>幸运摇奖</h3>");
            if (name.equals("draw")) {
                if (u.tickets < 1) {
                    b.append("<p>奖券不足</p>");
                } else {
                    u.tickets--;
                    u.cnt[10]++;
                    b.append("<p>恭喜获得").append(grant(u, 1, new int[]{20, 50, 100, 300}[rnd.nextInt(4)], 9, false).get("prizeNum"))
                            .append("红包币</p><a href='earnapp://refresh'>收下</a>");
                }
            }
            b.append("<p>奖券：").append(u.tickets).append("张，每次摇奖消耗1张</p><a href='draw'>摇一摇</a>");
        } else {
            return "<p>not found</p>";
        }
        return b.append("</body></html>").toString();
    }

    static Fail fail(String msg) {
        return new Fail("1", msg);
    }

    static int i(Map<String, String> p, String k) {
        return Integer.parseInt(p.getOrDefault(k, "0"));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        for (String s : ((q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
            int eq = s.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(s.substring(0, eq), UTF_8), URLDecoder.decode(s.substring(eq + 1), UTF_8));
        }
        return p;
    }

    static String json(Object o) {
        if (o instanceof Map || o instanceof Collection) {
            boolean map = o instanceof Map;
            StringJoiner j = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
            if (map) ((Map<?, ?>) o).forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            else for (Object v : (Collection<?>) o) j.add(json(v));
            return j.toString();
        }
        if (o instanceof String) return "\"" + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        return String.valueOf(o);
    }

    /** A solid-colour PNG, the colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int w = 240, h = 160, c = name.hashCode() | 0x404040;
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (c >> 16);
            row[2 + 3 * x] = (byte) (c >> 8);
            row[3 + 3 * x] = (byte) c;
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            for (int y = 0; y < h; y++) d.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        o.writeInt(data.length);
        o.write(type.getBytes(UTF_8));
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
