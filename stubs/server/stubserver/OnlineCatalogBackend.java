package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the online video channel catalog (http://www.player.example/catalog/...):
 * - data/m_json/movie_new.json: the channel categories (name, type, paging counts, web_domain), over HTTPS only;
 * - data/m_json/list/<category>_<page>.json: a page of a "movie" category's films (20 a page);
 * - koolearn/educations.xml?page=&pagesize=: a page of the education channel's courses (XML).
 * The categories, films and courses are held in memory; tests change them and put them back.
 */
public class OnlineCatalogBackend {

    static final String BASE = "http://www.player.example/catalog/";
    static final int MOVIE_PAGE = 20;

    /** The channel categories in tab order: name, type, web_domain (the portal's host and path). */
    public static final List<String[]> categories = new ArrayList<>();
    /** Films per "movie" category name. */
    public static final Map<String, List<String>> movies = new LinkedHashMap<>();
    /**
     * Courses of the education channel: title, hours, price, new price, tags (the app shows one course of a run
     * with the same tags, so each has its own).
     */
    public static final List<String[]> courses = new ArrayList<>();

    static {
        categories.add(new String[]{"Portal", "mobo_online", "www.player.example/portal"});
        categories.add(new String[]{"Films", "movie", ""});
        categories.add(new String[]{"Courses", "koolearn", ""});
        categories.add(new String[]{"Stars", "星月坊", ""});
        List<String> films = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            films.add("Film " + i);
        }
        movies.put("Films", films);
        String[] subjects = {"English", "Maths", "Law"};
        for (int i = 1; i <= 25; i++) {
            String subject = subjects[(i - 1) / 10 % subjects.length];
            courses.add(new String[]{subject + " course " + i, String.valueOf(10 + i), String.valueOf(100 + 10 * i),
                    String.valueOf(50 + 10 * i), subject + ",level " + i});
        }
    }

    private static final Pattern MOVIE_LIST = Pattern.compile(".*/list/(\\d+)_(\\d+)\\.json");

    static void register() {
        StubServers.route("www.player.example", "/catalog/data/m_json/movie_new.json", exchange -> {
            if (!(exchange instanceof HttpsExchange)) {
                StubServers.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                String[] category = categories.get(i);
                int count = movies.containsKey(category[0]) ? movies.get(category[0]).size() : 0;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("appName", category[0]);
                item.put("nextLevelUrl", BASE + "data/m_json/list/" + i + "_1.json");
                item.put("totalPage", Math.max(1, (count + MOVIE_PAGE - 1) / MOVIE_PAGE));
                item.put("childrenCount", count);
                item.put("type", category[1]);
                item.put("web_domain", category[2]);
                list.add(item);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("appList", list);
            StubServers.json(exchange, reply);
        });
        StubServers.route("www.player.example", "/catalog/data/m_json/list/", exchange -> {
            Matcher m = MOVIE_LIST.matcher(exchange.getRequestURI().getPath());
            int index = m.matches() ? Integer.parseInt(m.group(1)) : -1;
            if (index < 0 || index >= categories.size() || !movies.containsKey(categories.get(index)[0])) {
                StubServers.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (String film : page(movies.get(categories.get(index)[0]), Integer.parseInt(m.group(2)), MOVIE_PAGE)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("appName", film);
                item.put("nextLevelUrl", BASE + "play/" + film.replace(' ', '_'));
                item.put("appImgUrl", "");
                data.add(item);
            }
            Map<String, Object> appList = new LinkedHashMap<>();
            appList.put("data", data);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("appList", appList);
            StubServers.json(exchange, reply);
        });
        StubServers.route("www.player.example", "/catalog/koolearn/educations.xml", exchange -> {
            Map<String, String> params = StubServers.params(exchange);
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n");
            for (String[] c : page(courses, number(params.get("page"), 1), number(params.get("pagesize"), 10))) {
                String url = BASE + "koolearn/course/" + c[0].replace(' ', '_');
                xml.append("<item><title>").append(c[0]).append("</title><hours>").append(c[1])
                        .append("</hours><listen_url>").append(url).append("/free</listen_url><price>").append(c[2])
                        .append("</price><newprice>").append(c[3]).append("</newprice><detail_url>").append(url)
                        .append("</detail_url><regi_url>").append(url).append("/enrol</regi_url><update>2017-05-01")
                        .append("</update><tags>").append(c[4]).append("</tags></item>\n");
            }
            xml.append("</items>\n");
            StubServers.send(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        });
        StubServers.route("www.player.example", "/catalog/play/", OnlineCatalogBackend::webPage);
        StubServers.route("www.player.example", "/catalog/koolearn/course/", OnlineCatalogBackend::webPage);
    }

    /** A video's, course's or live room's web page: a plain HTML page titled by its path. */
    static void webPage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replace('_', ' ');
        StubServers.send(exchange, 200, "text/html; charset=utf-8",
                ("<html><head><title>" + name + "</title></head><body>" + name + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /** Page pageNo (from 1) of pageSize items; empty past the end. */
    static <T> List<T> page(List<T> items, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + pageSize));
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
