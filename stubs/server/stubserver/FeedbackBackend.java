package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the app's feedback endpoint (POST https://online.videoapp.example:9003/post_feedback,
 * a FeedbackBean as JSON): keeps each message with a content and answers {"result":"success"};
 * a message without content answers {"result":"failed"}. The messages are held in memory.
 */
public class FeedbackBackend {

	/** The messages received, as their fields (feedback_content, contact, send_time, app_version...). */
	public static final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<>());

	static void register() {
		StubServers.route("online.videoapp.example", "/post_feedback", exchange -> {
			Map<String, String> message = StubServers.params(exchange);
			String content = message.get("feedback_content");
			boolean kept = content != null && !content.trim().isEmpty();
			if (kept) {
				messages.add(message);
			}
			StubServers.json(exchange, Collections.singletonMap("result", kept ? "success" : "failed"));
		});
	}
}
