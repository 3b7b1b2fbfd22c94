package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for the app's system backend (https://online.videoapp.example:9003/system/...), read at the
 * app's start: which bottom menus are on (/system/bottom/) and, per phone maker, whether ads show
 * (/system/phone/). Replies have the shape of BottomMenuStatus and PhoneAdStateBean. State in memory:
 * tests change menusOn / phoneAds and put them back.
 */
public class SystemBackend {

    /** The menus the server knows, in order: code, name. */
    private static final String[][] MENUS = {{"index", "Home"}, {"network", "Network"},
            {"local_videos", "Local videos"}, {"tv", "TV"}, {"live", "Live"}, {"me", "Me"}};

    /** Codes of the menus that are on. */
    public static final Set<String> menusOn = new LinkedHashSet<>(
            Arrays.asList("index", "network", "local_videos", "tv", "live", "me"));

    /** Phone maker code (huawei, xiaomi, meizu) -> whether ads show on its phones. */
    public static final Map<String, Boolean> phoneAds = new LinkedHashMap<>();

    static {
        phoneAds.put("huawei", true);
        phoneAds.put("xiaomi", true);
        phoneAds.put("meizu", true);
    }

    static void register() {
        StubServers.route("online.videoapp.example", "/system/bottom/", exchange -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (int i = 0; i < MENUS.length; i++) {
                if (menusOn.contains(MENUS[i][0])) {
                    Map<String, Object> menu = new LinkedHashMap<>();
                    menu.put("id", i + 1);
                    menu.put("name", MENUS[i][1]);
                    menu.put("code", MENUS[i][0]);
                    menu.put("prioritize", i + 1);
                    menu.put("remark", "");
                    data.add(menu);
                }
            }
            StubServers.json(exchange, reply(data));
        });
        StubServers.route("online.videoapp.example", "/system/phone/", exchange -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<String, Boolean> phone : phoneAds.entrySet()) {
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("code", phone.getKey());
                state.put("name", phone.getKey());
                state.put("is_active", phone.getValue());
                state.put("remark", "");
                data.add(state);
            }
            StubServers.json(exchange, reply(data));
        });
    }

    private static Map<String, Object> reply(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", true);
        reply.put("error", "");
        reply.put("data", data);
        return reply;
    }
}
