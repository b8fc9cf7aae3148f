package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the favourites ("star") API of api.magazine.example: each passport's favourites kept in
 * memory, newest first. The ids and signs are md5 sums the app makes with a placeholder salt; the server
 * keeps an id as the app sends it and checks no sign.
 * - GET  /mag/api/star?passport=&page=&page.size=&sign=  -> {"lastPage":bool,"content":[{id,passport,docId,...}]}
 * - GET  /mag/api/star/exist/{id}                        -> true | false
 * - POST /mag/api/star/add, /remove (one object), /batch/add (an array) -> {"code":1} or {"msg":"..."}
 */
final class StarSite implements Site {
    private static final String BASE = "/mag/api/star";

    private final Map<String, List<Map<String, Object>>> stars = new HashMap<>();

    @Override
    public boolean serve(Call call) throws IOException {
        String path = call.path();
        if (!call.host().equals("api.magazine.example") || !(path.equals(BASE) || path.startsWith(BASE + "/"))) {
            return false;
        }
        String action = path.substring(BASE.length());
        synchronized (stars) {
            if (action.isEmpty()) {
                call.json(page(call.param("passport"), call.intParam("page", 1), call.intParam("page.size", 20)));
            } else if (action.startsWith("/exist/")) {
                call.text(String.valueOf(find(action.substring("/exist/".length())) != null));
            } else if (action.equals("/add") || action.equals("/batch/add")) {
                List<Map<String, Object>> items = objects(call.text());
                for (Map<String, Object> item : items) {
                    if (isBlank(item.get("passport")) || isBlank(item.get("docId"))) {
                        call.json("{\"msg\":\"passport and docId are needed\"}");
                        return true;
                    }
                }
                for (Map<String, Object> item : items) {
                    List<Map<String, Object>> list = stars.computeIfAbsent(item.get("passport").toString(), p -> new ArrayList<>());
                    list.removeIf(old -> old.get("docId").equals(item.get("docId")));
                    list.add(0, item);
                }
                call.json(items.isEmpty() ? "{\"msg\":\"nothing to add\"}" : "{\"code\":1}");
            } else if (action.equals("/remove")) {
                List<Map<String, Object>> items = objects(call.text());
                Map<String, Object> item = items.isEmpty() ? null : items.get(0);
                List<Map<String, Object>> list = item == null ? null : stars.get(item.get("passport"));
                boolean removed = list != null && list.removeIf(old -> old.get("docId").equals(item.get("docId")));
                call.json(removed ? "{\"code\":1}" : "{\"msg\":\"not in the favourites\"}");
            } else {
                call.notFound();
            }
        }
        return true;
    }

    private String page(String passport, int page, int size) {
        List<Map<String, Object>> list = stars.getOrDefault(passport, List.of());
        int from = Math.min(Math.max(page - 1, 0) * size, list.size());
        int to = Math.min(from + size, list.size());
        StringBuilder json = new StringBuilder("{\"lastPage\":").append(to >= list.size()).append(",\"content\":[");
        for (int i = from; i < to; i++) {
            json.append(i > from ? "," : "").append(Json.write(list.get(i)));
        }
        return json.append("]}").toString();
    }

    private Map<String, Object> find(String id) {
        for (List<Map<String, Object>> list : stars.values()) {
            for (Map<String, Object> item : list) {
                if (id.equals(item.get("id"))) {
                    return item;
                }
            }
        }
        return null;
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().isBlank();
    }

    /** The objects of a body that is one JSON object or an array of them; none when it is neither. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> objects(String body) {
        try {
            Object json = Json.read(body);
            List<Map<String, Object>> objects = new ArrayList<>();
            for (Object item : json instanceof List ? (List<Object>) json : List.of(json)) {
                if (item instanceof Map) {
                    objects.add((Map<String, Object>) item);
                }
            }
            return objects;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
