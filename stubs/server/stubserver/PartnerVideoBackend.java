/*
 * Lists 25 fixed video names a page at a time through OnlineCatalogBackend.page. Each video gets
 * SD and HD addresses built from its name, with spaces turned to underscores. Either address
 * serves the file put in media for that name, or 404 when none was given.
 */
package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the partner short-video channel's outside API (star.kugou.com
 * /open/api/getVideoList.php?partnerId=&time=&valid=&page=&pagesize=), which can't be had: a page of
 * the videos held in memory (name, SD and HD addresses), and each video's SD and HD address, served from
 * the media file given with the video (none unless a caller gives one).
 */
public class PartnerVideoBackend {

    public static final List<String> videos = new ArrayList<>();
    /** Video name -> its media file, served at both of its addresses. */
    public static final Map<String, File> media = new HashMap<>();

    static {
        for (int i = 1; i <= 25; i++) {
            videos.add("Star video " + i);
        }
    }

    static void register() {
        StubServers.route("star.kugou.com", "/open/api/getVideoList.php", exchange -> {
            Map<String, String> params = StubServers.params(exchange);
            List<Map<String, Object>> data = new ArrayList<>();
            for (String video : OnlineCatalogBackend.page(videos, OnlineCatalogBackend.number(params.get("page"), 1),
                    OnlineCatalogBackend.number(params.get("pagesize"), 10))) {
                String url = "http://star.kugou.com/video/" + video.replace(' ', '_');
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("topic", "Stars");
                item.put("name", video);
                item.put("publish_time", "2017-05-01");
                item.put("description", video);
                item.put("sd", url + "/sd");
                item.put("hd", url + "/hd");
                item.put("pic", "");
                data.add(item);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", data);
            StubServers.json(exchange, reply);
        });
        StubServers.route("star.kugou.com", "/video/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            StubServers.video(exchange, path.length == 4 ? media.get(path[2].replace('_', ' ')) : null);
        });
    }
}
