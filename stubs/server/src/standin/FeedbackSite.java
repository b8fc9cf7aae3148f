package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the feedback and usage-statistics service behind com.netease.agent.FeedbackSender
 * (http://feedback.magazine.example/agent, form POSTs). Feedback threads are kept in memory, each under the
 * account that opened it; the service's editors answer every message of a thread with the next of the answers in
 * data/feedback/answers.json, and a fetch hands out the answers added since the thread's last fetch. Usage events
 * are counted by name (start and exit by type); GET /agent/event/counts shows the counts.
 */
@SuppressWarnings("unchecked")
final class FeedbackSite implements Site {
    private static final String BASE = "/agent";

    /** One thread: its account, the user's messages and the editors' answers, and how many were fetched. */
    private static final class Thread {
        final String account;
        final List<String> messages = new ArrayList<>();
        final List<String[]> answers = new ArrayList<>();
        int fetched;

        Thread(String account) {
            this.account = account;
        }
    }

    private final List<Object> texts;
    private final Map<String, Thread> threads = new LinkedHashMap<>();
    private final Map<String, Integer> counts = new TreeMap<>();
    private int lastFid = 1000;

    FeedbackSite(File data) throws IOException {
        texts = (List<Object>) Json.read(new String(Files.readAllBytes(
                new File(data, "feedback/answers.json").toPath()), StandardCharsets.UTF_8));
    }

    @Override
    public synchronized boolean serve(Call call) throws IOException {
        if (!call.host().equals("feedback.magazine.example") || !call.path().startsWith(BASE + "/")) {
            return false;
        }
        String path = call.path().substring(BASE.length());
        if (path.equals("/event/counts")) {
            call.json(Json.write(counts));
        } else if (!call.method().equals("POST")) {
            call.reply(405, "text/plain", new byte[0]);
        } else if (path.equals("/feedback/add")) {
            add(call);
        } else if (path.equals("/feedback/reply")) {
            Thread thread = threads.get(call.param("fid"));
            if (thread == null || isBlank(call.param("content"))) {
                call.reply(thread == null ? 404 : 400, "text/plain", new byte[0]);
            } else {
                receive(thread, call.param("content"));
                call.text("ok");
            }
        } else if (path.equals("/feedback/replies")) {
            replies(call);
        } else if (path.equals("/event/batch/add")) {
            events(call);
        } else {
            call.notFound();
        }
        return true;
    }

    private void add(Call call) throws IOException {
        if (isBlank(call.param("content"))) {
            call.reply(400, "text/plain", new byte[0]);
            return;
        }
        String fid = String.valueOf(++lastFid);
        Thread thread = new Thread(call.param("account") == null ? "" : call.param("account"));
        threads.put(fid, thread);
        receive(thread, call.param("content"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("fid", fid);
        call.json(Json.write(answer));
    }

    /** Keeps the user's message and adds the editors' answer to it. */
    private void receive(Thread thread, String content) {
        thread.messages.add(content);
        String text = (String) texts.get((thread.messages.size() - 1) % texts.size());
        thread.answers.add(new String[] {text, String.valueOf(System.currentTimeMillis())});
    }

    private void replies(Call call) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Object fid : (List<Object>) Json.read(call.param("fids"))) {
            Thread thread = threads.get(String.valueOf(fid));
            for (; thread != null && thread.fetched < thread.answers.size(); thread.fetched++) {
                String[] answer = thread.answers.get(thread.fetched);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("fid", fid);
                reply.put("content", answer[0]);
                reply.put("time", Long.parseLong(answer[1]));
                out.add(reply);
            }
        }
        call.json(Json.write(out));
    }

    private void events(Call call) throws IOException {
        Object events = call.param("events") == null ? null : Json.read(call.param("events"));
        if (!(events instanceof List)) {
            call.reply(400, "text/plain", new byte[0]);
            return;
        }
        for (Object item : (List<Object>) events) {
            Map<String, Object> event = (Map<String, Object>) item;
            Object key = "event".equals(event.get("type")) ? event.get("name") : event.get("type");
            counts.merge(String.valueOf(key), 1, Integer::sum);
        }
        call.text("ok");
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
