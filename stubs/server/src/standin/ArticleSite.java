package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the article servers: the feed's article list (feed.example, paged by offset and count),
 * the articles by docid (content.magazine.example), their images (img.magazine.example/articles/) and
 * videos (flv.media.example and its mirrors flv2 / flv3, under /articles/). Data: stubs/server/data/articles,
 * list.jsonl (one list entry a line, newest first) and doc/DOCID.json (one article each).
 */
final class ArticleSite implements Site {
    private static final Pattern LIST = Pattern.compile("/nc/article/list/([^/]+)/(\\d+)-(\\d+)\\.html");
    private static final Pattern ARTICLE = Pattern.compile("/nc/article/([A-Za-z0-9]+)/full\\.html");
    private static final Pattern MEDIA_HOST = Pattern.compile("flv\\d?\\.media\\.example");
    /** The only list the feed has. */
    static final String LIST_KEY = "T1414463111571";

    private final File dir;

    ArticleSite(File data) {
        dir = new File(data, "articles");
    }

    @Override
    public boolean serve(Call call) throws IOException {
        String host = call.host();
        String path = call.path();
        if (host.equals("feed.example")) {
            Matcher list = LIST.matcher(path);
            if (!list.matches()) {
                return false;
            }
            if (!list.group(1).equals(LIST_KEY)) {
                call.notFound();
                return true;
            }
            call.json(page(Integer.parseInt(list.group(2)), Integer.parseInt(list.group(3))));
            return true;
        }
        if (host.equals("content.magazine.example")) {
            Matcher article = ARTICLE.matcher(path);
            if (!article.matches()) {
                return false;
            }
            File doc = new File(dir, "doc/" + article.group(1) + ".json");
            if (!doc.isFile()) {
                call.notFound();
                return true;
            }
            call.json("{\"" + article.group(1) + "\":" + read(doc) + "}");
            return true;
        }
        if (host.equals("img.magazine.example") && path.startsWith("/articles/")) {
            call.file(new File(dir, "img/" + name(path)));
            return true;
        }
        if (MEDIA_HOST.matcher(host).matches() && path.startsWith("/articles/")) {
            call.file(new File(dir, name(path)));
            return true;
        }
        return false;
    }

    /** The entries from offset on, count at most; an empty list past the end. */
    private String page(int offset, int count) throws IOException {
        List<String> entries = Files.readAllLines(new File(dir, "list.jsonl").toPath(), StandardCharsets.UTF_8);
        entries.removeIf(String::isBlank);
        List<String> page = entries.subList(Math.min(offset, entries.size()), Math.min(offset + count, entries.size()));
        return "{\"" + LIST_KEY + "\":[" + String.join(",", page) + "]}";
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
