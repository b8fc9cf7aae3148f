package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad servers, which are not rebuilt: a plain server that lets the in-tree ad SDK run.
 * ad.example/ad/: list?category=..&location=a,b (the category's ads at those locations, with its refresh
 * interval, from data/ads/ads.json; an unknown category gives none), iplocation (city and province of the
 * request's address, loopback included, from data/ads/iplocation.json), stat (POST of
 * [{"id","fid","show","click"}], added up per id and flight), and the files the ads name (img/, page/, apk/,
 * media/). monitor.example: the third-party monitors' show and click URLs, counted. What it received is kept in
 * memory for the tests to read.
 */
public final class AdSite implements Site {
    private static final List<String> FOLDERS = Arrays.asList("img", "page", "apk", "media");
    private static final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private static final Map<String, int[]> stats = new ConcurrentHashMap<>();
    private static final Map<String, String> lastQuery = new ConcurrentHashMap<>();

    private final File folder;

    AdSite(File data) {
        folder = new File(data, "ads");
    }

    /** How many list requests a category got, or how many calls a monitor path (host + path) got. */
    public static int hits(String key) {
        return hits.getOrDefault(key, 0);
    }

    /** The shows and clicks received for an ad and flight: {show, click}. */
    public static int[] received(String id, String fid) {
        int[] counts = stats.get(id + "_" + fid);
        return counts == null ? new int[2] : counts.clone();
    }

    /** A parameter of the last list request for the category. */
    public static String lastQuery(String category, String name) {
        return lastQuery.get(category + "/" + name);
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (call.host().equals("monitor.example")) {
            count("monitor.example" + call.path());
            call.text("");
            return true;
        }
        if (!call.host().equals("ad.example") || !call.path().startsWith("/ad/")) {
            return false;
        }
        String name = call.path().substring(4);
        if (name.equals("list")) {
            list(call);
        } else if (name.equals("iplocation")) {
            call.json(Json.write(location(call.remoteAddress())));
        } else if (name.equals("stat") && call.method().equals("POST")) {
            stat(call);
        } else if (name.indexOf('/') > 0 && FOLDERS.contains(name.substring(0, name.indexOf('/')))) {
            call.file(new File(folder, name.replace("..", "")));
        } else {
            call.notFound();
        }
        return true;
    }

    private void list(Call call) throws IOException {
        String category = String.valueOf(call.param("category"));
        count(category);
        for (String param : Arrays.asList("app_key", "platform", "channel", "sdk_tag", "location")) {
            lastQuery.put(category + "/" + param, String.valueOf(call.param(param)));
        }
        List<String> locations = Arrays.asList(String.valueOf(call.param("location")).split(","));
        Map<?, ?> slot = (Map<?, ?>) read("ads.json").get(category);
        List<Object> ads = new ArrayList<>();
        Object interval = 600L;
        if (slot != null) {
            interval = slot.get("interval");
            for (Object ad : (List<?>) slot.get("ads")) {
                if (locations.contains(((Map<?, ?>) ad).get("location"))) {
                    ads.add(ad);
                }
            }
        }
        call.json(Json.write(Map.of("interval", interval, "ads", ads)));
    }

    private Map<String, Object> location(String address) throws IOException {
        for (Object entry : (List<?>) Json.read(text("iplocation.json"))) {
            Map<?, ?> place = (Map<?, ?>) entry;
            if (address.startsWith((String) place.get("prefix"))) {
                return Map.of("city", place.get("city"), "province", place.get("province"));
            }
        }
        return Map.of("city", "", "province", "");
    }

    private void stat(Call call) throws IOException {
        List<?> records;
        try {
            records = (List<?>) Json.read(call.text());
        } catch (RuntimeException e) {
            call.reply(400, "text/plain", "bad statistics".getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (Object entry : records) {
            Map<?, ?> record = (Map<?, ?>) entry;
            int[] counts = stats.computeIfAbsent(record.get("id") + "_" + record.get("fid"), key -> new int[2]);
            synchronized (counts) {
                counts[0] += ((Number) record.get("show")).intValue();
                counts[1] += ((Number) record.get("click")).intValue();
            }
        }
        call.json(Json.write(Map.of("received", records.size())));
    }

    private static void count(String key) {
        hits.merge(key, 1, Integer::sum);
    }

    private Map<?, ?> read(String name) throws IOException {
        Object value = Json.read(text(name));
        return value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
    }

    private String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }
}
