package com.netease.pushservice.config;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.pushservice.event.EventError;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.event.PushEvent;
import com.netease.pushservice.core.MessageType;

/**封装了推送服务会使用到的工具方法.
 */
public class PushUtils {
	/** The Tag of this class, usually is used to print the Log. */
	private static final String TAG = Logger.getTag(PushUtils.class);

	private static long lastTimestamp = 0;
	
	/** 产生范围为[size/2, size)的随机数.
	 * @param size 最大的随机数.
	 * @return 产生的整形随机数.
	 */
	public static int randomWaitTime(int size) {
		Logger.debug(TAG, "randomWaitTime()...");
		Random random = new Random();
		double index = random.nextDouble();
		if (index < 0.5) {//0, 0.5 
			index = index + 0.5;
		}
		// The draw is folded into [0.5, 1) before scaling, and the cast truncates toward zero:
		// size 60 gives 30 to 59, size 1 gives 0, size 0 gives 0.
		size = (int) (index * size);
		Logger.debug(TAG, "generate a random long number : " + size);
		return size;
	}

	/**基于已定义的正式一级主题和应用主题形成一个二级主题.
	 * @param messageType 二级主题中的后一级内容(可以是正式一级主题中的任何定义内容).
	 * @param domain 已定义的正式一级主题.
	 * @return 经过转换生成的二级主题.
	 */
	public static String transformTopic(MessageType messageType, String domain) {
		Logger.debug(TAG, "transformTopic()...");
		StringBuffer result = new StringBuffer();
		result.append(domain).append("/").append(messageType.toString());
		return result.toString();
	}
	
	/**转换并输出推送服务中使用的消息结构.
	 * @param type 输出消息的类型.
	 * @param assistUsers 存放附加属性的Map.
	 * @param domains 以";"连接后作为users、domains或msgIds字段的字符串集合.
	 * @param values 输出消息中使用的参数.
	 * <p>解析values的顺序如下:(Reliable_Mode为"yes"时不添加nonce)<br/>
	 * <ul><li>messageType == MessageType.register || messageType == MessageType.bind<br/>
	 * String deviceId<br/>
	 * String deviceModel<br/>
	 * String osVersion<br/>
	 * String sdkVersion<br/>
	 * String productVersion<br/>
	 * String productKey<br/>
	 * String msgId<br/>
	 * bind时另有: String user, String timestamp, String signature, String nonce, String expire_time</li>
	 * <li>messageType == MessageType.reg_bind<br/>
	 * String Reliable_Mode<br/>
	 * String user<br/>
	 * String deviceId<br/>
	 * String timestamp<br/>
	 * String msgId<br/>
	 * String signature<br/>
	 * String productKey<br/>
	 * String nonce<br/>
	 * String expire_time</li> 
	 * <li>messageType == MessageType.cancel_bind<br/>
	 * String user<br/>
	 * String msgId<br/>
	 * String deviceId</li>
	 * <li>messageType == MessageType.ordinary || messageType == MessageType.reportInfo<br/>
	 * String msgId<br/>
	 * String domain<br/>
	 * String deviceId</li>
	 * <li>messageType == MessageType.reconnect || messageType == MessageType.offline<br/>
	 * String deviceId<br/>
	 * String broadcast<br/>
	 * String attachment(附加属性)<br/>
	 * (domains不为null时作为users字段)</li>
	 * <li>messageType == MessageType.reconnect2<br/>
	 * String deviceId<br/>
	 * String broadcast(为空字符串时不添加)<br/>
	 * String attachment(附加属性，为空字符串时不添加)<br/>
	 * String users(为空字符串时不添加)</li>
	 * <li>messageType == MessageType.uninstall<br/>
	 * String deviceId<br/>
	 * (domains作为domains字段)</li>
	 * <li>messageType == MessageType.verify<br/>
	 * String key<br/>
	 * String platform</li>
	 * <li>messageType == MessageType.ack<br/>
	 * String user<br/>
	 * String types<br/>
	 * (domains作为msgIds字段)</li>
	 * <li>messageType == MessageType.service_connect || messageType == MessageType.service_connect_failed || messageType == MessageType.service_disconnect || messageType == MessageType.service_send_failed || messageType == MessageType.service_heartbeat_failed <br/>
	 * String code<br/></li>
	 * </ul>
	 * </p>
	 * 
	 * @return 返回转换之后的JSON结构字符串.
	 */
	@SuppressWarnings("unchecked")
	public static String transformJSONData(MessageType type, Map assistUsers, Set<String> domains, String... values) {
		Logger.debug(TAG, "transformJSONData()...");
		
		JSONObject content = new JSONObject();
		//添加附加属性
		if (assistUsers != null) {
			// These entries go in first, so a fixed field of the same name set in the switch below
			// replaces the value given here.
			for (Map.Entry<String, String> entry : ((Map<String, String>)assistUsers).entrySet()) {
				try {
					content.put(entry.getKey().toString(), entry.getValue().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		String domainsStr = "";
		String[] domainArr = null;
		// The set {a, b} joins to "a;b" in the set's own iteration order. An empty set gives ""
		// while domainArr stays non-null, so reconnect and offline still add an empty "users". A
		// null set leaves domainArr null.
		if (domains != null) {
			domainArr = domains.toArray(new String[domains.size()]);
			for (int i = 0; i < domainArr.length; i++) {
				if (i != domainArr.length-1) {//还没到最后一个
					domainsStr = domainsStr + domainArr[i] + ";";
				} else {//到达最后一个
					domainsStr = domainsStr + domainArr[i];
				}
			}
		}
		
		// Each branch indexes values directly. Passing fewer values than its list requires throws
		// ArrayIndexOutOfBoundsException, which the JSONException handlers do not catch.
		switch(type) {
			case register:
			case bind: {
				try {
					content.put("deviceId", values[0]);
					content.put("deviceModel", values[1]);
					content.put("osVersion", values[2]);
					content.put("sdkVersion", values[3]);
					content.put("productVersion", values[4]);
					content.put("productKey", values[5]);
					content.put("msgId", values[6]);
					if (type == MessageType.bind) { // bind
						content.put("user", values[7]);
						content.put("timestamp", values[8]);
						content.put("signature", values[9]);
						content.put("nonce", values[10]);
						content.put("expire_time", values[11]);
					}
				} catch (JSONException e) {
					Logger.error(TAG, "add register|bind message failed--> JSON exception ", e);
				}
				break;
			}
			case reg_bind: {
				try {
					content.put("user", values[1]);
					content.put("deviceId", values[2]);
					content.put("timestamp", values[3]);
					content.put("msgId", values[4]);
					content.put("signature", values[5]);
					content.put("productKey", values[6]);
					content.put("nonce", values[7]);
					content.put("expire_time", values[8]);
					
					// values[0] is only inspected after nonce is stored, so the removal here is
					// what keeps nonce out in reliable mode. A null values[0] throws here.
					if (values[0].equals("yes") && content.has("nonce")) {
						content.remove("nonce");
					}
				} catch (JSONException e) {
					Logger.error(TAG, "add reg_bind message failed--> JSON exception ", e);
				}
				break;
			}
			case cancel_bind: {
				try {
					content.put("user", values[0]);
					content.put("msgId", values[1]);
					content.put("deviceId", values[2]);
				} catch (JSONException e) {
					Logger.error(TAG, "add cancel_bind message failed --> JSON exception ", e);
				}
				break;
			}
			case ordinary: {
				try {
					content.put("msgId", values[0]);
					content.put("domain", values[1]);
					content.put("deviceId", values[2]);
				} catch (JSONException e) {
					Logger.error(TAG, "add ordinary message failed --> JSON exception ", e);
				}
				break;
			}
			case reportInfo: {
				try {
					content.put("msgId", values[0]);
					content.put("domain", values[1]);
					content.put("deviceId", values[2]);
				} catch (JSONException e) {
					Logger.error(TAG, "add report information message failed --> JSON exception ", e);
				}
				break;
			}
			case reconnect: {
				try {
					content.put("deviceId", values[0]);
					content.put("broadcast", values[1]);
					content.put("attachment", values[2]);
					if (domainArr != null) {
						content.put("users", domainsStr);
					}
				} catch (JSONException e) {
					Logger.error(TAG, "add reconnect message failed --> JSON exception ", e);
				}
				break;
			}
			case reconnect2: {
				try {
					content.put("deviceId", values[0]);
					// Unlike reconnect, an empty string omits the field, and values[1] to
					// values[3] must be non-null for equals to be called.
					if (!values[1].equals("")) {
						content.put("broadcast", values[1]);
					}
					if (!values[2].equals("")) {
						content.put("attachment", values[2]);
					}
					if (!values[3].equals("")) {
						content.put("users", values[3]);
					}
				} catch (JSONException e) {
					Logger.error(TAG, "add reconnect2 message failed --> JSON exception ", e);
				}
				break;
			}
			case uninstall: {
				try {
					content.put("deviceId", values[0]);
					// A null domains set still sends "domains" as the empty string.
					content.put("domains", domainsStr);
				} catch (JSONException e) {
					Logger.error(TAG, "add uninstall message failed --> JSON exception ", e);
				}
				break;
			}
			case verify: {
				try {
					content.put("key", values[0]);
					content.put("platform", values[1]);
				} catch (JSONException e) {
					Logger.error(TAG, "add verify message failed --> JSON exception ", e);
				}
				break;
			}
			case ack: {
				try {
					content.put("user", values[0]);
					content.put("msgIds", domainsStr);
					content.put("types", values[1]);
				} catch (JSONException e) {
					Logger.error(TAG, "add ack message failed --> JSON exception ", e);
				}
				break;
			}
			case offline: {
				try {
					content.put("deviceId", values[0]);
					content.put("broadcast", values[1]);
					content.put("attachment", values[2]);
					if (domainArr != null) {
						content.put("users", domainsStr);
					}
				} catch (JSONException e) {
					Logger.error(TAG, "add offline message failed --> JSON exception ", e);
				}
				break;
			}
			case service_connect:
			case service_connect_failed:
			case service_disconnect:
			case service_send_failed:
			case service_heartbeat_failed:{
				try {
					content.put("code", values[0]);
				} catch (JSONException e) {
					Logger.error(TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			}
			
			// Unknown types still return a JSON object holding only the assistUsers entries, or
			// "{}".
			default: {
				Logger.debug(TAG, "error message type");
				break;
			}
		}
		
		return content.toString();
	}

	/**通过HttpURLConnection连接url.
	 * @param url 请求的URL.
	 * @return 返回收到的URL服务器端的响应信息.
	 */
	public static String getHttpResponse(String url) {
		Logger.debug(TAG, "getHttpResponse()...");
		
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both connecting and reading are capped at 8 seconds.
			conn.setConnectTimeout(8 * 1000);
			conn.setReadTimeout(8 * 1000);
			conn.setRequestMethod("GET");
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped when lines are joined. If reading fails partway, the
				// text read so far is still returned. If the connection or request fails first,
				// the result is "".
				response = response + line;
			}
			reader.close();
		} catch (Exception e) {
			Logger.error(TAG, "http request error", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	/**获取应用程序中之前已经注册过的应用主题.
	 * @return 如果有注册过的主题,返回注册过的主题的set;否则,返回null.
	 */
	public static Set<String> getAllRegisterDomains() {
		Logger.debug(TAG, "getAllRegisterDomains()...");
		Properties properties = DataFileStore.getAllValues("register_domain.dat");
		if (properties != null) {
			Set<String> domains = new HashSet<String>();
			// Property keys are ignored. Only the decoded values are collected, and duplicates
			// collapse into one entry.
			for (String domain : properties.stringPropertyNames()) {
				String decodedDomain = DataFileStore.decodeValue(properties.getProperty(domain));
				domains.add(decodedDomain);
			}
			// An empty file gives null rather than an empty set, so callers only need to check for
			// null.
			if (domains.size() == 0) {
				return null;
			} else {
				return domains;
			}
		} else {
			return null;
		}
	}

	/**对回调的事件进行封装处理(每个监听器都收到一个成功且不带EventError的事件).
	 * @param mapListeners 回调时实际参数情形的Map.
	 * @param type 回调事件的类型.
	 */
	public static void processEvent(Map<Context, List<EventListener>> mapListeners, EventType type) {
		Logger.debug(TAG, "processEvent()...");
		
		for (Map.Entry<Context, List<EventListener>> entry : mapListeners.entrySet()) {
			// Lists that are null are skipped, but mapListeners itself must not be null.
			if (entry.getValue() != null) {
				for (EventListener e : entry.getValue()) {
					// A new event is built for each listener, so no two listeners share one
					// PushEvent instance.
					PushEvent event = new PushEvent();
					event.setSuccess(true);
					event.setType(type);
					event.setError(null);
					e.onEvent(event);
				}
			}
		}
	}

	/**判断Android系统中是否存在比目前的版本较高的推送服务的版本(主要用来防止低版本的SDK相互内部之前的凌乱调用对系统造成混乱).
	 * @param context 应用程序端的上下文对象.
	 * @return 存在更高版本的推送服务时返回true;否则返回false.
	 */
	public static boolean hasLargerVersionService(Context context) {
		Logger.debug(TAG, "hasLargerVersionService()...");
		
		int serviceVersion = getServiceVersion(context);
		// A result of -1 (no matching service) or 1 gives false. Only a running version of 2 or
		// higher gives true.
		if (serviceVersion > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**随机生成一个范围在[0, maxValue)的整数.
	 * @param maxValue 随机数范围的上限(不包含).
	 * @return 生成的[0, maxValue)的整数.
	 */
	public static int randomInt(int maxValue) {
		Random random = new Random();
		// maxValue must be positive, or nextInt throws IllegalArgumentException.
		return random.nextInt(maxValue);
	}

	/**获取Android系统中正在运行的推送服务的最高版本号.
	 * @param context 应用程序端的上下文对象.
	 * @return 存在正在运行的推送服务时返回其中最高的版本号,否则返回-1.
	 */
	public static int getServiceVersion(Context context) {
		Logger.debug(TAG, "getServiceVersion()...");
		
		int version = -1;
		// Integer.MAX_VALUE asks for every running service instead of a limited count.
		List<ActivityManager.RunningServiceInfo> systemService = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
		if (systemService.size() != 0) {
			for (int i = 0; i < systemService.size(); i++) {
				ActivityManager.RunningServiceInfo serviceInfo = systemService.get(i);
				ComponentName service = serviceInfo.service;
				Logger.info(TAG, "hasService() --> System service: " + service.getClassName());
				// Only started services count. The suffix is read from the prefix length onward,
				// so the prefix must begin the class name and be followed by a plain integer, or
				// parseInt throws and nothing here catches it.
				if (service.getClassName().contains("com.netease.pushservice.core.PushMessageService_V") == true && serviceInfo.started == true) {
					//if there have one or more PushMessageService
					int serviceVersion = Integer.parseInt(service.getClassName().substring("com.netease.pushservice.core.PushMessageService_V".length()));
					if (serviceVersion > version) {
						version = serviceVersion;
					}
				}
			}
			return version;
		} else {
			return version;
		}
	}

	/**将传入的JSON结构字符串和MessageType转化为事件PushEvent.
	 * @param type 系统指定的需要解析的类型.
	 * @param data JSON结构的字符串.
	 * @return 返回经过封装之后的PushEvent结构数据.
	 */
	public static PushEvent transformEvent(MessageType type, String data) {
		Logger.debug(TAG, "transformEvent()...");
		
		PushEvent event = new PushEvent();
		JSONObject json = null;
		int code = 0;
		// The event keeps the parsed JSON even when the code turns out to be a failure.
		try {
			json = new JSONObject(data);
			event.setData(json);
			// Data that is not JSON, or that has no integer "code", makes the whole method return
			// null.
			code = json.getInt("code");
		} catch (JSONException e) {
			Logger.error(TAG, "new JSONObject failed --> JSON exception ", e);
			return null;
		}
		
		if (code == 200) {
			//set success flag to be true
			event.setSuccess(true);
			//set the error of the PushEvent to null, because this PushEvent is for a success operation
			event.setError(null);
		} else {
			EventError error = new EventError();
			error.setCode(code);
			error.setMessage(ConfigManager.codeProperties.getProperty(String.valueOf(code)));
			//error code is from the response and the error message is looked up by that code
			event.setError(error);
		}
		
		switch (type) {
			case registerack:
				event.setType(EventType.REGISTER);
				break;
			case bindack:
				event.setType(EventType.BIND_ACCOUNT);
				break;
			case cancel_bindack:
				event.setType(EventType.CANCEL_BIND_ACCOUNT);
				break;
			case reportInfoack:
				event.setType(EventType.REPORT_INFORMATION);
				break;
			case service_connect:
				event.setType(EventType.SERVICE_CONNECT);
				break;
			case service_connect_failed:
				event.setType(EventType.SERVICE_CONNECT_FAILED);
				break;
			case service_disconnect:
				event.setType(EventType.SERVICE_DISCONNECT);
				break;
			case service_send_failed:
				event.setType(EventType.SERVICE_SEND_FAILED);
				break;
			case service_heartbeat_failed:
				event.setType(EventType.SERVICE_HEARTBEAT_FAILED);
				break;
			// Types with no event mapping return null even though the JSON parsed.
			default:
				Logger.warn(TAG, "error system message type");
				return null;
		}
		Logger.debug(TAG, "event success is : " + event.isSuccess() + " event type: " + event.getType().toString());
		return event;
	 }

	/**根据设备IMEI或wifi MAC地址来生成一个设备的唯一标识字符串.
	 * @param context 应用程序端的上下文对象.
	 * @return 返回设备IMEI(获取不到时为wifi MAC地址)加上后缀"_G3"的字符串.
	 */
	public static String generateUUID(Context context) {
		Logger.debug(TAG, "generateUUID()...");
		
		String getUUID = "";
		//1. try to get the IMEI of a device
		String initUUID = null;
		try {
			// If the IMEI lookup throws, the catch skips the MAC fallback as well, and the result
			// is just "_G3".
			initUUID = getPhoneIMEI(context);
			if (TextUtils.isEmpty(initUUID)) {//no IMEI available
				//2. try to get the wifi mac address
				initUUID = getWifiMacAddress(context);
			}
		} catch (Exception er) {
			Logger.error(TAG, "get wifi mac address failed", er);
		}
		// With neither identifier available, the id becomes "_G3" alone.
		if (initUUID == null) {
			initUUID = "";
		}//No IMEI detected in your mobile phone, and no Wi-Fi is detected either
		// The suffix is appended on every path, so an IMEI "123" becomes "123_G3".
		initUUID = initUUID + "_G3";//Add a special suffix
		getUUID = initUUID;
		Logger.debug("uuid is :", getUUID);
		return getUUID;
	}

	/**获取设备手机的IMEI号码(可能获取不到).
	 * @param context 应用程序端的上下文对象.
	 * @return 返回当前设备的IMEI号码.
	 */
	private static String getPhoneIMEI(Context context) {
		Logger.debug(TAG, "getPhoneIMEI()...");
		
		String initUUID = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return initUUID;
	}

	/**获取设备wifi的MAC地址.
	 * @param context 应用程序端的上下文对象.
	 * @return 返回当前设备的wifi的MAC地址.
	 */
	private static String getWifiMacAddress(Context context) {
		Logger.debug(TAG, "getWifiMacAddress()...");
		
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String initUUID = wifiInf.getMacAddress();
		return initUUID;
	}
}
