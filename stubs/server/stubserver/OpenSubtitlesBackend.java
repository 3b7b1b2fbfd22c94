/*
 * Keeps subtitle entries in a static list, answers a search with every entry whose file name holds
 * each query word (through SubtitleBackend.matches), and serves an entry's text gzip-packed at its
 * link. Each link is numbered by the list size when the entry is added, so after a clear the new
 * links repeat old numbers.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Replacement for the public subtitle database the older player searches (OpensubtitleLib), an outside
 * service, which can't be had:
 * - GET https://rest.opensubtitles.org/search/query-<words>: the entries whose file name holds every word
 *   (any case), as a JSON array of {SubFileName, SubDownloadLink, SubDownloadsCnt, LanguageName}.
 * - GET https://dl.opensubtitles.org/en/download/filead/<index>.gz (an entry's SubDownloadLink): its text, gzip-packed.
 * State in memory: tests add entries and clear them.
 */
public class OpenSubtitlesBackend {

    /** One subtitle, with the fields of the service's answer; its text is served packed, not listed. */
    public static class Entry {
        String SubFileName, SubDownloadLink, SubDownloadsCnt, LanguageName;
        transient String text;
    }

    public static final List<Entry> entries = new ArrayList<>();

    public static synchronized void add(String fileName, String language, int downloads, String text) {
        Entry entry = new Entry();
        entry.SubFileName = fileName;
        entry.SubDownloadLink = "https://dl.opensubtitles.org/en/download/filead/" + entries.size() + ".gz";
        entry.SubDownloadsCnt = String.valueOf(downloads);
        entry.LanguageName = language;
        entry.text = text;
        entries.add(entry);
    }

    static void register() {
        StubServers.route("rest.opensubtitles.org", "/search/query-", exchange -> {
            String query = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/search/query-".length()), "UTF-8");
            List<Entry> found = new ArrayList<>();
            synchronized (OpenSubtitlesBackend.class) {
                for (Entry entry : entries) {
                    if (SubtitleBackend.matches(entry.SubFileName, query)) {
                        found.add(entry);
                    }
                }
            }
            StubServers.json(exchange, found);
        });
        StubServers.route("dl.opensubtitles.org", "/en/download/filead/", exchange -> {
            String link = "https://dl.opensubtitles.org" + exchange.getRequestURI().getPath();
            Entry entry = null;
            synchronized (OpenSubtitlesBackend.class) {
                for (Entry each : entries) {
                    if (each.SubDownloadLink.equals(link)) {
                        entry = each;
                    }
                }
            }
            if (entry == null) {
                StubServers.send(exchange, 404, "text/plain", "no such subtitle".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(entry.text.getBytes(StandardCharsets.UTF_8));
            }
            StubServers.send(exchange, 200, "application/x-gzip", bytes.toByteArray());
        });
    }
}
