package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the magazine content servers: the catalog groups of the shelf and one catalog's releases
 * (api.example/mag/api/release/...), the shelf's head ads (api.example/ad/magazine/androidH/OFFSET-COUNT.html)
 * and the covers, ad images, APKs and magazine zips (img.magazine.example/mag/NAME). Data: data/content/
 * catalogs.json (each catalog with its releases, newest first), head.json and files/. Pages are counted from
 * 1; unknown catalogs and pages past the end give an empty list, as the real API does. The sign parameter is
 * not checked: its key is a placeholder in the app.
 */
final class ContentSite implements Site {
    private static final Pattern HEAD_ADS = Pattern.compile("/ad/magazine/androidH/(\\d+)-(\\d+)\\.html");
    /** A group on the shelf previews this many of its catalog's releases. */
    private static final int GROUP_PREVIEW = 3;

    private final File folder;

    ContentSite(File data) {
        folder = new File(data, "content");
    }

    @Override
    public boolean serve(Call call) throws IOException {
        String path = call.path();
        if (call.host().equals("img.magazine.example") && path.startsWith("/mag/")) {
            call.file(new File(new File(folder, "files"), new File(path).getName()));
            return true;
        }
        if (!call.host().equals("api.example")) {
            return false;
        }
        if (path.equals("/mag/api/release/platform/groupByCatalog")) {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> catalog : page(catalogs(), call, 3)) {
                Map<String, Object> group = new LinkedHashMap<>(catalog);
                List<?> releases = (List<?>) catalog.get("releases");
                group.put("releases", releases.subList(0, Math.min(GROUP_PREVIEW, releases.size())));
                groups.add(group);
            }
            call.json(Json.write(Map.of("releases", groups)));
            return true;
        }
        if (path.equals("/mag/api/release/catalog")) {
            List<Map<String, Object>> releases = Collections.emptyList();
            for (Map<String, Object> catalog : catalogs()) {
                if (catalog.get("nick").equals(call.param("catalog"))) {
                    releases = page(list(catalog.get("releases")), call, 12);
                }
            }
            call.json(Json.write(Map.of("releases", releases)));
            return true;
        }
        Matcher head = HEAD_ADS.matcher(path);
        if (head.matches()) {
            List<Map<String, Object>> ads = list(read("head.json").get("netease_magazines"));
            int from = Math.min(Integer.parseInt(head.group(1)), ads.size());
            int to = Math.min(from + Integer.parseInt(head.group(2)), ads.size());
            call.json(Json.write(Map.of("netease_magazines", ads.subList(from, to))));
            return true;
        }
        return false;
    }

    /** The items of the page named by the call's page and page.size (pages from 1), empty past the end. */
    private static <T> List<T> page(List<T> items, Call call, int defaultSize) {
        int page = call.intParam("page", 1);
        int size = call.intParam("page.size", defaultSize);
        if (page < 1 || size < 1 || (long) (page - 1) * size >= items.size()) {
            return Collections.emptyList();
        }
        int from = (page - 1) * size;
        return items.subList(from, Math.min(from + size, items.size()));
    }

    private List<Map<String, Object>> catalogs() throws IOException {
        return list(Json.read(text("catalogs.json")));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> read(String name) throws IOException {
        return (Map<String, Object>) Json.read(text(name));
    }

    private String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return (List<Map<String, Object>>) value;
    }
}
