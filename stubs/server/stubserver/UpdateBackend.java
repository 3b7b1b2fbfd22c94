package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the app's update file (http://www.updates.example/update/update.json, the
 * universal build's): the newest release's version code, changelog and download addresses, in the
 * shape of DataUpdate. The release is held in memory: a test that publishes a newer one
 * (appVersion) puts it back.
 */
public class UpdateBackend {

	/** Version code of the newest release; the app as built is version 1. */
	public static int appVersion = 1;
	public static String appChangeLog = "Bug fixes";

	static void register() {
		StubServers.route("www.updates.example", "/update/update.json", exchange -> {
			Map<String, Object> release = new LinkedHashMap<>();
			release.put("appVersion", appVersion);
			release.put("appChangeLog", appChangeLog);
			release.put("downloadUrl1", "http://www.updates.example/download/" + appVersion + "/app.apk");
			release.put("downloadUrl2", "http://www.vendor.example/download/" + appVersion + "/app.apk");
			StubServers.json(exchange, release);
		});
	}
}
