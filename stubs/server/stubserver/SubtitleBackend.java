/*
 * Search gives each catalogue entry whose name holds every query word, a page at a time through
 * OnlineCatalogBackend.page, with a link carrying its list index and file name. A download answers
 * 404 unless both the index and the file name match. It packs all of the entry's files into a zip
 * only for a .zip name; otherwise it sends the text of the entry's first file.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Replacement for the app's online subtitle server (Global.SubtitleSearchUrl, http://www.videoapp.example/subtitle/).
 * - GET /subtitle/search/<words joined by +>?page=n: the catalogue entries whose name holds every word
 *   (any case), PAGE_SIZE a page from page 1, as a JSON array of {name, spath}; [] past the last page.
 * - GET /subtitle/file/<index>/<file name>: the entry's file; a .zip name is packed from its subtitle files.
 * State in memory: tests add entries to the catalogue and clear it.
 */
public class SubtitleBackend {

    static final int PAGE_SIZE = 10;
    static final String ROOT = "http://www.videoapp.example/subtitle/file/";

    /** One downloadable subtitle: the name listed, the file name served, and the subtitle files it holds. */
    public static class Entry {
        final String name, fileName;
        final Map<String, String> files;

        Entry(String name, String fileName, Map<String, String> files) {
            this.name = name;
            this.fileName = fileName;
            this.files = files;
        }
    }

    public static final List<Entry> catalogue = new ArrayList<>();

    /** Adds an entry; namesAndTexts pairs each subtitle file's name with its text (one pair unless fileName is a .zip). */
    public static synchronized void add(String name, String fileName, String... namesAndTexts) {
        Map<String, String> files = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndTexts.length; i += 2) {
            files.put(namesAndTexts[i], namesAndTexts[i + 1]);
        }
        catalogue.add(new Entry(name, fileName, files));
    }

    static void register() {
        StubServers.route("www.videoapp.example", "/subtitle/search/", exchange -> {
            String words = exchange.getRequestURI().getRawPath().substring("/subtitle/search/".length());
            int page = OnlineCatalogBackend.number(StubServers.params(exchange).get("page"), 1);
            List<Map<String, String>> found = new ArrayList<>();
            synchronized (SubtitleBackend.class) {
                for (int i = 0; i < catalogue.size(); i++) {
                    if (matches(catalogue.get(i).name, URLDecoder.decode(words, "UTF-8"))) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("name", catalogue.get(i).name);
                        item.put("spath", ROOT + i + "/" + catalogue.get(i).fileName);
                        found.add(item);
                    }
                }
            }
            StubServers.json(exchange, OnlineCatalogBackend.page(found, page, PAGE_SIZE));
        });
        StubServers.route("www.videoapp.example", "/subtitle/file/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().substring("/subtitle/file/".length()).split("/", 2);
            Entry entry;
            synchronized (SubtitleBackend.class) {
                int index = Integer.parseInt(parts[0]);
                entry = index < catalogue.size() ? catalogue.get(index) : null;
            }
            if (entry == null || parts.length < 2 || !entry.fileName.equals(parts[1])) {
                StubServers.send(exchange, 404, "text/plain", "no such subtitle".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServers.send(exchange, 200, "application/octet-stream", content(entry));
            }
        });
    }

    /** Every word of the query (words split on + or spaces) appears in the name, ignoring case. */
    static boolean matches(String name, String query) {
        for (String word : query.toLowerCase(Locale.ROOT).split("[+\\s]+")) {
            if (!name.toLowerCase(Locale.ROOT).contains(word)) {
                return false;
            }
        }
        return true;
    }

    static byte[] content(Entry entry) throws IOException {
        if (!entry.fileName.toLowerCase(Locale.ROOT).endsWith(".zip")) {
            return entry.files.values().iterator().next().getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : entry.files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
