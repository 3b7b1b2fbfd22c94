package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the video portal that a "mobo_online" channel names by its web_domain
 * (www.player.example/portal): home (carousel, hot albums, a column per category, the category
 * list), a page of a category's hottest albums (/hots) or of all its albums (/albums), each
 * album's HTML5 player page (/play/) and the search page (/search?keyword=: the albums whose titles
 * hold the words, linked to their player pages). Albums are held in memory; "hot" orders them by plays.
 */
public class VideoPortalBackend {

    static final String DOMAIN = "www.player.example/portal";

    /** id, short name, name. */
    public static final List<String[]> categories = new ArrayList<>();
    /** id, category id, title, plays. */
    public static final List<String[]> albums = new ArrayList<>();

    static {
        String[][] names = {{"Film", "Films"}, {"TV", "TV series"}, {"Anime", "Animation"}, {"Show", "Variety shows"},
                {"Doc", "Documentaries"}};
        for (int c = 0; c < names.length; c++) {
            categories.add(new String[]{String.valueOf(c + 1), names[c][0], names[c][1]});
            for (int i = 1; i <= 40; i++) {
                albums.add(new String[]{(c + 1) + "-" + i, String.valueOf(c + 1), names[c][1] + " " + i,
                        String.valueOf((i * 37 + c * 11) % 1000)});
            }
        }
    }

    static void register() {
        StubServers.route("www.player.example", "/portal/home", exchange -> {
            List<Map<String, Object>> columns = new ArrayList<>();
            List<Map<String, Object>> categoryList = new ArrayList<>();
            for (String[] category : categories) {
                Map<String, Object> column = new LinkedHashMap<>();
                column.put("title", category[2]);
                column.put("categoryId", category[0]);
                column.put("albums", OnlineCatalogBackend.page(hots(category[0]), 1, 6));
                columns.add(column);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("shortName", category[1]);
                item.put("categoryName", category[2]);
                item.put("categoryId", category[0]);
                categoryList.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("carousel", OnlineCatalogBackend.page(hots(""), 1, 5));
            data.put("hots", OnlineCatalogBackend.page(hots(""), 1, 6));
            data.put("columns", columns);
            data.put("category_list", categoryList);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("ret", true);
            reply.put("data", data);
            StubServers.json(exchange, reply);
        });
        StubServers.route("www.player.example", "/portal/hots", exchange -> pageOf(exchange, true));
        StubServers.route("www.player.example", "/portal/albums", exchange -> pageOf(exchange, false));
        StubServers.route("www.player.example", "/portal/play/", OnlineCatalogBackend::webPage);
        StubServers.route("www.player.example", "/portal/search", exchange -> {
            String words = StubServers.params(exchange).getOrDefault("keyword", "").toLowerCase();
            StringBuilder html = new StringBuilder("<html><head><title>Search</title></head><body>\n");
            for (Map<String, Object> album : albumsOf("")) {
                if (((String) album.get("title")).toLowerCase().contains(words)) {
                    html.append("<p><a href=\"").append(album.get("h5playerurl")).append("\">").append(album.get("title"))
                            .append("</a></p>\n");
                }
            }
            StubServers.send(exchange, 200, "text/html; charset=utf-8",
                    html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    static void pageOf(com.sun.net.httpserver.HttpExchange exchange, boolean hot) throws java.io.IOException {
        Map<String, String> params = StubServers.params(exchange);
        String categoryId = params.getOrDefault("categoryId", "");
        List<Map<String, Object>> list = hot ? hots(categoryId) : albumsOf(categoryId);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", OnlineCatalogBackend.page(list, OnlineCatalogBackend.number(params.get("pageNo"), 1),
                OnlineCatalogBackend.number(params.get("pageSize"), 24)));
        StubServers.json(exchange, reply);
    }

    /** The albums of a category ("" for all), in catalog order, in the reply's shape. */
    static List<Map<String, Object>> albumsOf(String categoryId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] album : albums) {
            if (categoryId.isEmpty() || categoryId.equals(album[1])) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", album[2]);
                item.put("subtitle", album[3] + " plays");
                item.put("link", "http://" + DOMAIN + "/play/" + album[0]);
                item.put("h5playerurl", "http://" + DOMAIN + "/play/" + album[0] + "?h5=1");
                item.put("plays", Integer.parseInt(album[3]));
                list.add(item);
            }
        }
        return list;
    }

    /** The same, most played first. */
    static List<Map<String, Object>> hots(String categoryId) {
        List<Map<String, Object>> list = albumsOf(categoryId);
        list.sort(Comparator.comparing(item -> -(Integer) item.get("plays")));
        return list;
    }
}
