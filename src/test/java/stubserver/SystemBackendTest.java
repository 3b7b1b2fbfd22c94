package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The bottom-menu endpoint answers over HTTPS, through the hosts file, from inside Robolectric's sandbox. */
@RunWith(RobolectricTestRunner.class)
public class SystemBackendTest {

    @Test
    public void bottomMenusFollowTheServerState() throws Exception {
        StubServers.start();
        List<String> before = new ArrayList<>(SystemBackend.menusOn);
        SystemBackend.menusOn.retainAll(Arrays.asList("local_videos", "me"));
        try {
            URL url = new URL("https://online.videoapp.example:9003/system/bottom/");
            Map<?, ?> reply = new Gson().fromJson(new InputStreamReader(url.openStream(), "UTF-8"), Map.class);
            assertEquals(true, reply.get("ret"));
            List<?> data = (List<?>) reply.get("data");
            assertEquals(2, data.size());
            assertEquals("local_videos", ((Map<?, ?>) data.get(0)).get("code"));
            assertEquals("me", ((Map<?, ?>) data.get(1)).get("code"));
        } finally {
            SystemBackend.menusOn.addAll(before);
        }
        URL other = new URL("https://online.videoapp.example:9003/system/other/");
        assertEquals(404, ((HttpURLConnection) other.openConnection()).getResponseCode());
    }
}
