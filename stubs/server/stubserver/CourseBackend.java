/*
 * Endpoints are set up by register() through on(), which mounts /m/<name>/ on HOST, computes the
 * answer under the CourseBackend class lock and writes JSON whose ret is always true and sso 1;
 * only paycourse and getPlaySrc ask AccountBackend.session() for a valid login. The static block
 * runs reset(), so the starting catalog exists as soon as the class loads. Every list is built
 * from the one courses map: a row's lesson count comes from lessons(), which matches lessons by
 * series name and code, and its bought count from bought(), which also counts a purchase of the
 * whole package. getPlaySrc gives the video address only when the two counts are equal, and
 * otherwise an empty string.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for the app's online school backend (https://online.videoapp.example:9003/m/...): courses
 * (a series sold as a package, course_type 1, and its lessons, course_type 2), the category groups, the
 * recommend pages, the best-seller (most played) and new (latest) lists made from them, banners per tab
 * (flag 1 recommend, 2 best-seller), purchases per user, the play address of a bought lesson (for a valid
 * session of the account backend), each lesson's video there (video.videoapp.example:8888/school/, from
 * the media file given with the lesson) and the play counts the app uploads. A package counts as paid for as
 * many of its lessons as the user bought (buying the package buys them all). Billing stand-in: only a
 * test's own call to buy() records a purchase. State in memory; reset() puts back the starting catalog.
 */
public class CourseBackend {

    static final String HOST = "online.videoapp.example";

    public static class Course {
        public String courseID, courseName, seriesName, teacherName, money, description, code, source, image,
                group, page, video;
        public int type, hits;
        public String updated;
        /** A lesson's video file, served at its video address (none unless a caller gives one). */
        public File media;
    }

    public static final Map<String, Course> courses = new LinkedHashMap<>();
    /** Banners: flag, image, course_type, courseID, seriesName, code, link. */
    public static final List<Map<String, Object>> banners = new ArrayList<>();
    /** User id -> ids of the courses bought. */
    public static final Map<String, Set<String>> purchases = new HashMap<>();

    static {
        reset();
    }

    public static synchronized void reset() {
        courses.clear();
        banners.clear();
        purchases.clear();
        series("p1", "Algebra", "Exams", "qingbeiyantu", "Ann Lee", "Hot", "2017-03-01", 30, "9.9", "9.9", "9.9");
        series("p2", "Geometry", "Exams", "qingbeiyantu", "Bo Chen", "Hot", "2017-05-01", 80, "5", "5");
        series("p3", "Baby care", "Family", "fuyou", "Cai Wu", "Family", "2017-04-01", 10, "20", "20", "20");
        banner(1, 1, "p1", null, "qingbeiyantu", null);
        banner(1, 3, null, null, null, "http://www.videoapp.example/school/");
        banner(2, 2, "p2-1", null, "qingbeiyantu", null);
    }

    /** A package and its lessons (ids id-1, id-2...), each lesson with a price; the package costs their sum. */
    public static void series(String id, String name, String group, String code, String teacher, String page,
                              String updated, int hits, String... prices) {
        float total = 0;
        for (int i = 0; i < prices.length; i++) {
            Course lesson = course(id + "-" + (i + 1), 2, name + " " + (i + 1), name, group, code, teacher, prices[i]);
            lesson.updated = updated;
            lesson.hits = hits / prices.length;
            lesson.video = "http://video.videoapp.example:8888/school/" + lesson.courseID + ".mp4";
            total += Float.parseFloat(prices[i]);
        }
        Course pkg = course(id, 1, name, name, group, code, teacher, String.valueOf(total));
        pkg.page = page;
        pkg.updated = updated;
        pkg.hits = hits;
    }

    static Course course(String id, int type, String name, String series, String group, String code,
                         String teacher, String money) {
        Course c = new Course();
        c.courseID = id;
        c.type = type;
        c.courseName = name;
        c.seriesName = series;
        c.group = group;
        c.code = code;
        c.teacherName = teacher;
        c.money = money;
        c.description = "About " + name;
        c.image = "https://" + HOST + ":9003/school/" + id + ".png";
        courses.put(id, c);
        return c;
    }

    public static void banner(int flag, int type, String courseID, String seriesName, String code, String link) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("flag", flag);
        b.put("image", "https://" + HOST + ":9003/school/banner" + banners.size() + ".png");
        b.put("course_type", type);
        b.put("courseID", courseID);
        b.put("seriesName", seriesName);
        b.put("code", code);
        b.put("link", link);
        banners.add(b);
    }

    /** Records that a user bought these courses (the billing stand-in's paid order). */
    public static synchronized void buy(String userId, String... ids) {
        purchases.computeIfAbsent(userId, k -> new LinkedHashSet<>()).addAll(Arrays.asList(ids));
    }

    static List<Course> lessons(String series, String code) {
        List<Course> list = new ArrayList<>();
        for (Course c : courses.values()) {
            if (c.type == 2 && c.seriesName.equals(series) && (code == null || code.isEmpty() || code.equals(c.code))) {
                list.add(c);
            }
        }
        return list;
    }

    static boolean bought(String user, Course lesson) {
        Set<String> ids = purchases.getOrDefault(user, new HashSet<>());
        if (ids.contains(lesson.courseID)) {
            return true;
        }
        for (Course c : courses.values()) {
            if (c.type == 1 && c.seriesName.equals(lesson.seriesName) && ids.contains(c.courseID)) {
                return true;
            }
        }
        return false;
    }

    /** A course as the app reads it, with the user's counts: lessons in it and lessons bought. */
    static Map<String, Object> row(Course c, String user) {
        List<Course> lessons = lessons(c);
        int paid = 0;
        for (Course lesson : lessons) {
            paid += bought(user, lesson) ? 1 : 0;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("courseID", c.courseID);
        r.put("imgSrc", c.image);
        r.put("courseName", c.courseName);
        r.put("teacherName", c.teacherName);
        r.put("videoTime", lessons.size() * 45 + " min");
        r.put("money", c.money);
        r.put("now_hits", String.valueOf(c.hits));
        r.put("courseDescription", c.description);
        r.put("seriesName", c.seriesName);
        r.put("updateTime", c.updated);
        r.put("course_type", c.type);
        r.put("code", c.code);
        r.put("netschool_source", c.source);
        r.put("sum_course", lessons.size());
        r.put("payNum", paid);
        return r;
    }

    static List<Map<String, Object>> rows(List<Course> list, String user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Course c : list) {
            rows.add(row(c, user));
        }
        return rows;
    }

    static List<Course> packages(Comparator<Course> order) {
        List<Course> list = new ArrayList<>();
        for (Course c : courses.values()) {
            if (c.type == 1) {
                list.add(c);
            }
        }
        list.sort(order);
        return list;
    }

    static Map<String, Object> reply(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", true);
        reply.put("sso", 1);
        reply.put("error", "");
        reply.put("data", data);
        return reply;
    }

    interface Endpoint {
        Object answer(Map<String, String> p);
    }

    static void on(String path, Endpoint endpoint) {
        StubServers.route(HOST, "/m/" + path + "/", ex -> {
            Map<String, String> p = StubServers.params(ex);
            Object answer;
            synchronized (CourseBackend.class) {
                answer = endpoint.answer(p);
            }
            StubServers.json(ex, answer);
        });
    }

    static void register() {
        on("homePage", p -> {
            Map<String, List<Course>> pages = new LinkedHashMap<>();
            for (Course c : courses.values()) {
                if (c.page != null) {
                    pages.computeIfAbsent(c.page, k -> new ArrayList<>()).add(c);
                }
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<String, List<Course>> page : pages.entrySet()) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("page_name", page.getKey());
                tag.put("page_list", rows(page.getValue(), p.get("user_id")));
                data.add(tag);
            }
            return reply(data);
        });
        on("pageimage", p -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> b : banners) {
                if (String.valueOf(b.get("flag")).equals(p.get("flag"))) {
                    data.add(b);
                }
            }
            return reply(data);
        });
        on("getassortment", p -> {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Course c : packages((a, b) -> 0)) {
                Map<String, Object> g = groups.computeIfAbsent(c.group, k -> new LinkedHashMap<>());
                g.put("assortment_name", c.group);
                g.put("code", c.code);
                ((Set<String>) g.computeIfAbsent("assortment_list", k -> new LinkedHashSet<String>())).add(c.seriesName);
            }
            return reply(new ArrayList<>(groups.values()));
        });
        on("bestseller_list", p -> reply(rows(packages((a, b) -> b.hits - a.hits), p.get("user_id"))));
        on("new_list", p -> reply(rows(packages((a, b) -> b.updated.compareTo(a.updated)), p.get("user_id"))));
        on("course_detail", p -> {
            String user = p.get("user_id");
            Course c = courses.get(p.get("courseID"));
            List<Course> found = c == null ? lessons(p.get("seriesName"), p.get("code")) : lessons(c);
            Map<String, Object> reply = reply(rows(found, user));
            for (Course pkg : courses.values()) {
                if (!found.isEmpty() && pkg.type == 1 && pkg.seriesName.equals(found.get(0).seriesName)) {
                    reply.put("description", pkg.description);
                }
            }
            return reply;
        });
        on("paycourse", p -> {
            if (AccountBackend.session(p) == null) {
                return AccountBackend.expired();
            }
            List<Course> list = new ArrayList<>();
            for (String id : purchases.getOrDefault(p.get("user_id"), new HashSet<>())) {
                if (courses.containsKey(id)) {
                    list.add(courses.get(id));
                }
            }
            return reply(rows(list, p.get("user_id")));
        });
        on("getPlaySrc", p -> {
            if (AccountBackend.session(p) == null) {
                return AccountBackend.expired();
            }
            Course c = courses.get(p.get("Course_id"));
            Map<String, Object> row = c == null ? null : row(c, p.get("user_id"));
            return reply(row != null && row.get("payNum").equals(row.get("sum_course")) ? c.video : "");
        });
        StubServers.route("video.videoapp.example", "/school/", ex -> {
            File media = null;
            synchronized (CourseBackend.class) {
                for (Course c : courses.values()) {
                    if (c.media != null && c.video.endsWith(ex.getRequestURI().getPath())) {
                        media = c.media;
                    }
                }
            }
            StubServers.video(ex, media);
        });
        StubServers.route(HOST, "/m/net_hotcourse/", ex -> {
            synchronized (CourseBackend.class) {
                for (JsonElement e : JsonParser.parseString(StubServers.body(ex)).getAsJsonArray()) {
                    JsonObject record = e.getAsJsonObject();
                    Course c = courses.get(record.get("courseID").getAsString());
                    if (c != null) {
                        c.hits += record.get("playTimes").getAsInt();
                    }
                }
            }
            StubServers.json(ex, reply(true));
        });
    }

    static List<Course> lessons(Course c) {
        return c.type == 1 ? lessons(c.seriesName, c.code) : Arrays.asList(c);
    }
}
