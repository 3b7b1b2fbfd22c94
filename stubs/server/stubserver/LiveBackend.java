package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the live channel list (http://online.example:9002/openapi/web_json/lives/): the
 * live entries held in memory (name, type, code), each "web_view" one with its web page under
 * /live/ on the same server. Tests change the entries and put them back.
 */
public class LiveBackend {

    /** name, type, code. */
    public static final List<String[]> lives = new ArrayList<>();

    static {
        lives.add(new String[]{"Music", "web_view", "music"});
        lives.add(new String[]{"Games", "web_view", "games"});
        lives.add(new String[]{"Radio", "app", "radio"});
        lives.add(new String[]{"Sports", "web_view", "sports"});
    }

    static void register() {
        StubServers.route("online.example", "/openapi/web_json/lives/", exchange -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (String[] live : lives) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("live_name", live[0]);
                item.put("web_url", "http://online.example:9002/live/" + live[2]);
                item.put("type", live[1]);
                item.put("code", live[2]);
                data.add(item);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", data);
            StubServers.json(exchange, reply);
        });
        StubServers.route("online.example", "/live/", OnlineCatalogBackend::webPage);
    }
}
