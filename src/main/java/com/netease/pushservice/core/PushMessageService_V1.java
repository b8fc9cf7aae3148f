/*
 * Runs a background Android service that holds one MQTT connection to a push server and relays
 * what arrives as permission-guarded broadcasts to apps on the device. Start requests go through
 * onStartCommand or onStart into prepareStart, which either handles a one-off request (uninstall,
 * ack, reconnect data, cancel bind) or hands connecting to a ConnectTask thread. tryToConnect logs
 * in, starts the heartbeat timer and replays per-domain reconnect state; a failure runs
 * doConnectionLostWork and then tryToReconnect, which backs off and calls tryToConnect again.
 * Incoming publishes reach publishArrived, which dispatches on "domain/type" topics, drops
 * duplicates through receivedMessages and records the newest timestamps in reconnectDataMap so
 * they can be resent on the next login.
 */
package com.netease.pushservice.core;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.netease.pushservice.config.DataFileStore;
import com.netease.pushservice.config.Logger;
import com.netease.pushservice.config.PushUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the client's simple handler in createMqttClient, so the MQTT client calls
 * publishArrived and connectionLost on this service.
 */
public class PushMessageService_V1 extends Service implements MqttSimpleCallback {

	static final String logTag = Logger
			.makeTag(PushMessageService_V1.class);
	private String host;
	private int port;
	private SharedPreferences prefs;
	/**
	 * Set after the first connect in prepareStart and cleared in disconnectFromBroker; while it is
	 * true, a start intent carrying "pomelo_has_service" is still processed instead of stopping
	 * the service.
	 */
	private boolean serviceStarted;

	// use to generate MQTT clientId and uuid
	private String clientId;
	String deviceId;
	private int androidMajorVersion;

	/**
	 * Static and synchronized, so every instance shares one table. getStatus stores 0 or 1
	 * depending on the connection, publishArrived stores 3 for a successful registerack and 2 for
	 * a failed one, and doConnectionLostWork clears it.
	 */
	static Hashtable<String, Integer> domainStatusMap = new Hashtable<String, Integer>();
	/**
	 * Static; used as the first delay of each heartbeat task and reset to 60000 ms whenever the
	 * connection is torn down.
	 */
	static long heartBeatInterval = 60000L;
	private HeartBeatTask heartBeatTask;
	/**
	 * Cleared by every successful tryToConnect.
	 */
	boolean reconnectPending;
	/**
	 * When set, prepareStart runs onCreate again to rebuild configuration and client before
	 * connecting.
	 */
	boolean pendingStart;
	/**
	 * Holds recent non-duplicate messages so a redelivered one is recognised through
	 * PushMessage.equals; addReceivedMessageToStore keeps it to at most 101 entries.
	 */
	private ConcurrentLinkedQueue<PushMessage> receivedMessages = new ConcurrentLinkedQueue<PushMessage>();
	/**
	 * One timer thread runs every heartbeat task; setHeartBeat keeps a single task scheduled on
	 * it.
	 */
	private final Timer backgroundTimer = new Timer("backgroundTimer");
	private MessageServiceStub serviceBinder = new PushOperations(this);
	/**
	 * Newest broadcast, attachment and specify timestamps seen, each taken from the last element
	 * of a message array.
	 */
	private long broadcastTimestamp;
	private long attachmentTimestamp;
	private long specifyTimestamp;
	/**
	 * Per-domain DomainConfig: primary is the newest broadcast timestamp, secondary the newest
	 * attachment timestamp, headers map user to newest specify timestamp, and extras map user to
	 * its bind value. It stays null until the first write, and tryToConnect uses that null to
	 * choose between a plain reconnect broadcast and a reconnect2 replay.
	 */
	Map<String, DomainConfig> reconnectDataMap = null;

	// 用于保存默认服务器域名对应的公网ip
	private String[] localIps;
	/**
	 * Filled from reconnect2_ack replies and reset to null on every connect; specify messages are
	 * accepted only from these domains unless skipDomainCheck is set.
	 */
	List<String> verifiedDomains = null;
	private boolean prepared;
	private ServiceStartReceiver occupyServiceReceiver;
	String sdkVersion;
	private NetworkChangeReceiver networkReceiver;
	/**
	 * Counts specify messages rejected for an unverified domain; the third rejection sets
	 * skipDomainCheck.
	 */
	private int domainFailureCount;
	private boolean skipDomainCheck;
	int successfulHeartBeats;
	/**
	 * Number of reconnect attempts since the last successful login; tryToReconnect uses it to
	 * choose reconnectDelay.
	 */
	private int reconnectCount;
	private int reconnectDelay;
	IMqttClient mqttClient;
	private String sdkKey;
	/**
	 * Domains read from uninstall.dat at login and sent once by sendUninstallMessage.
	 */
	private Set<String> pendingUninstalls;

	/**
	 * Builds the action used to start this service; prepareStart also uses it when the system
	 * restarts the service with a null intent.
	 */
	public static Intent createIntent() {
		Logger.debug(logTag, "getIntent()...");
		return new Intent("netease.pomelo.push.messageservice_V1");
	}

	/**
	 * 获取服务端发来的domain状态信息
	 */
	final Integer getStatus(String domain) {
		Logger.debug(logTag, "getStatus()...");
		// An unknown domain is recorded as 1 when connected and 0 otherwise, and a stored 0 is
		// raised to 1 once connected. Stored 2 and 3 from registerack are returned unchanged, so a
		// domain registered earlier keeps 3 until the connection is lost.
		Integer status = Integer.valueOf(0);
		if (domainStatusMap.containsKey(domain)) {
			status = domainStatusMap.get(domain);
			if ((status.intValue() == 0) && (isConnected())) {
				status = Integer.valueOf(1);
				domainStatusMap.put(domain, status);
			}
		} else {
			if (isConnected()) {
				status = Integer.valueOf(1);
			}
			domainStatusMap.put(domain, status);
		}
		return status;
	}

	/**
	 * 把接收到的消息缓存起来
	 */
	private JSONArray addReceivedMessageToStore(String topic, String message,
			boolean isSpecify) {
		Logger.debug(logTag, "addReceivedMessageToStore()...");
		JSONArray ret = new JSONArray();

		// Parses the payload as a JSON array and wraps each element with the topic, so two
		// messages are duplicates only if their PushMessage values are equal. The result holds
		// only the payloads of new messages, so callers treat an empty array as all duplicates.
		try {
			JSONArray jsonMessageArray = new JSONArray(message);
			for (int i = 0; i < jsonMessageArray.length(); i++) {
				JSONObject jsonMessage = jsonMessageArray.getJSONObject(i);
				PushMessage pushMessage = new PushMessage(topic, jsonMessage);
				boolean isDuplicated = receivedMessages.contains(pushMessage);
				if (isDuplicated) {
					Logger.debug(logTag, "message is duplicated and will be threw away.");
				}
				// 如果缓存队列已经大于100个，则删除最早的一个
				if (receivedMessages.size() > 100) {
					receivedMessages.poll();
				}

				if (!isDuplicated) {
					// Specify messages are checked against the cache but never added to it, so the
					// dedup of later specify messages depends on the cache filled by other paths.
					if (!isSpecify) {
						Logger.debug(logTag, "it is not a specify message, so add into cache queue.");
						receivedMessages.add(pushMessage);
					}
					ret.put(pushMessage.getMessage());
					Logger.info(logTag, "add message to cache queue and prepare to broadcast. "
							+ "Right now the queue size is "
							+ receivedMessages.size());
				}
			}
		} catch (JSONException e) {
			Logger.info(logTag, "new JSONArray failed --> JSON exception", e);
			// Returns the payloads collected before the element that failed to parse, not an empty
			// array.
			return ret;
		}
		return ret;
	}

	/**
	 * 广播连接相关的操作信息(如连接中断，发送失败等)
	 */
	void broadcastSystemInfo(MessageType messageType, int resultCode) {
		Logger.debug(logTag, "broadcastSystemInfo()...");
		// The result code is passed as text, e.g. 520 becomes "520", and the broadcast action is
		// the fixed prefix followed by "_G3".
		String processResult = PushUtils.transformJSONData(
				messageType, null,  null, "" + resultCode);
		String action = "com.netease.pushservice.core.PushMessageService_V";
		broadcastServiceMessage(action, messageType.toString(),
				processResult,  "_G3");
	}

	/**
	 * 当接收到广播信息后，广播消息给manager
	 */
	private void broadcastReceivedMessage(MessageType messageType,
			String domain, String topic, String message) {
		Logger.debug(logTag, "broadcastReceivedMessage()...");
		String action;
		switch (messageType) {
		case broadcast:
		case specify:
		case attachment:
			// Only broadcast and attachment update timestamps here; specify timestamps are
			// recorded in ackMessage. The full payload is still broadcast with "_G3" even when
			// timestamp parsing fails.
			try {
				JSONArray messageArray = new JSONArray(message);
				// The last array element is taken as the newest message; its timestamp is saved
				// for reconnect and announced on the domain's "_S3" action.
				JSONObject jsonMessage = messageArray.getJSONObject(messageArray
						.length() - 1);
				if (messageType == MessageType.broadcast) {
					broadcastTimestamp = jsonMessage.getLong("timestamp");
					setReconnectData(domain, messageType, null, String.valueOf(broadcastTimestamp));
					broadcastServiceMessage(domain, messageType.toString(),
							String.valueOf(broadcastTimestamp),
							"_S3");
				} else if (messageType == MessageType.attachment) {
					attachmentTimestamp = jsonMessage.getLong("timestamp");
					setReconnectData(domain, messageType, null, String.valueOf(attachmentTimestamp));
					broadcastServiceMessage(domain, messageType.toString(),
							String.valueOf(attachmentTimestamp),
							"_S3");
				}
			} catch (JSONException e) {
				Logger.info(logTag,"new JSONObject failed --> JSON exception ", e);
			}
			broadcastServiceMessage(domain, topic, message,
					"_G3");
			break;
		case registerack:
		case bindack:
		case cancel_bindack:
		case reportInfoack:
			// Acknowledgements go to the domain's "/sys" action, e.g. domain "a" gives action
			// "a/sys_G3".
			action = domain + "/sys";
			broadcastServiceMessage(action, topic, message,
					"_G3");
			break;
		default:
			Logger.warn(logTag, "broadcast message is error format --> Message is error.");
		}
	}

	/**
	 * increament每个domain下发送的消息时间
	 */
	void setReconnectData(String domain, MessageType messageType,
			String key, String value) {
		Logger.debug(logTag, "setReconnectData()...");
		DomainConfig reconnectData;
		// The map is created lazily, and a domain without an entry gets a fresh DomainConfig that
		// is stored by the final put.
		if (reconnectDataMap == null) {
			reconnectDataMap = new HashMap<String, DomainConfig>();
		}

		if (reconnectDataMap.containsKey(domain)) {
			reconnectData = reconnectDataMap.get(domain);
		} else {
			reconnectData = new DomainConfig();
		}

		switch (messageType) {
		// Uninstall drops the whole domain entry and returns before the final put, so it is not
		// recreated.
		case uninstall:
			if (reconnectDataMap.containsKey(domain)) {
				reconnectDataMap.remove(domain);
			}
			return;
		case bind:
			// Binding stores the value as the user's extra and, for a new user, seeds the header
			// timestamp with "0", so reconnect data lists the user before any specify message
			// arrives.
			Map<String, String> extraInfoMaps = reconnectData.getExtras();
			extraInfoMaps.put(key, value);
			reconnectData.setExtras(extraInfoMaps);

			if (!reconnectData.getHeaders().containsKey(key)) {
				reconnectData.getHeaders().put(key, "0");
			}
			break;
		case broadcast:
			// Timestamps only move forward: with a stored 1000, a value of 900 is ignored and 1200
			// replaces it.
			if (Long.parseLong(value) > Long.parseLong(reconnectData
					.getPrimary())) {
				reconnectData.setPrimary(value);
			}
			break;
		case attachment:
			if (Long.parseLong(value) > Long.parseLong(reconnectData
					.getSecondary())) {
				reconnectData.setSecondary(value);
			}
			break;
		case specify:
			// Specify timestamps are written unconditionally, so the last call wins even if it is
			// older.
			Map<String, String> headerMaps = reconnectData.getHeaders();
			headerMaps.put(key, value);
			reconnectData.setHeaders(headerMaps);
			break;
		case cancel_bindack:
			// Cancelling removes the user from both extras and headers, so getReconnectData no
			// longer reports it.
			Map<String, String> AckExtraInfoMaps = reconnectData.getExtras();
			if (AckExtraInfoMaps.containsKey(key)) {
				AckExtraInfoMaps.remove(key);
			}
			Map<String, String> AckHeaderMaps = reconnectData.getHeaders();
			if (AckHeaderMaps.containsKey(key)) {
				AckHeaderMaps.remove(key);
			}
			reconnectData.setHeaders(AckHeaderMaps);
			reconnectData.setExtras(AckExtraInfoMaps);
			break;
		}

		// Storing again is a no-op for an existing entry but needed to keep a newly created one.
		reconnectDataMap.put(domain, reconnectData);
	}

	/**
	 * 向服务器ack消息
	 */
	private void ackMessage(String domain, String message) {
		Logger.debug(logTag, "ackMessage()...");
		Logger.debug(logTag, "receive ack message : " + message);
		try {
			// Ack payloads are stored under the domain's specify topic with isSpecify false, so
			// they enter the dedup cache and a redelivery produces an empty array.
			JSONArray pushMessage = addReceivedMessageToStore(
					domain + "/" + MessageType.specify.toString(), message, false);
			if (pushMessage.length() == 0) {
				Logger.debug(logTag, "ack message is duplicated");
			} else {
				// The AckThread receives only the newly seen messages, never the duplicates.
				new AckThread(this, domain, pushMessage).start();

				JSONObject jsonMessage = pushMessage.getJSONObject(pushMessage
						.length() - 1);

				String tempUser = jsonMessage.getString("user");
				specifyTimestamp = jsonMessage.getLong("timestamp");
				setReconnectData(domain, MessageType.specify, tempUser, String.valueOf(specifyTimestamp));

				// Apps receive "domain:user/timestamp", e.g. "a:u1/1700".
				String specifyInfo = domain + ":" + tempUser + "/"
						+ String.valueOf(specifyTimestamp);
				broadcastServiceMessage(domain, MessageType.specify.toString(),
						specifyInfo, "_S3");

				Logger.info(logTag, "last received specify message timestamp: "
						+ specifyTimestamp);
			}
		} catch (JSONException e) {
			Logger.info(logTag, "ack message is error format.", e);
		}
	}

	/**
	 * broadcast service message
	 */
	private void broadcastServiceMessage(String domain, String topic,
			String message, String broadcastLevel) {
		Logger.debug(logTag, "broadcastServiceMessage()...");
		Intent broadcastIntent = new Intent();
		// The flag lets apps in a stopped state still receive the broadcast, and the permission
		// argument limits delivery to receivers holding that permission.
		broadcastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		broadcastIntent.setAction(domain + broadcastLevel);
		broadcastIntent.putExtra("topic", topic);
		broadcastIntent.putExtra("message", message);
		sendBroadcast(broadcastIntent,
				"com.android.permission.SEND_NETEASE_POMELO_PUSH_MESSAGE_SERVICE");
	}

	/**
	 * 判断消息的code码是否是返回success
	 */
	private boolean isSuccess(String message, int code) {
		Logger.debug(logTag, "isSuccess()...");
		// If the message does not parse or lacks "code", resultCode stays 0 and that 0 is what
		// gets compared.
		int resultCode = 0;
		JSONObject json;
		try {
			json = new JSONObject(message);
			resultCode = json.getInt("code");
		} catch (JSONException e) {
			Logger.debug(logTag, "get message code failed --> JSON exception", e);
		}
		if (resultCode == code) {
			return true;
		}
		return false;
	}

	/**
	 * 设置心跳检测任务
	 */
	void setHeartBeat(long period) {
		Logger.debug(logTag, "setHeartBeat()...");
		// A cancelled TimerTask cannot be scheduled again, so a new HeartBeatTask is created and
		// the old one cancelled, leaving one task running at a time.
		if (this.heartBeatTask != null) {
			Logger.info(logTag, "heart beat task is canceled.");
			this.heartBeatTask.cancel();
		}
		this.heartBeatTask = new HeartBeatTask(this);
		// The first run waits heartBeatInterval and later runs repeat every period.
		backgroundTimer.schedule(this.heartBeatTask, heartBeatInterval, period);
		Logger.debug(logTag, "set a heart beat task, heart beat interval is: " + heartBeatInterval + "ms.");
	}

	/**
	 * 在启动服务前的准备工作 1)注册广播接收本服务已经启动的广播 2)设置log级别
	 * 3)如果设备上已有更高版本的服务，则取消启动 4)处理卸载、ack、重连及取消绑定的请求
	 */
	private void prepareStart(Intent intent, int startId) {
		Logger.debug(logTag, "prepareStart()...");
		// Set first so that onCreate on old Android versions does not call prepareStart a second
		// time.
		prepared = true;
		if (intent == null) {
			intent = createIntent();
		}
		// Registered once and unregistered in disconnectFromBroker.
		if (this.occupyServiceReceiver == null) {
			Logger.info(logTag, "register start service listener.");
			this.occupyServiceReceiver = new ServiceStartReceiver(this);
			registerReceiver(this.occupyServiceReceiver, new IntentFilter(
					"com.netease.pomelo.startservice_G3"));
		}
		if (intent.hasExtra("logLevel")) {
			Logger.setLogLevel(intent.getIntExtra("logLevel", 3));
		}
		// Requests are processed unless the intent carries "pomelo_has_service" while this service
		// has not started, in which case the service tears itself down.
		if ((!intent.hasExtra("pomelo_has_service")) || (this.serviceStarted)) {
			// Uninstall is handled independently of the else-if chain below, so one intent can
			// carry both an uninstall and one other request. The domain is also written to
			// uninstall.dat so it is resent on the next login until the server acknowledges it.
			if (intent.hasExtra("pomelo_uninstall")) {
				Logger.debug(logTag, "receive uninstall message");
				String uninstallDomain = intent
						.getStringExtra("pomelo_uninstall");
				setReconnectData(uninstallDomain, MessageType.uninstall, null, null);
				DataFileStore.writeValue("uninstall.dat",uninstallDomain);
			}
			if ((intent.hasExtra("pomelo_ack_domain"))
					&& (intent.hasExtra("pomelo_ack_message"))) {
				Logger.debug(logTag, "receive ack message extra");
				ackMessage(intent.getStringExtra("pomelo_ack_domain"),
						intent.getStringExtra("pomelo_ack_message"));
			} else if ((intent.hasExtra("pomelo_reconnect_message"))
					&& (intent.hasExtra("pomelo_reconnect_domain"))) {
				Logger.debug(logTag, "receive reconnect message");
				// The reconnect data is merged into reconnectDataMap first and then forwarded to
				// the server unchanged as reconnect2.
				transformDataToReconnectMap(intent
						.getStringExtra("pomelo_reconnect_domain"),
						intent.getStringExtra("pomelo_reconnect_message"));
				send(MessageType.reconnect2,
						intent.getStringExtra("pomelo_reconnect_domain"),
						intent.getStringExtra("pomelo_reconnect_message"));
			} else if (intent.hasExtra("com.netease.pomelo.cancle_bind_G3")) {
				Logger.debug(logTag, "receive cancel bind message");
				String message = intent
						.getStringExtra("com.netease.pomelo.cancle_bind_G3");
				// The extra has the form "domain:user"; the user is stored with an empty bind
				// value and keeps its header timestamp.
				if (message.contains(":")) {
					String domain = message.split(":")[0];
					String tempUser = message.split(":")[1];
					setReconnectData(domain, MessageType.bind, tempUser, "");
				}
			} else if (this.pendingStart) {
				onCreate();
				connect(intent, startId);
			} else if ((!this.serviceStarted)
					&& (PushUtils.getServiceVersion(this) <= 1)) {
				connect(intent, startId);
				this.serviceStarted = true;
			}
		}else{
			Logger.debug(logTag, "device has another larger version service, no need this service");
			onDestroy();
			stopSelf();
		}
		
	}

	/*
	 * 获取domain
	 */
	private void getDomains(String message) {
		Logger.debug(logTag, "getDomains()...");
		// The list is created even when the reply holds no domains, so afterwards it is non-null
		// but may be empty.
		if (verifiedDomains == null) {
			verifiedDomains = new ArrayList<String>();
		}

		JSONObject json;
		try {
			json = new JSONObject(message);
			String domains = json
					.getString("domains");
			if ((domains == null) || (domains.equals(""))) {
				return;
			}
			// 有可能服务器一次返回多个domain
			if (!domains.contains(";")) {
				verifiedDomains.add(domains);
			} else {
				String[] strs = domains.split(";");
				for (String str : strs) {
					verifiedDomains.add(str);
				}
			}
		} catch (JSONException e) {
			Logger.info(logTag, "get message domains failed --> JSON exception", e);
		}
	}

	private void createMqttClient(String host, int port) {
		// The host and port are joined with '@' into the URL handed to
		// MqttClient.createMqttClient.
		String url = "tcp://" + host + "@" + port;
		try {
			mqttClient = MqttClient.createMqttClient(url, null);
			mqttClient.registerSimpleHandler(this);
		} catch (MqttException e) {
			// A null client makes start, tryToConnect and send tear the service down.
			mqttClient = null;
			Logger.info(logTag, "create client failed --> mqtt exception", e);
		}
	}

	/**
	 * 把reconnect的信息按格式转换到DomainConfig结构
	 */
	private void transformDataToReconnectMap(String domain, String message) {
		Logger.debug(logTag, "transformDataToReconnectMap()...");
		DomainConfig reconnectData;
		if (reconnectDataMap == null) {
			reconnectDataMap = new HashMap<String, DomainConfig>();
		}

		if (reconnectDataMap.containsKey(domain)) {
			reconnectData = reconnectDataMap.get(domain);
		} else {
			reconnectData = new DomainConfig();
		}

		JSONObject json;
		try {
			// Expected fields: "broadcast" and "attachment" as "domain:timestamp", and "users" as
			// ';'-separated "domain:user:timestamp:extra" entries; a broadcast or attachment value
			// for another domain is ignored.
			json = new JSONObject(message);
			if (json.has("broadcast")) {
				String tempPrimary = json
						.getString("broadcast");
				if (tempPrimary.contains(domain + ":")) {
					tempPrimary = tempPrimary.replace(domain + ":", "");
					reconnectData.setPrimary(tempPrimary);
				}
			}

			if (json.has("attachment")) {
				String tempSecondary = json
						.getString("attachment");
				if (tempSecondary.contains(domain + ":")) {
					tempSecondary = tempSecondary.replace(domain + ":", "");
					reconnectData.setSecondary(tempSecondary);
				}
			}

			if (json.has("users")) {
				String tempHeaders = json
						.getString("users");
				String[] headers;
				if (tempHeaders.contains(";")) {
					headers = tempHeaders.split(";");
				} else {
					headers = new String[1];
					headers[0] = tempHeaders;
				}
				for (String header : headers) {
					// Trace: "a:u1:1700:x" for domain "a" becomes "u1:1700:x", splits into three
					// parts, and stores header u1=1700 and extra u1=x. An empty extra, as in
					// "u1:1700:", splits into only two parts because String.split drops trailing
					// empty strings.
					if (header.contains(domain + ":")) {
						header = header.replace(domain + ":", "");
					}
					String[] infos = null;
					if (header.contains(":")) {
						infos = header.split(":");
					}
					if ((infos == null) || (infos.length != 3)) {
						Logger.debug(logTag, "reconnect data is error format.");
						// Returning here skips the final put: a newly created config is discarded,
						// while an existing one keeps the users added before the bad entry.
						return;
					}
					reconnectData.getHeaders().put(infos[0], infos[1]);
					reconnectData.getExtras().put(infos[0], infos[2]);
				}
			}
		} catch (JSONException e) {
			Logger.info(logTag, "transform data failed --> JSON exception", e);
		}
		reconnectDataMap.put(domain, reconnectData);
	}

	/**
	 * 获取连接失败的domain及user
	 */
	private Map<String, List<String>> getFailedUsers(String message) {
		Logger.debug(logTag, "getFailedUsers()...");
		Map<String, List<String>> failedUsersMap = new HashMap<String, List<String>>();
		JSONObject json;
		try {
			json = new JSONObject(message);
			String domainUsers = json
					.getString("users");
			if ((domainUsers == null) || (domainUsers.equals(""))) {
				return failedUsersMap;
			}
			// Groups "domain:user" entries by domain, e.g. "a:u1;a:u2;b:u3" gives a=[u1,u2] and
			// b=[u3].
			String[] entries = domainUsers.split(";");
			for (String entry : entries) {
				String domain = entry.split(":")[0];
				String tempUser = entry.split(":")[1];
				List<String> userList;
				if (!failedUsersMap.containsKey(domain)) {
					userList = new ArrayList<String>();
				} else {
					userList = failedUsersMap.get(domain);
				}
				userList.add(tempUser);
				failedUsersMap.put(domain, userList);

			}
		} catch (JSONException e) {
			Logger.info(logTag, "get message domains failed --> JSON exception", e);
		}
		return failedUsersMap;
	}

	/**
	 * connect to the mqtt server.
	 */
	private void connect(Intent intent, int startId) {
		Logger.debug(logTag, "connect()...");
		Logger.debug(logTag, "client is connect to host: " + host + ", port: "
				+ port);
		// Connecting runs on a separate thread named "ServiceConnection", so the caller of
		// prepareStart does not block on network work.
		Thread t = new Thread(new ConnectTask(this, intent, startId),
				"ServiceConnection");
		t.start();
	}

	/**
	 * 获取返回消息中的user
	 */
	private String extractUser(String message) {
		Logger.debug(logTag, "extractUser()...");
		JSONObject json;
		String user = null;
		try {
			json = new JSONObject(message);
			// Returns null when the message does not parse or has no "user".
			user = json.getString("user");
		} catch (JSONException e) {
			Logger.debug(logTag, "get message user failed --> JSON exception", e);
		}
		return user;
	}

	/**
	 * broadcast service action
	 */
	private void broadcastServiceAction(String action) {
		Logger.debug(logTag, "broadcastServiceAction()...");
		Intent broadcastIntent = new Intent();
		// Unlike broadcastServiceMessage this sends no permission or flags; the action is the same
		// one ServiceStartReceiver listens for.
		broadcastIntent.setAction(action);
		sendBroadcast(broadcastIntent);
	}

	/**
	 * 判断域名解析出的ip是否在本地保存的ip列表中
	 */
	private boolean checkDomain(String domain) {
		Logger.debug(logTag, "checkDomain()...");
		InetAddress[] addrs = null;
		// Returns true when any resolved address of the domain equals any stored IP; a failed
		// lookup or a missing stored list gives false.
		try {
			addrs = InetAddress.getAllByName(domain);
		} catch (UnknownHostException e) {
			Logger.warn(logTag, "get ip address error");
		}
		if ((addrs == null) || (localIps == null)) {
			return false;
		}
		for (String ip1 : localIps) {
			for (InetAddress addr : addrs) {
				String ip2 = addr.getHostAddress();
				if (ip1.equals(ip2)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断网络是否可用
	 */
	final boolean isNetworkOpened() {
		Logger.debug(logTag, "isNetworkOpened()...");
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// The active network must be both available and connected.
		if ((cm.getActiveNetworkInfo() != null)
				&& (cm.getActiveNetworkInfo().isAvailable())
				&& (cm.getActiveNetworkInfo().isConnected())) {
			Logger.debug(logTag, "network is available.");
			return true;
		}

		Logger.debug(logTag, "network is unavailable.");
		return false;
	}

	/**
	 * try to connect to the server
	 */
	final boolean tryToConnect() {
		Logger.debug(logTag, "tryToConnect()...");
		try {
			// The verify payload carries the SDK key and is passed in the connect call below.
			String dataToSend = PushUtils.transformJSONData(
					MessageType.verify,  null,  null, this.sdkKey,
					String.valueOf(6002));
			if (mqttClient == null) {
				onDestroy();
				stopSelf();
				return false;
			}
			// Each session starts with no verified domains and domain checks on, until a
			// reconnect2 replay or reconnect2_ack changes that.
			skipDomainCheck = false;
			verifiedDomains = null;
			mqttClient.connect(this.clientId, false, (short) 32767,
					MessageType.verify.toString(), 1,
					dataToSend, false);
			setHeartBeat(heartBeatInterval);
			reconnectPending = false;
			this.reconnectCount = 0;
			// Without stored state, apps are asked through a broadcast to reconnect. Otherwise the
			// stored state is replayed at once, and specify messages are accepted from any domain
			// until the server's reply arrives.
			if (this.reconnectDataMap == null) {
				broadcastServiceMessage("com.netease.pomelo.pushservice.reconnect", MessageType.reconnect.toString(),"","_S3");
			}else {
				skipDomainCheck = true;
				String dataToReconnect = getReconnectData();
				send(MessageType.reconnect2, null, dataToReconnect);
			}
			// Uninstalls still pending on disk are sent again on every login.
			if (DataFileStore.dataFileExists("uninstall.dat")) {
				this.pendingUninstalls = DataFileStore.getValues("uninstall.dat");
				sendUninstallMessage();
			}

			broadcastSystemInfo(MessageType.service_connect, 200);
			return true;
		} catch (MqttException e) {
			Logger.info(logTag, "connect to the server failed --> mqtt exception ", e);
			broadcastSystemInfo(MessageType.service_connect_failed, 520);
			doConnectionLostWork();
			tryToReconnect();
		}
		return false;
	}

	final void tryToReconnect() {
		Logger.debug(logTag, "tryToReconnect()...");
		// Delay schedule: attempt 0 uses PushUtils.randomWaitTime(30000), attempts 1 to 5 use
		// randomWaitTime(60000 × count) (e.g. count 3 gives randomWaitTime(180000)), and later
		// attempts wait a fixed 300000 ms.
		if (this.reconnectCount == 0) {
			this.reconnectDelay = PushUtils.randomWaitTime(30000);
			Logger.debug(logTag, "first time to reconnect and sleep " + this.reconnectDelay + "ms");
		} else {
			Logger.debug(logTag, "now it has retried " + this.reconnectCount+ " times to connect to the server");
			if (this.reconnectCount <= 5) {
				this.reconnectDelay = PushUtils.randomWaitTime(60000* this.reconnectCount);
			}
			if (this.reconnectCount > 5) {
				this.reconnectDelay = 300000;
			}
			Logger.debug(logTag, "now wait " + this.reconnectDelay + "ms");
		}
		// wait needs the monitor of this object and releases it while sleeping, so the
		// synchronized start and send can run meanwhile; a notify on this object ends the wait
		// early.
		synchronized (this) {
			try {
				wait(this.reconnectDelay);
			} catch (InterruptedException e) {
				Logger.info(logTag, "reconnect wait time is interrupted", e);
			}
		}
		// The count grows with every pass and is reset to 0 only by a successful tryToConnect.
		this.reconnectCount++;
		if (!isConnected()) {
			tryToConnect();
		}
	}

	/**
	 * 生成clientId
	 */
	private void generateClientId() {
		Logger.debug(logTag, "generateClientId()...");
		// Generated once per instance from the current millisecond time and the android_id
		// setting, then cut to 22 characters, the MQTT 3.1 client id limit. A 13-digit timestamp
		// leaves 9 characters of the android id.
		if (this.clientId == null) {
			String timestamp = "" + new Date().getTime();

			String androidId = Settings.System.getString(getContentResolver(),
					"android_id");
			this.clientId = (timestamp + androidId);
			if (this.clientId.length() > 22) {
				this.clientId = this.clientId.substring(0, 22);
			}
			Logger.info(logTag, "client id is: " + this.clientId);
		}
	}

	private void disconnectFromBroker() {
		Logger.debug(logTag, "disconnectFromBroker()...");
		// Receiver unregistration errors are caught so that the client is still disconnected
		// below.
		try {
			if (networkReceiver != null) {
				Logger.info(logTag, "unregister NetworkConnectionIntentReceiver.");
				unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
			if (occupyServiceReceiver != null) {
				Logger.info(logTag, "unregister ServiceStartReceiver.");
				unregisterReceiver(occupyServiceReceiver);
				occupyServiceReceiver = null;
			}
		} catch (Exception e) {
			Logger.info(logTag, "unregister failed", e);
		}

		try {
			if (mqttClient != null) {
				Logger.info(logTag, "disconnect from server.");
				mqttClient.disconnect();
			}
		} catch (MqttPersistenceException e) {
			Logger.info(logTag, "disconnect failed --> persistence exception", e);
		} finally {
			// Clearing the client and both flags in finally lets the next prepareStart build
			// everything again.
			mqttClient = null;
			this.serviceStarted = false;
			this.prepared = false;
		}
	}

	/**
	 * 连接成功时,手机端有未完成的卸载请求,则再次发送卸载消息
	 */
	private void sendUninstallMessage() {
		Logger.debug(logTag, "sendUninstallMessage()...");
		String uninstallMessage;
		// Returns without sending when nothing is pending.
		if ((this.pendingUninstalls != null)
				&& (this.pendingUninstalls.size() > 0)) {
			uninstallMessage = PushUtils.transformJSONData(MessageType.uninstall, null, this.pendingUninstalls,this.deviceId);
		} else {
			return;
		}

		// Status of the uninstalled domains is forgotten. uninstall.dat is deleted only when an
		// uninstallack arrives, so unacknowledged domains are sent again at the next login.
		for (String domain : this.pendingUninstalls) {
			domainStatusMap.remove(domain);
		}
		send(MessageType.uninstall, null, uninstallMessage);
		this.pendingUninstalls = null;
	}

	/**
	 * 手机与服务端的连接断开后,会停止心跳,并更新心跳间隔
	 */
	final void doConnectionLostWork() {
		Logger.debug(logTag, "doConnectionLostWork()...");
		// Stops the heartbeat and resets its counters and interval. domainStatusMap is cleared so
		// that getStatus recomputes each domain. The client object is kept, so tryToConnect can
		// reuse it.
		if (this.heartBeatTask != null) {
			Logger.info(logTag, "cancel heartbeat task");
			this.heartBeatTask.cancel();
			this.heartBeatTask = null;
		}
		this.successfulHeartBeats = 0;
		heartBeatInterval = 60000L;
		domainStatusMap.clear();
		try {
			if (mqttClient != null) {
				mqttClient.disconnect();
			}
		} catch (MqttPersistenceException e) {
			Logger.info(logTag, "disconnect failed --> persistence exception", e);
		}
		Logger.info(logTag, "reset heart beat and now the heart beat interval is "
				+ heartBeatInterval + "ms");
	}

	/**
	 * 读取本地保存的服务器ip,没有则保存默认ip
	 */
	private void saveLocalIP() {
		Logger.debug(logTag, "saveLocalIP()...");
		// Stored IPs are joined by '&'; on first run a default address is written and used.
		String dataBuffer = DataFileStore.getProperty("local_ip.dat","serverIP");
		if (dataBuffer != null) {
			if (dataBuffer.indexOf("&") != -1) {
				localIps = dataBuffer.split("&");
			} else {
				localIps = new String[1];
				localIps[0] = dataBuffer;
			}
		} else {
			DataFileStore.writeProperty("local_ip.dat", "serverIP", "203.0.113.7");
			localIps = new String[1];
			localIps[0] = "203.0.113.7";
		}
	}
	
	/**
	 * 构建reconnect消息体
	 */
	private String getReconnectData() {
		Logger.debug(logTag, "getReconnectData()...");
		String intent_headers = "";
		String intent_secondary = "";
		String intent_primary = "";
		// Callers only reach this when reconnectDataMap is non-null. Only users present in headers
		// are emitted, so an extra without a header is not sent.
		for (String domain : reconnectDataMap.keySet()) {
			if (!reconnectDataMap.containsKey(domain)) {
				Logger.debug(logTag, domain + " reconnect map is null.");
			} else {
				DomainConfig reconnectData = reconnectDataMap
						.get(domain);
				Map<String, String> headerMap = reconnectData.getHeaders();
				Map<String, String> extrasMap = reconnectData.getExtras();
				for (String tempUser : headerMap.keySet()) {
					String tempHeader;
					String tempExtra;
					if (headerMap.get(tempUser) == null) {
						tempHeader = "0";
					} else {
						tempHeader = headerMap.get(tempUser);
					}
					if (extrasMap.get(tempUser) == null) {
						tempExtra = "";
					} else {
						tempExtra = extrasMap.get(tempUser);
					}
					// Example: domain "a" with user u1, header 1700 and extra x adds
					// "a:u1:1700:x;", and its primary 100 and secondary 200 add "a:100;" and
					// "a:200;".
					intent_headers += domain + ":" + tempUser + ":" + tempHeader
							+ ":" + tempExtra + ";";
				}
				intent_primary += domain + ":"
						+ reconnectData.getPrimary() + ";";
				intent_secondary += domain + ":"
						+ reconnectData.getSecondary() + ";";
			}
		}
		// The trailing ';' is removed from each non-empty list before the three are packed into
		// the reconnect2 payload.
		if (!intent_headers.equals("")) {
			intent_headers = intent_headers.substring(0,
					intent_headers.length() - 1);
		}
		if (!intent_primary.equals("")) {
			intent_primary = intent_primary.substring(0,
					intent_primary.length() - 1);
		}
		if (!intent_secondary.equals("")) {
			intent_secondary = intent_secondary.substring(0,
					intent_secondary.length() - 1);
		}
		return (PushUtils.transformJSONData(MessageType.reconnect2,
				 null,  null,  this.deviceId, intent_primary,
				intent_secondary, intent_headers));
	}

	/**
	 * 启动服务,注册监听网络的广播
	 */
	synchronized void start(Intent intent, int startId) {
		Logger.debug(logTag, "start()...");
		if (mqttClient == null) {
			Logger.info(logTag, "client is null, stop service.");
			onDestroy();
			stopSelf();
			return;
		}
		// Announces the start on the same action ServiceStartReceiver listens for.
		broadcastServiceAction("com.netease.pomelo.startservice_G3");
		// Without a network, no login is attempted here; the receiver registered below is the
		// remaining trigger.
		if (isNetworkOpened()) {
			tryToConnect();
		}
		// Registered once and unregistered in disconnectFromBroker.
		if (this.networkReceiver == null) {
			Logger.info(logTag, "register network listener.");
			this.networkReceiver = new NetworkChangeReceiver(this);
			registerReceiver(this.networkReceiver, new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}

	/**
	 * 发送消息到服务端
	 */
	synchronized void send(MessageType messageType, String domain,
			String message) {
		Logger.debug(logTag, "send()...");
		String topic;
		// The four system types use the bare type name as topic, and every other type gets a topic
		// from PushUtils.transformTopic with the domain.
		if ((messageType != MessageType.reconnect) && (messageType != MessageType.uninstall) 
				&& (messageType != MessageType.offline)&& (messageType != MessageType.reconnect2)) {
			topic = PushUtils.transformTopic(messageType, domain);
		} else {
			topic = messageType.toString();
		}
		Logger.debug(logTag, "send topic: " + topic + " domain: " + domain
				+ " message : " + message);
		try {
			if (this.mqttClient == null) {
				onDestroy();
				return;
			}
			// Publishes at QoS 1 without the retained flag, encoding the message with the platform
			// default charset.
			this.mqttClient.publish(topic, message.getBytes(),
					1, false);
			return;
		} catch (MqttNotConnectedException e) {
			Logger.info(logTag, "send message failed --> connection is broken ", e);
			broadcastSystemInfo(MessageType.service_send_failed, 530);
		} catch (MqttPersistenceException e) {
			Logger.info(logTag, "send message failed --> persistence exception ", e);
			broadcastSystemInfo(MessageType.service_send_failed, 540);
		} catch (IllegalArgumentException e) {
			Logger.info(logTag,
					"send message failed --> illegalArgument exception ", e);
			broadcastSystemInfo(MessageType.service_send_failed, 550);
		} catch (MqttException e) {
			Logger.info(logTag, "send message failed --> mqtt exception ", e);
			broadcastSystemInfo(MessageType.service_send_failed, 560);
		}
	}

	protected boolean isConnected() {
		Logger.debug(logTag, "isConnected()...");
		// False when no client exists as well as when the client reports no connection.
		return (this.mqttClient != null) && (this.mqttClient.isConnected());
	}

	@Override
	public void connectionLost() {
		Logger.debug(logTag, "connectionLost()...");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug(logTag, "onBind()...");
		// Binders receive the PushOperations instance built around this service.
		return this.serviceBinder;
	}

	@Override
	public void onCreate() {
		// Allows all operations on the main thread, which this method needs because checkDomain
		// and PushUtils.getHttpResponse below do network I/O during onCreate.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		this.prefs = getSharedPreferences("NetEasePushService",
				MODE_PRIVATE);
		// Host, port, SDK version and SDK key come from private preferences, with defaults when
		// unset.
		this.host = this.prefs.getString("NETEASE_POMELO_HOST","gateway.example");
		this.port = this.prefs.getInt("NETEASE_POMELO_PORT", 6002);
		this.sdkVersion = this.prefs.getString("NETEASE_SDK_VERSION","0.1.0");
		this.sdkKey = this.prefs.getString("NETEASE_SDK_KEY", "error");
		saveLocalIP();
		generateClientId();
		this.deviceId = PushUtils.generateUUID(this);
		// 若服务器设置的地址是公有的pomelo地址，则会根据localIps选适合的ip地址,否则会直接连接服务器输入的address
		if (this.host.equals("gateway.example")) {
			boolean isFound = checkDomain(this.host);
			String serverPublicIps = "";
			if (!isFound) {
				Logger.debug(logTag, "domain cannot be mapped to local ips");
				String resultString = PushUtils.getHttpResponse("http://stats.example/dns/publicIps?domain=gateway.example");
				// The fetched list replaces localIps only when it is non-empty, and it is saved
				// '&'-joined for later runs.
				if ((!resultString.equals("")) && (resultString != null)) {
					JSONObject ipJson = null;
					JSONArray publicIps = null;
					try {
						ipJson = new JSONObject(resultString);
						publicIps = ipJson.getJSONArray("publicIps");
						if (publicIps.length() != 0) {
							localIps = new String[publicIps.length()];
						}
						for (int i = 0; i < publicIps.length(); i++) {
							localIps[i] = publicIps.getString(i);
							serverPublicIps += publicIps.getString(i);
							if (i != publicIps.length() - 1) {
								serverPublicIps += "&";
							}
						}
					} catch (JSONException e) {
						Logger.warn(logTag,"public ips parse error --> JSON exception");
					}

					if (!serverPublicIps.equals("")) {
						DataFileStore.writeProperty("local_ip.dat","serverIP", serverPublicIps);
					}
				}
				// A random stored IP becomes the host; with a single stored IP that one is always
				// chosen.
				if (localIps.length != 0) {
					int index = PushUtils.randomInt(localIps.length);
					this.host = localIps[index];
				}
			}
		}

		createMqttClient(this.host, this.port);


		String sdk = Build.VERSION.RELEASE; 
		// 取版本号开头的全部数字作为主版本号
		int majorEnd = 0;
		// Takes the leading digits of the release string, e.g. "4.4.2" gives 4 and "10" gives 10.
		while (majorEnd < sdk.length() && Character.isDigit(sdk.charAt(majorEnd))) {
			majorEnd++;
		}
		this.androidMajorVersion = Integer.parseInt(sdk.substring(0, Math.max(majorEnd, 1)));
		// Below major version 4, onStart and onStartCommand handle only requests with special
		// extras, so the normal start happens here.
		if ((this.androidMajorVersion < 4) && (!this.prepared)) {
			prepareStart(null, 1);
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug(logTag, "onDestroy()...");
		disconnectFromBroker();
		doConnectionLostWork();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.debug(logTag, "onStart()...");
		// On version 4 and later every start is prepared; on older versions only intents with one
		// of the four request extras are, because onCreate already started the rest.
		if ((this.androidMajorVersion >= 4)
				|| ((intent != null)
						&& ((intent.hasExtra("pomelo_uninstall")) 
								|| (intent.hasExtra("pomelo_ack_message")) 
								|| (intent.hasExtra("pomelo_reconnect_message")) 
								|| (intent.hasExtra("com.netease.pomelo.cancle_bind_G3"))))) {
			prepareStart(intent, startId);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(logTag, "onStartCommand()...");
		if ((this.androidMajorVersion >= 4)
				|| ((intent != null)
						&& ((intent.hasExtra("pomelo_uninstall")) 
								|| (intent.hasExtra("pomelo_ack_message")) 
								|| (intent.hasExtra("pomelo_reconnect_message")) 
								|| (intent.hasExtra("com.netease.pomelo.cancle_bind_G3"))))) {
			prepareStart(intent, startId);
		}
		// START_STICKY makes the system restart the service after it is killed, possibly with a
		// null intent, which prepareStart replaces with createIntent.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.debug(logTag, "onUnBind()...");
		// Returning false means onRebind is not called for later binds.
		return false;
	}

	@Override
	public void publishArrived(String topic, byte[] payload, int qos,
			boolean retained) {
		Logger.debug(logTag, "publishArrived()...");
		String message = new String(payload);
		Logger.debug(logTag, "topic : " + topic + " message: " + message);
		// An uninstallack confirms the pending uninstalls, so the file that would resend them is
		// deleted.
		if (topic.equals("uninstallack")) {
			Logger.debug(logTag, "it is a uninstallack message.");
			DataFileStore.deleteFile("uninstall.dat");
		} else if (topic.equals(MessageType.reconnect2_ack.toString())) {
			// A reconnect2_ack records the verified domains; when its code is 400, each listed
			// failed user is removed from reconnect data and its app is told through a
			// cancel_bindack broadcast.
			getDomains(message);
			if (isSuccess(message, 400)) {
				Map<String, List<String>> failedUsers = getFailedUsers(message);
				for (String domain : failedUsers.keySet()) {
					if (failedUsers.containsKey(domain)) {
						for (String tempUser : failedUsers.get(domain)) {
							setReconnectData(domain,MessageType.cancel_bindack, tempUser, null);
							String cancelMessage = domain + ":"+ tempUser;
							broadcastServiceMessage(domain,MessageType.cancel_bindack.toString(),cancelMessage,"_S3");
						}
					}
				}
			}
		} else if (!topic.contains("/")) {
			Logger.info(logTag, "message arrived is error format.");
		} else {
			// Regular topics must have exactly two parts, "domain/type", e.g. "a/broadcast".
			String[] topics = topic.split("/");
			if (topics.length != 2) {
				Logger.info(logTag, "message arrived is missing information.");
			} else {
				String domain = topics[0];

				String messageTypeValue = topics[1];
				Logger.debug(logTag, "domain: " + domain + " type: "
						+ messageTypeValue);
				MessageType messageType = MessageType.valueOf(messageTypeValue);
				Logger.debug(logTag, "it is a " + messageType + " message.");
				switch (messageType) {
				case broadcast:
				case specify:
				case attachment:
					JSONArray pushMessage;
					// Broadcast and attachment messages are always accepted and cached. Specify
					// messages need a verified domain or skipDomainCheck and go through the
					// duplicate check without being cached.
					if (messageType != MessageType.specify) {
						pushMessage = addReceivedMessageToStore(topic,message, false);
					} else {
						if ((this.skipDomainCheck == true) || (verifiedDomains != null && verifiedDomains.contains(domain))) {
							pushMessage = addReceivedMessageToStore(topic,message, true);
						} else {
							Logger.debug(logTag, "domain is not verified, cannot receive message.");
							this.domainFailureCount += 1;
							// After exactly three rejections all domains are accepted.
							if (this.domainFailureCount == 3) {
								this.skipDomainCheck = true;
							}
							return;
						}
					}
					// Nothing is broadcast when every message in the payload was a duplicate.
					if (pushMessage.length() != 0) {
						broadcastReceivedMessage(messageType, domain, topic,pushMessage.toString());
					}
					break;
				case registerack:
				case cancel_bindack:
					// A successful registerack marks the domain 3 and a failed one 2. A successful
					// cancel_bindack removes the user from reconnect data and tells the domain's
					// app.
					if (isSuccess(message, 200)) {
						if (messageType == MessageType.registerack) {
							domainStatusMap.put(domain, Integer.valueOf(3));
						} else if (messageType == MessageType.cancel_bindack) {
							String tempUser = extractUser(message);
							setReconnectData(domain,MessageType.cancel_bindack, tempUser, null);
							broadcastServiceMessage(domain,MessageType.cancel_bindack.toString(),domain+ ":" + tempUser,"_S3");
						}
					} else {
						if (messageType == MessageType.registerack) {
							domainStatusMap.put(domain, Integer.valueOf(2));
						}
					}
				// registerack and cancel_bindack have no break and fall through to here, so all
				// four ack types also forward the raw reply to the domain's "/sys" action.
				case bindack:
				case reportInfoack:
					broadcastReceivedMessage(messageType, domain, topic,message);
					break;
				default:
					Logger.info(logTag, "the message is error format.");
				}
			}
		}
	}
}
