/*
 * All entry points are static and share one instance, the application context, the channel and app
 * key, and a single-thread executor. Event calls wrap one event in a JSON array and queue a
 * MessageSender; reportStart also queues a SendThread, and sendCachedMessage moves the events kept
 * in the "netease_agent" preferences back onto the queue. Requests carry whatever channel and app
 * key were last set, "" before that. post hands appContext to the proxy lookup, and appContext is
 * null there until init or an event call has run.
 */
package com.netease.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the feedback and usage-statistics service. Feedback calls run on the caller's (worker)
 * thread; usage events are queued on one worker thread and, when they can't be sent, kept on the
 * device until the next start. Every request is a UTF-8 form POST carrying appkey:
 * <ul>
 * <li>/feedback/add: channel, account, content; answers {"fid":"..."}</li>
 * <li>/feedback/reply: fid, content; answers status 200</li>
 * <li>/feedback/replies: fids (JSON array); answers [{"fid","content","time" (ms)}], the replies
 * added since the last fetch</li>
 * <li>/event/batch/add: channel, events (JSON array of {"type":"start|exit|event","name","param",
 * "time" (ms)}); answers status 200</li>
 * </ul>
 */
public class FeedbackSender {

	private static final String BASE_URL = "http://feedback.magazine.example/agent";
	private static final String TAG = "MobileAgent";
	private static final String KEY_CACHED_MESSAGE = "cached_message";

	/**
	 * Set by init and shared with the queued senders; null until init or the first event call.
	 */
	static FeedbackSender instance;
	static Context appContext;

	private static String channel = "";
	private static String appKey = "";
	/**
	 * Tasks on this single thread run one at a time in submission order, so two sends never post
	 * at once.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static void setChannel(String value) {
		channel = value;
	}

	public static void setAppKey(String value) {
		appKey = value;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context is
	 * replaced on every call.
	 */
	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext();
		if (instance == null) {
			instance = new FeedbackSender();
		}
	}

	/**
	 * Reports the start, then sends the events that earlier runs kept.
	 */
	public static void reportStart(Context context) {
		record(context, "start", null, null);
		// Both tasks go to the same executor, so the start event is handled before SendThread
		// runs.
		worker.execute(new SendThread(instance));
	}

	public static void reportExit(Context context) {
		record(context, "exit", null, null);
	}

	public static void sendEvent(Context context, String name) {
		record(context, "event", name, null);
	}

	public static void sendEvent(Context context, String name, String param) {
		record(context, "event", name, param);
	}

	private static void record(Context context, String type, String name, String param) {
		if (instance == null) {
			init(context);
		}
		try {
			JSONObject event = new JSONObject();
			event.put("type", type);
			// JSONObject.put with a null value removes the key, so start and exit events have no
			// name or param fields.
			event.put("name", name);
			event.put("param", param);
			// The time is taken at the call, so events that are queued or kept carry it unchanged.
			event.put("time", System.currentTimeMillis());
			worker.execute(new MessageSender(instance, appContext, new JSONArray().put(event), null));
		} catch (JSONException e) {
			AgentLogger.logError(TAG, "Bad event " + name);
		}
	}

	/**
	 * Starts a feedback thread; returns its id, or null when it was not created.
	 */
	public static String send(String account, String content) {
		try {
			HttpURLConnection conn = post("/feedback/add", "appkey", appKey, "channel", channel,
					"account", account, "content", content);
			// Any other status, a body that isn't JSON, or a missing "fid" gives null; optString
			// with a null fallback returns null for an absent key.
			if (conn.getResponseCode() == 200) {
				return new JSONObject(read(conn)).optString("fid", null);
			}
		} catch (Exception e) {
			AgentLogger.logError(TAG, "Feedback not sent: " + e);
		}
		return null;
	}

	/**
	 * Adds a message to the thread fid; returns the HTTP status, or -1 when the service can't be
	 * reached.
	 */
	public static int sendReply(String fid, String content) {
		try {
			return post("/feedback/reply", "appkey", appKey, "fid", fid, "content", content)
					.getResponseCode();
		} catch (IOException e) {
			AgentLogger.logError(TAG, "Reply not sent: " + e);
			return -1;
		}
	}

	/**
	 * Returns the replies to the threads fids that are new since the last fetch (key fid, value
	 * text, timestamp), or null when they could not be fetched.
	 */
	public static List<EventRecord> fetchRecords(List<String> fids) {
		try {
			HttpURLConnection conn = post("/feedback/replies", "appkey", appKey, "fids",
					new JSONArray(fids).toString());
			if (conn.getResponseCode() == 200) {
				JSONArray replies = new JSONArray(read(conn));
				List<EventRecord> records = new ArrayList<EventRecord>();
				// A reply missing fid, content or time makes getString or getLong throw, so the
				// whole call returns null rather than a partial list.
				for (int i = 0; i < replies.length(); i++) {
					JSONObject reply = replies.getJSONObject(i);
					EventRecord record = new EventRecord();
					record.setKey(reply.getString("fid"));
					record.setValue(reply.getString("content"));
					record.setTimestamp(new Date(reply.getLong("time")));
					records.add(record);
				}
				return records;
			}
		} catch (Exception e) {
			AgentLogger.logError(TAG, "Replies not fetched: " + e);
		}
		return null;
	}

	/**
	 * The events kept on the device as a JSON array, or "" when there are none.
	 */
	static String loadCachedMessage(Context context) {
		String message = prefs(context).getString(KEY_CACHED_MESSAGE, null);
		return TextUtils.isEmpty(message) ? "" : message;
	}

	/**
	 * Takes the kept events off the device and queues them; send keeps them again if that fails.
	 */
	static void sendCachedMessage(FeedbackSender agent, Context context, String message) {
		// commit writes synchronously, so the key is gone before the sender is queued; a failed
		// resend then appends these events to an empty or newer list, not to a copy of themselves.
		prefs(context).edit().remove(KEY_CACHED_MESSAGE).commit();
		worker.execute(new MessageSender(agent, context, new JSONArray(), message));
	}

	/**
	 * Sends the events of message (a JSON array, or null) and payload in one request, and adds
	 * them to the kept events when it fails.
	 */
	void send(Context context, JSONArray payload, String message) throws Exception {
		// Kept events go first and the new payload after them: three kept and one new post four
		// events in that order. Malformed kept text makes JSONArray throw out of send.
		JSONArray events = TextUtils.isEmpty(message) ? new JSONArray() : new JSONArray(message);
		for (int i = 0; i < payload.length(); i++) {
			events.put(payload.get(i));
		}
		if (events.length() == 0) {
			return;
		}
		int status;
		try {
			status = post("/event/batch/add", "appkey", appKey, "channel", channel, "events",
					events.toString()).getResponseCode();
		} catch (IOException e) {
			// An unreachable server is handled like a non-200 status, so the batch is kept.
			status = -1;
		}
		if (status != 200) {
			String cached = loadCachedMessage(context);
			// The kept list is read again at this point, so events stored meanwhile by other
			// failed sends are added to, not overwritten.
			JSONArray kept = cached.length() == 0 ? new JSONArray() : new JSONArray(cached);
			for (int i = 0; i < events.length(); i++) {
				kept.put(events.get(i));
			}
			prefs(context).edit().putString(KEY_CACHED_MESSAGE, kept.toString()).commit();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("netease_agent", Context.MODE_PRIVATE);
	}

	/**
	 * Posts the form (name, value, ...); on a WAP network through the carrier's proxy.
	 */
	private static HttpURLConnection post(String path, String... form) throws IOException {
		StringBuilder body = new StringBuilder();
		// The varargs are name, value pairs; a trailing unpaired name is dropped, names are
		// written unencoded, and null values become empty.
		for (int i = 0; i + 1 < form.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(form[i]).append('=')
					.append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
		}
		URL url = new URL(BASE_URL + path);
		String proxy = NetworkUtil.getProxyAddress(appContext);
		// A non-null proxy address is used as an HTTP proxy on port 80; null means a direct
		// connection.
		HttpURLConnection conn = (HttpURLConnection) (proxy == null ? url.openConnection()
				: url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy, 80))));
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		// setDoOutput switches the method to POST; getOutputStream connects, so the timeouts and
		// headers must be set before it.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
