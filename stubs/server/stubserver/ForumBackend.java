package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the app's forum server (http://api.bbs.videoapp.example/msg/?service=Send.<name>,
 * MoboNetUtil.bbs_*). Keeps users (by the app's user id, mobo_id), posts and reports in memory. A post
 * with parentid 0 is an article, else a reply to that article. Answers have the shapes of the app's
 * sec.bbs.data classes, every value as text. Pages hold PAGE posts: the article list goes on from the
 * id of the last article it gave (start), the replies of an article from an offset (start), the
 * user's own articles and replies by page number. Reading an article counts a read; a reply from
 * someone else counts a new reply on the article until its author clears it. Tests put state back
 * (reset()).
 */
public class ForumBackend {

    public static final int PAGE = 10;

    public static class Post {
        public int id, parentid, reads, replys, newReply;
        public String moboId, msg;
        public long addtime;
    }

    /** mobo_id -> {forum id, nicename, pic}. */
    public static final Map<String, String[]> users = new LinkedHashMap<>();
    /** Posts in the order written (ids rising). */
    public static final List<Post> posts = new ArrayList<>();
    /** Reports: {reporter, author, article id, reason}. */
    public static final List<String[]> reports = new ArrayList<>();
    public static boolean closed;

    public static synchronized void reset() {
        users.clear();
        posts.clear();
        reports.clear();
        closed = false;
    }

    static void register() {
        StubServers.route("api.bbs.videoapp.example", "/msg/", exchange -> {
            Map<String, String> p = StubServers.params(exchange);
            Object data;
            synchronized (ForumBackend.class) {
                data = answer(String.valueOf(p.get("service")).replaceFirst("^Send\\.", ""), p);
            }
            if (data == null) {
                StubServers.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("data", data);
                StubServers.json(exchange, reply);
            }
        });
    }

    static Object answer(String service, Map<String, String> p) {
        Map<String, Object> data = new LinkedHashMap<>();
        switch (service) {
            case "getAllMsg": {
                int start = num(p.get("start"));
                List<Object> rs = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0 && rs.size() < PAGE; i--) {
                    Post a = posts.get(i);
                    if (a.parentid == 0 && (start <= 0 || a.id < start)) {
                        rs.add(json(a));
                    }
                }
                data.put("is_bbs_closed", closed);
                data.put("rs", closed ? new ArrayList<>() : rs);
                return data;
            }
            case "getArticleReply": {
                int start = Math.max(0, num(p.get("start")));
                List<Post> replies = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0; i--) {
                    if (posts.get(i).parentid == num(p.get("id"))) {
                        replies.add(posts.get(i));
                    }
                }
                List<Object> rs = new ArrayList<>();
                for (int i = start; i < replies.size() && i < start + PAGE; i++) {
                    rs.add(json(replies.get(i)));
                }
                data.put("rs", rs);
                data.put("start", "" + start);
                data.put("limit", "" + PAGE);
                return data;
            }
            case "getArticleInfo": {
                Post a = find(num(p.get("id")));
                if (a == null) {
                    return null;
                }
                a.reads++;
                data.put("rs", json(a));
                return data;
            }
            case "updateUserInfo": {
                String[] user = user(p.get("mobo_id"));
                if (user == null) {
                    return null;
                }
                user[1] = p.get("nicename");
                user[2] = p.get("pic");
                int sum = 0;
                for (Post a : posts) {
                    sum += a.moboId.equals(p.get("mobo_id")) ? a.newReply : 0;
                }
                data.put("sum_replys", "" + sum);
                return data;
            }
            case "Msg": {
                String msg = p.get("msg") == null ? "" : p.get("msg").trim();
                Post parent = find(num(p.get("parentid")));
                String error = user(p.get("mobo_id")) == null ? "no user" : msg.isEmpty() ? "empty message"
                        : num(p.get("parentid")) != 0 && (parent == null || parent.parentid != 0) ? "no such article" : null;
                data.put("stats", error == null);
                if (error != null) {
                    data.put("title", error);
                    return data;
                }
                Post post = new Post();
                post.id = posts.isEmpty() ? 1 : posts.get(posts.size() - 1).id + 1;
                post.parentid = parent == null ? 0 : parent.id;
                post.moboId = p.get("mobo_id");
                post.msg = msg;
                post.addtime = System.currentTimeMillis() / 1000;
                posts.add(post);
                if (parent != null) {
                    parent.replys++;
                    parent.newReply += parent.moboId.equals(post.moboId) ? 0 : 1;
                }
                data.put("id", "" + post.id);
                return data;
            }
            case "getUserArticle":
            case "getUserReply": {
                boolean articles = service.equals("getUserArticle");
                List<Object> rs = new ArrayList<>();
                int skip = Math.max(0, num(p.get("page"))) * PAGE;
                for (int i = posts.size() - 1; i >= 0 && rs.size() < PAGE; i--) {
                    Post a = posts.get(i);
                    if (a.moboId.equals(p.get("mobo_id")) && (a.parentid == 0) == articles && skip-- <= 0) {
                        Map<String, Object> item = json(a);
                        if (!articles) {
                            Post parent = find(a.parentid);
                            item.put("parentinfo", json(parent));
                            item.put("parentuser", userJson(parent.moboId));
                        }
                        rs.add(item);
                    }
                }
                data.put("rs", rs);
                return data;
            }
            case "clearArtRed": {
                for (Post a : posts) {
                    if ("one".equals(p.get("sum")) ? ("" + a.id).equals(p.get("id"))
                            : "all".equals(p.get("sum")) && a.moboId.equals(p.get("id"))) {
                        a.newReply = 0;
                    }
                }
                data.put("status", true);
                return data;
            }
            case "doInform": {
                Post a = find(num(p.get("aid")));
                boolean ok = a != null && users.containsKey(p.get("m1")) && p.get("content") != null
                        && !p.get("content").trim().isEmpty();
                if (ok) {
                    reports.add(new String[]{p.get("m1"), a.moboId, "" + a.id, p.get("content")});
                }
                data.put("status", ok);
                return data;
            }
            default:
                return null;
        }
    }

    /** The user of an app user id, made on first sight; null without an id. */
    static String[] user(String moboId) {
        if (moboId == null || moboId.isEmpty()) {
            return null;
        }
        return users.computeIfAbsent(moboId, id -> new String[]{"" + (users.size() + 1), null, null});
    }

    static Post find(int id) {
        for (Post a : posts) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    static int num(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Map<String, Object> json(Post a) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", "" + a.id);
        item.put("msg", a.msg);
        item.put("addtime", "" + a.addtime);
        item.put("sum_reads", "" + a.reads);
        item.put("replys", "" + a.replys);
        item.put("new_reply", "" + a.newReply);
        item.put("userinfo", userJson(a.moboId));
        return item;
    }

    static Map<String, Object> userJson(String moboId) {
        String[] user = users.get(moboId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user[0]);
        info.put("mobo_id", moboId);
        info.put("nicename", user[1]);
        info.put("pic", user[2]);
        return info;
    }
}
