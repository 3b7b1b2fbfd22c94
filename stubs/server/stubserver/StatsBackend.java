/*
 * Registration hands each new IMEI, each IMEI-version-edition triple and each district prefix the
 * next number of its map, starting at 1, and returns them; for example "A,B,C" gets ids for "A",
 * "A,B" and "A,B,C". Session, ad and event routes accept a request only when its d_v_id, and any
 * IMEI_id it carries, is a number already handed out. Accepted ad displays, clicks and events add
 * their count (0 when absent) under the ad id or event key. The location routes answer from the
 * location map, with empty text for missing fields.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the app's statistics and ad server (https://api.player-stats.example:9003/) and for
 * the location lookups the device registration makes first (www.geoplugin.net, int.dpool.sina.com.cn,
 * pv.sohu.com, resolved to this machine by stubs/hosts). Registration hands out ids it makes: one IMEI_id
 * per device, one d_v_id per device and app version, one id per district name as first seen. Sessions,
 * ad displays and clicks and custom events are taken from registered devices only and kept. The ad list
 * is what a test puts in ads (no ads by default); the files a test puts in media are served under
 * /media/. The location is what a test puts in location (none by default: the caller is on this
 * machine). State in memory; a test that changes it puts it back.
 */
public class StatsBackend {

    static final String HOST = "api.player-stats.example";

    /** The "data" object of the ad list reply: ad_boot_page, ad_native, ad_float, float_js_ad, ad_state... */
    public static final Map<String, Object> ads = new LinkedHashMap<>();
    /** Files served at /media/name. */
    public static final Map<String, byte[]> media = new LinkedHashMap<>();
    /** The place of the caller: countryName, region, city, latitude, longitude. */
    public static final Map<String, String> location = new LinkedHashMap<>();

    /** Registrations and sessions as received; displays, clicks and events counted by ad id / event key. */
    public static final List<Map<String, String>> registrations = new ArrayList<>();
    public static final List<Map<String, String>> sessions = new ArrayList<>();
    public static final Map<String, Integer> displays = new LinkedHashMap<>();
    public static final Map<String, Integer> clicks = new LinkedHashMap<>();
    public static final Map<String, Integer> events = new LinkedHashMap<>();

    /** IMEI -> IMEI_id; "IMEI version edition" -> d_v_id; district name -> id. */
    static final Map<String, Integer> devices = new LinkedHashMap<>();
    static final Map<String, Integer> deviceVersions = new LinkedHashMap<>();
    static final Map<String, Integer> districts = new LinkedHashMap<>();

    /** Forgets every device and record (the ad list, media and location stay as put). */
    public static synchronized void reset() {
        registrations.clear();
        sessions.clear();
        displays.clear();
        clicks.clear();
        events.clear();
        devices.clear();
        deviceVersions.clear();
        districts.clear();
    }

    static void register() {
        StubServers.route(HOST, "/system/registe/", exchange -> {
            Map<String, String> params = StubServers.params(exchange);
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (StatsBackend.class) {
                registrations.add(params);
                String imei = String.valueOf(params.get("IMEI"));
                data.put("IMEI_id", "" + id(devices, imei));
                data.put("d_v_id", "" + id(deviceVersions, imei + " " + params.get("version") + " " + params.get("edition")));
                String[] place = String.valueOf(params.get("district")).split(",", 3);
                data.put("country_id", id(districts, place[0]));
                data.put("province_id", place.length > 1 ? id(districts, place[0] + "," + place[1]) : 0);
                data.put("city_id", place.length > 2 ? id(districts, String.join(",", place)) : 0);
            }
            StubServers.json(exchange, reply(true, data));
        });
        StubServers.route(HOST, "/system/device/", exchange -> record(exchange, null));
        StubServers.route(HOST, "/ad/display/", exchange -> record(exchange, displays));
        StubServers.route(HOST, "/ad/click/", exchange -> record(exchange, clicks));
        StubServers.route(HOST, "/events/click/", exchange -> record(exchange, events));
        StubServers.route(HOST, "/events/clickmany/", exchange -> {
            Map<String, String> params = StubServers.params(exchange);
            boolean known = known(params);
            if (known) {
                for (JsonElement event : JsonParser.parseString(params.get("data")).getAsJsonArray()) {
                    count(events, event.getAsJsonObject().get("event_key").getAsString(),
                            event.getAsJsonObject().has("count") ? event.getAsJsonObject().get("count").getAsInt() : 0);
                }
            }
            StubServers.json(exchange, reply(known, null));
        });
        StubServers.route(HOST, "/ad/get/", exchange -> {
            Map<String, String> params = StubServers.params(exchange);
            synchronized (StatsBackend.class) {
                StubServers.json(exchange, known(params) ? reply(true, new LinkedHashMap<>(ads)) : reply(false, null));
            }
        });
        StubServers.route(HOST, "/media/", exchange -> {
            byte[] file;
            synchronized (StatsBackend.class) {
                file = media.get(exchange.getRequestURI().getPath().substring("/media/".length()));
            }
            if (file == null) {
                StubServers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServers.send(exchange, 200, "application/octet-stream", file);
            }
        });
        StubServers.route("www.geoplugin.net", "/json.gp", exchange -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("geoplugin_request", exchange.getRemoteAddress().getAddress().getHostAddress());
            synchronized (StatsBackend.class) {
                for (Map.Entry<String, String> field : location.entrySet()) {
                    reply.put("geoplugin_" + field.getKey(), field.getValue());
                }
            }
            StubServers.json(exchange, reply);
        });
        StubServers.route("int.dpool.sina.com.cn", "/iplookup/", exchange -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            synchronized (StatsBackend.class) {
                reply.put("country", location.getOrDefault("countryName", ""));
                reply.put("province", location.getOrDefault("region", ""));
                reply.put("city", location.getOrDefault("city", ""));
            }
            StubServers.json(exchange, reply);
        });
        StubServers.route("pv.sohu.com", "/cityjson", exchange -> {
            String name;
            synchronized (StatsBackend.class) {
                name = location.getOrDefault("region", "") + location.getOrDefault("city", "");
            }
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            StubServers.send(exchange, 200, "text/javascript; charset=utf-8", ("var returnCitySN = {\"cip\": \"" + ip
                    + "\", \"cname\": \"" + name + "\"};").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Takes a record of a registered device (counted by ad id or event key when counts is given). */
    static void record(HttpExchange exchange, Map<String, Integer> counts) throws IOException {
        Map<String, String> params = StubServers.params(exchange);
        boolean known;
        synchronized (StatsBackend.class) {
            known = known(params);
            if (known && counts == null) {
                sessions.add(params);
            } else if (known) {
                int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 0;
                count(counts, params.containsKey("ad_id") ? params.get("ad_id") : params.get("event_key"), count);
            }
        }
        StubServers.json(exchange, reply(known, null));
    }

    static synchronized boolean known(Map<String, String> params) {
        return deviceVersions.containsValue(parse(params.get("d_v_id")))
                && (!params.containsKey("IMEI_id") || devices.containsValue(parse(params.get("IMEI_id"))));
    }

    static synchronized void count(Map<String, Integer> counts, String key, int count) {
        counts.merge(key, count, Integer::sum);
    }

    static int id(Map<String, Integer> ids, String name) {
        return ids.computeIfAbsent(name, key -> ids.size() + 1);
    }

    static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static Map<String, Object> reply(boolean ok, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", ok ? "true" : "false");
        reply.put("error", ok ? "" : "unknown device");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}
