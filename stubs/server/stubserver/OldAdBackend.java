package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the older version's own ad server (http://www.ads.example/ad2/index.php,
 * method=ad&func=show, by get or post) and its image folder (http://ads.example/ad/image/). The
 * answer for an ad position has the shape of AdArrayData: no ads unless a test puts some (each ad
 * a map of AdData's fields; the position's type 1 image or 2 video), and images a test puts.
 * Tests put state back.
 */
public class OldAdBackend {

    /** Ad position -> its ads. */
    public static final Map<Integer, List<Map<String, Object>>> ads = new LinkedHashMap<>();
    /** Ad position -> ad type; 1 (image) when not put. */
    public static final Map<Integer, Integer> types = new LinkedHashMap<>();
    /** File name under /ad/image/ -> its bytes. */
    public static final Map<String, byte[]> images = new LinkedHashMap<>();

    static void register() {
        StubServers.route("www.ads.example", "/ad2/index.php", exchange -> {
            Map<String, String> params = StubServers.params(exchange);
            if (!"ad".equals(params.get("method")) || !"show".equals(params.get("func"))) {
                StubServers.send(exchange, 400, "text/plain", new byte[0]);
                return;
            }
            int position;
            try {
                position = Integer.parseInt(params.get("ad_position"));
            } catch (NumberFormatException e) {
                StubServers.send(exchange, 400, "text/plain", new byte[0]);
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("ad_position", position);
            reply.put("ad_type", types.getOrDefault(position, 1));
            reply.put("ad_array", ads.getOrDefault(position, new ArrayList<>()));
            StubServers.json(exchange, reply);
        });
        StubServers.route("ads.example", "/ad/image/", exchange -> {
            byte[] image = images.get(exchange.getRequestURI().getPath().substring("/ad/image/".length()));
            if (image == null) {
                StubServers.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                StubServers.send(exchange, 200, "image/png", image);
            }
        });
    }
}
