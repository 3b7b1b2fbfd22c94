/*
 * Serves each account endpoint through on(), which maps /m/<name>/ on HOST to a handler that runs
 * under the class lock, the same lock pay() and reset() take, and writes the returned map as JSON
 * carrying ret, sso and error. Handlers that need a session find the user by id and token through
 * session() and answer expired() when that fails. reset() empties the users, codes, verified
 * accounts and orders, clears down and puts the clock back to zero.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Replacement for the app's account backend (https://online.videoapp.example:9003/m/...): accounts with
 * verification codes sent to their phone or mail (kept in sentCodes, where a test reads them), sessions
 * (one token per account, the newest login wins, valid SESSION_DAYS; a stale token answers sso 0), profile,
 * daily sign-in points, points exchanged for VIP time, VIP orders with a gift's postal address each, and the
 * private folder with its free trial (TRIAL_DAYS from registration). Billing stand-in: orders stay unpaid; only
 * a test's own call to pay() marks one paid. State in memory; clockDays moves the server's clock for tests,
 * which put it back.
 */
public class AccountBackend {

    static final String HOST = "online.videoapp.example";
    static final String BASE = "https://" + HOST + ":9003/";
    public static final int POINTS_PER_SIGN = 10;
    public static final int SESSION_DAYS = 30;
    public static final int TRIAL_DAYS = 7;
    /** Points goods: id, name, points, VIP months. */
    static final Object[][] GOODS = {{1, "1 month VIP", 200, 1}, {2, "6 months VIP", 1000, 6}, {3, "12 months VIP", 2000, 12}};
    /** VIP plans: order number, description, price, months. */
    static final Object[][] PLANS = {{"vip1", "1 month VIP", 6f, 1}, {"vip6", "6 months VIP", 33f, 6}, {"vip12", "12 months VIP", 62f, 12}};

    public static final Map<String, User> users = new LinkedHashMap<>();
    /** Account -> the last code sent to it. */
    public static final Map<String, String> sentCodes = new LinkedHashMap<>();
    /** Accounts whose last code was checked right, until they register or reset. */
    public static final java.util.Set<String> verified = new java.util.HashSet<>();
    public static final Map<String, Order> orders = new LinkedHashMap<>();
    /** Days added to the server's clock. */
    public static int clockDays;
    /** While set, every /m/ request fails with a server error. */
    public static boolean down;

    static final Random random = new Random();

    public static class User {
        public int id;
        public String account, password, token, name, sex = "unknown", avatar, oauth;
        public int age, points;
        public long tokenTime, vipEnd, trialStart;
        public boolean wipeLive, wipeVideo, wipeSchool, wipeTv;
        public final TreeSet<LocalDate> signDays = new TreeSet<>();
        public final List<Map<String, Object>> exchanges = new ArrayList<>();
        final List<Map<String, Object>> payments = new ArrayList<>();
        byte[] avatarBytes;
        public String folderPassword, folderName;
        public int lockCountDown;
        public boolean showOriginalName, encryptFileName;
        public final List<JsonObject> folder = new ArrayList<>();
    }

    public static class Order {
        public String no, kind, address;
        public User user;
        public float fee;
        public int months;
        public boolean paid;
    }

    static long now() {
        return System.currentTimeMillis() + clockDays * 86400000L;
    }

    static LocalDate today() {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** Billing stand-in: the test's own call marks an order paid, which adds its VIP time. */
    public static synchronized void pay(String orderNo) {
        Order order = orders.get(orderNo);
        order.paid = true;
        long start = Math.max(now(), order.user.vipEnd);
        if (order.months > 0) {
            addVip(order.user, order.months);
        }
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("associator_start_time", time(start));
        payment.put("remark", order.kind);
        payment.put("associator_end_time", time(Math.max(start, order.user.vipEnd)));
        order.user.payments.add(0, payment);
    }

    static void addVip(User user, int months) {
        user.vipEnd = Instant.ofEpochMilli(Math.max(now(), user.vipEnd)).atZone(ZoneId.systemDefault())
                .plusMonths(months).toInstant().toEpochMilli();
    }

    public static synchronized void reset() {
        down = false;
        users.clear();
        sentCodes.clear();
        verified.clear();
        orders.clear();
        clockDays = 0;
    }

    static Map<String, Object> reply(boolean ret, String error) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", ret);
        reply.put("sso", 1);
        reply.put("error", error);
        return reply;
    }

    static int num(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static User byId(Map<String, String> p) {
        int id = num(p.containsKey("id") ? p.get("id") : p.get("user_id"));
        for (User user : users.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    /** The user whose session the request carries, or null (the reply then says sso 0). */
    static User session(Map<String, String> p) {
        User user = byId(p);
        if (user == null || user.token == null || !user.token.equals(p.get("token"))
                || now() - user.tokenTime > SESSION_DAYS * 86400000L) {
            return null;
        }
        return user;
    }

    static Map<String, Object> expired() {
        Map<String, Object> reply = reply(false, "Please log in again");
        reply.put("sso", 0);
        return reply;
    }

    static Map<String, Object> userData(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(u.id));
        d.put("user_accout", u.account);
        d.put("token", u.token);
        d.put("user_name", u.name);
        d.put("user_sex", u.sex);
        d.put("user_age", u.age);
        d.put("user_avatar_app", u.avatar);
        d.put("user_integral", u.points);
        if (u.account != null && !u.account.contains("@")) {
            d.put("user_tel", u.account);
        }
        d.put("is_associator", u.vipEnd > now());
        if (u.vipEnd > 0) {
            d.put("associator_end_time", time(u.vipEnd));
        }
        d.put("wipe_live", u.wipeLive);
        d.put("wipe_video", u.wipeVideo);
        d.put("wipe_online_school", u.wipeSchool);
        d.put("wipe_tv", u.wipeTv);
        return d;
    }

    static Map<String, Object> withUser(User u) {
        Map<String, Object> reply = reply(true, "");
        reply.put("data", userData(u));
        return reply;
    }

    static void login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.tokenTime = now();
    }

    static Map<String, Object> folder(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("encrypt_password", u.folderPassword);
        d.put("encrypt_folder_name", u.folderName);
        d.put("lock_count_down", u.lockCountDown);
        d.put("show_original_file_name", u.showOriginalName);
        d.put("encrypt_filename", u.encryptFileName);
        d.put("remainder_days", Math.max(0, TRIAL_DAYS - (int) ((now() - u.trialStart) / 86400000L)));
        d.put("content", u.folder);
        Map<String, Object> reply = reply(true, "");
        reply.put("enable", true);
        reply.put("data", d);
        return reply;
    }

    interface Endpoint {
        Object answer(Map<String, String> p);
    }

    static void on(String path, Endpoint endpoint) {
        StubServers.route(HOST, "/m/" + path + "/", ex -> {
            if (down) {
                StubServers.send(ex, 500, "text/plain", new byte[0]);
                return;
            }
            Object answer;
            synchronized (AccountBackend.class) {
                answer = endpoint.answer(StubServers.params(ex));
            }
            StubServers.json(ex, answer);
        });
    }

    static void register() {
        on("check_register", p -> {
            String account = p.get("user_tel") == null || p.get("user_tel").isEmpty() ? p.get("user_email") : p.get("user_tel");
            return reply(account != null && !account.isEmpty() && !users.containsKey(account), "");
        });
        Endpoint sendCode = p -> {
            String account = p.get("user_accout");
            boolean forReset = "2".equals(p.get("flog"));
            if (account == null || account.isEmpty() || users.containsKey(account) != forReset) {
                return reply(false, forReset ? "This account is not registered" : "This account is already registered");
            }
            sentCodes.put(account, String.format("%04d", random.nextInt(10000)));
            return reply(true, "");
        };
        on("user_sendcode_tel", sendCode);
        on("user_sendcode_email", sendCode);
        on("user_checkcode", p -> {
            String account = p.get("user_accout");
            boolean right = account != null && p.get("code") != null && p.get("code").equals(sentCodes.get(account));
            if (right) {
                verified.add(account);
            }
            return reply(right, right ? "" : "Wrong code");
        });
        on("user_register", p -> {
            String account = p.get("user_accout");
            if (account == null || users.containsKey(account)) {
                return reply(false, "This account is already registered");
            }
            if (!verified.remove(account) || p.get("user_password") == null) {
                return reply(false, "Check the verification code first");
            }
            sentCodes.remove(account);
            User u = new User();
            u.id = 1000 + users.size() + 1;
            u.account = account;
            u.password = p.get("user_password");
            u.name = account;
            u.trialStart = now();
            users.put(account, u);
            login(u);
            return withUser(u);
        });
        on("user_login", p -> {
            User u = users.get(p.get("user_accout"));
            if (u == null || u.password == null || !u.password.equals(p.get("user_password"))) {
                return reply(false, "Wrong account or password");
            }
            login(u);
            return withUser(u);
        });
        on("user_oauth", p -> {
            String key = p.get("oauth_type") + ":" + p.get("openid");
            if (p.get("openid") == null) {
                return reply(false, "No sign-in");
            }
            User u = users.get(key);
            if (u == null) {
                u = new User();
                u.id = 1000 + users.size() + 1;
                u.oauth = key;
                u.name = p.get("user_name");
                u.avatar = p.get("user_avatar_app");
                u.trialStart = now();
                users.put(key, u);
            }
            login(u);
            return withUser(u);
        });
        on("user_backpwd", p -> {
            User u = users.get(p.get("user_accout"));
            if (u == null || p.get("user_newpassword") == null || !verified.remove(u.account)) {
                return reply(false, "Check the verification code first");
            }
            sentCodes.remove(u.account);
            if (num(p.get("flag")) == 1) {
                u.folderPassword = p.get("user_newpassword");
            } else {
                u.password = p.get("user_newpassword");
                u.token = null;
            }
            return reply(true, "");
        });
        on("user_update_name", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            if (p.get("user_name") == null || p.get("user_name").trim().isEmpty()) {
                return reply(false, "The nickname can't be empty");
            }
            u.name = p.get("user_name");
            return withUser(u);
        });
        on("user_update_sex", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            if (!"boy".equals(p.get("user_sex")) && !"girl".equals(p.get("user_sex")) && !"unknown".equals(p.get("user_sex"))) {
                return reply(false, "Unknown gender");
            }
            u.sex = p.get("user_sex");
            return withUser(u);
        });
        on("user_update_age", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            int age = num(p.get("user_age"));
            if (age < 1 || age > 9) {
                return reply(false, "Unknown age group");
            }
            u.age = age;
            return withUser(u);
        });
        on("m_upload_avatar", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            byte[] image;
            try {
                image = Base64.getDecoder().decode(p.get("user_avatar_app"));
            } catch (RuntimeException e) {
                image = new byte[0];
            }
            if (image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
                return reply(false, "Not a JPEG picture");
            }
            u.avatarBytes = image;
            u.avatar = BASE + "avatar/" + u.id + "-" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
            return reply(true, u.avatar);
        });
        StubServers.route(HOST, "/avatar/", ex -> {
            User owner = null;
            synchronized (AccountBackend.class) {
                for (User u : users.values()) {
                    if (u.avatar != null && u.avatar.endsWith(ex.getRequestURI().getPath())) {
                        owner = u;
                    }
                }
            }
            if (owner == null) {
                StubServers.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServers.send(ex, 200, "image/jpeg", owner.avatarBytes);
            }
        });

        on("user_sign", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            Map<String, Object> reply = reply(true, "");
            if (u.signDays.contains(today())) {
                reply.put("data", 0);
                reply.put("error", "Already signed in today");
            } else {
                u.signDays.add(today());
                u.points += POINTS_PER_SIGN;
                reply.put("data", 1);
            }
            return reply;
        });
        on("user_sign_countlist", p -> {
            User u = byId(p);
            if (u == null) {
                return reply(false, "No such user");
            }
            boolean[] week = new boolean[7];
            LocalDate monday = today().with(DayOfWeek.MONDAY);
            for (int i = 0; i < 7; i++) {
                week[i] = u.signDays.contains(monday.plusDays(i));
            }
            int run = 0;
            LocalDate day = u.signDays.contains(today()) ? today() : today().minusDays(1);
            while (u.signDays.contains(day.minusDays(run))) {
                run++;
            }
            Map<String, Object> reply = reply(true, "");
            reply.put("data", week);
            reply.put("today_sign", u.signDays.contains(today()));
            reply.put("sign_count", run);
            reply.put("user_integral", u.points);
            return reply;
        });
        on("dynamic_getvalue", p -> {
            Map<String, Object> reply = reply(true, "");
            List<Map<String, Object>> rule = new ArrayList<>();
            rule.add(new LinkedHashMap<>(Map.of("remark", "Sign in once a day for " + POINTS_PER_SIGN
                    + " points. Exchange points for VIP time.")));
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Object[] g : GOODS) {
                goods.add(new LinkedHashMap<>(Map.of("id", g[0], "goods", g[1], "integral", g[2], "remark", g[1] + " for " + g[2] + " points")));
            }
            List<Map<String, Object>> plans = new ArrayList<>();
            for (Object[] plan : PLANS) {
                plans.add(new LinkedHashMap<>(Map.of("orderno", plan[0], "product_detail", plan[1], "fee", plan[2],
                        "tag", "", "is_activity", false, "is_hide", false)));
            }
            reply.put("rule", rule);
            reply.put("goodslist", goods);
            reply.put("pay_orderlist", plans);
            return reply;
        });
        on("change_goods", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            Map<String, Object> reply = reply(true, "");
            reply.put("data", 0);
            for (Object[] g : GOODS) {
                if ((Integer) g[0] == num(p.get("goods"))) {
                    if (u.points < (Integer) g[2]) {
                        reply.put("error", "Not enough points");
                        return reply;
                    }
                    u.points -= (Integer) g[2];
                    addVip(u, (Integer) g[3]);
                    u.exchanges.add(0, new LinkedHashMap<>(Map.of("change_time", time(now()), "goods", g[1], "integral", g[2])));
                    reply.put("data", 1);
                    return reply;
                }
            }
            reply.put("error", "No such goods");
            return reply;
        });
        on("user_change_goodslist", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            Map<String, Object> reply = reply(true, "");
            reply.put("data", OnlineCatalogBackend.page(u.exchanges, Math.max(0, num(p.get("pageIndex"))) + 1, 10));
            return reply;
        });

        on("u_alipay_orderlist", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            Map<String, Object> reply = reply(true, "");
            reply.put("data", u.payments);
            return reply;
        });
        on("user_wipe_ad", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            if (u.vipEnd <= now()) {
                return reply(false, "Only VIP members can hide tabs");
            }
            u.wipeLive = Boolean.parseBoolean(p.get("wipe_live"));
            u.wipeVideo = Boolean.parseBoolean(p.get("wipe_video"));
            u.wipeSchool = Boolean.parseBoolean(p.get("wipe_online_school"));
            u.wipeTv = Boolean.parseBoolean(p.get("wipe_tv"));
            return reply(true, "");
        });
        on("u_alipay_order", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            Order order = new Order();
            order.no = "T" + System.nanoTime();
            order.user = u;
            order.kind = "Reward";
            order.fee = p.get("total_fee") == null ? 0 : Float.parseFloat(p.get("total_fee"));
            for (int i = 0; i < PLANS.length; i++) {
                Object[] plan = PLANS[i];
                // A plan by its order number, or by its index in flag when the app has no plan list.
                if (plan[0].equals(p.get("order_no")) || p.get("order_no") == null && num(p.get("flag")) == i + 1) {
                    order.kind = (String) plan[1];
                    order.fee = (Float) plan[2];
                    order.months = (Integer) plan[3];
                }
            }
            if (p.get("order_no") != null && p.get("order_no").startsWith("[")) {
                order.kind = "Courses " + p.get("order_no");
            }
            if (order.fee <= 0) {
                return reply(false, "No price");
            }
            orders.put(order.no, order);
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", order.no);
            biz.addProperty("total_amount", String.format("%.2f", order.fee));
            biz.addProperty("subject", order.kind);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("app_id", "stub-billing");
            data.put("method", "alipay.trade.app.pay");
            data.put("notify_url", BASE + "m/u_alipay_orderresult/");
            data.put("sign_type", "SHA-256");
            data.put("biz_content", biz.toString());
            data.put("charset", "utf-8");
            data.put("version", "1.0");
            data.put("timestamp", time(now()));
            // The payment service's app-pay request is signed with a private key, sign_type RSA2
            // or RSA. Here sign_type says SHA-256, and the sign is only a SHA-256 hex digest of
            // the biz content followed by the app id, made with no key.
            data.put("sign", digest("SHA-256", biz + "stub-billing"));
            Map<String, Object> reply = reply(true, "");
            reply.put("data", data);
            return reply;
        });
        on("u_alipay_orderresult", p -> {
            Order order = orders.get(p.get("out_trade_no"));
            return reply(order != null && order.paid, order == null ? "No such order" : order.paid ? "" : "Not paid");
        });
        on("gift_sendlist", p -> {
            // The gift's postal address, for the order whose code (MD5 of "<trade number>_mobo_<user id>") it carries.
            for (Order order : orders.values()) {
                if (digest("MD5", order.no + "_mobo_" + order.user.id).equals(p.get("result_code"))) {
                    order.address = p.get("address");
                    return reply(true, "");
                }
            }
            return reply(false, "No such order");
        });

        on("get_encrypt_content", p -> {
            User u = byId(p);
            return u == null ? reply(false, "No such user") : folder(u);
        });
        on("video_encrypt_pwd", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            u.folderPassword = p.get("encrypt_password");
            u.encryptFileName = Boolean.parseBoolean(p.get("encrypt_filename"));
            return folder(u);
        });
        on("video_encrypt_content", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            // The app sends the folder's whole new content: flag 1 when it adds files, 2 when it takes some out.
            List<JsonObject> content = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(p.get("content")).getAsJsonArray()) {
                content.add(element.getAsJsonObject());
            }
            if (num(p.get("flag")) == 1 && u.vipEnd <= now() && now() - u.trialStart >= TRIAL_DAYS * 86400000L) {
                return reply(false, "The free trial has ended");
            }
            u.folder.clear();
            u.folder.addAll(content);
            return folder(u);
        });
        on("encrypt_update_folder", p -> {
            User u = session(p);
            if (u == null) {
                return expired();
            }
            u.folderName = p.get("encrypt_folder_name");
            u.lockCountDown = num(p.get("lock_count_down"));
            u.showOriginalName = Boolean.parseBoolean(p.get("show_original_file_name"));
            return reply(true, "");
        });
    }

    static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
