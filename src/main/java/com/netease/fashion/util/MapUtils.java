/*
 * Gives typed, null-tolerant access to Map<String,Object> trees, and builds such trees from a
 * database Cursor or an org.json JSONObject. Every getter goes through get, which returns null for
 * a null map or an empty key. The typed getters fall back to their default when the value is
 * missing or of another boxed type. jsonToMap produces nested maps and lists of maps, which getMap
 * and getList then read back.
 */
package com.netease.fashion.util;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapUtils {
	public static double getDouble(Map<String, Object> map, String name, double defValue) {
		Object val = get(map, name);
		// The type match is exact: an Integer stored under the key returns defValue, not its
		// widened value.
		if(val != null && val instanceof Double) {
			return (double)val;
		}
		return defValue;
	}
	
	public static int getInt(Map<String, Object> map, String name, int defValue) {
		Object val = get(map, name);
		if(val != null && val instanceof Integer) {
			return (Integer)val;
		}
		return defValue;
	}
	
	public static long getLong(Map<String, Object> map, String name, long defValue) {
		Object val = get(map, name);
		if(val != null && val instanceof Long) {
			return (Long)val;
		}
		return defValue;
	}
	
	public static Object get(Map<String, Object> map, String name) {
		return ((map != null && !TextUtils.isEmpty(name)) ? map.get(name) : null);
	}
	
	public static List<Map<String, Object>> cursorToList(Cursor cursor, String[] aliases) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// A null cursor, or one without columns, gives an empty list.
		String[] columns = cursor == null ? null : cursor.getColumnNames();
		int colCount = columns == null ? 0 : columns.length;
		if (colCount == 0) {
			return result;
		}
		
		int[] colIndeces = new int[colCount];
		String[] keys = new String[colCount];
		for(int i = 0;i < colCount;i++) {
			colIndeces[i] = cursor.getColumnIndexOrThrow(columns[i]);
			// aliases is indexed in step with columns, so a non-null array needs at least as many
			// entries as the cursor has columns. An empty alias keeps the column name.
			keys[i] = aliases != null && !TextUtils.isEmpty(aliases[i]) ? aliases[i] : columns[i];
		}
		
		// Each row becomes one HashMap. Afterwards the cursor is left past the last row.
		if(cursor.moveToFirst()) {
			do {
				Map<String, Object> item = new HashMap<String, Object>();
				for(int i = 0;i < colCount;i++) {
					String col = columns[i];
					String key = keys[i];
					// Only the "_id" column is read as a long; every other column is read as a
					// string, whatever type it stores.
					if("_id".equals(col)) {
						item.put(key, cursor.getLong(colIndeces[i]));
					}
					else {
						item.put(key, cursor.getString(colIndeces[i]));
					}
				}
				result.add(item);
			} while(cursor.moveToNext());
		}
		
		return result;
	}
	
	public static Map<String, Object> jsonToMap(JSONObject json) {
		return jsonToMap(json, false);
	}
	
	public static Map<String, Object> jsonToMap(JSONObject json, boolean transformObj2Str) {
		Map<String, Object> temp = new HashMap<String, Object>();
		if(json  != null) {
			Iterator<String> keys = json.keys();
			while(keys.hasNext()) {
				try {
					String key = keys.next();
					
					// JSON nulls are dropped rather than stored, so get returns null for them and
					// the typed getters return their default.
					if (json.isNull(key)) {
						continue;
					}
					
					Object val = json.get(key);
					if (val == null) {
						continue;
					}
					
					if(val instanceof JSONObject) {
						temp.put(key, jsonToMap((JSONObject)val, transformObj2Str));
					}
					else if(val instanceof JSONArray) {
						JSONArray arr = (JSONArray)val;
						int len = arr.length();
						List<Object> arrObjs = new ArrayList<Object>();
						for(int j = 0;j < len;j++) {
							// Array elements are read as objects. An array of plain values makes
							// getJSONObject throw, and the catch below drops that whole key while
							// the loop goes on to the next key.
							arrObjs.add(jsonToMap(arr.getJSONObject(j), transformObj2Str));
						}
						temp.put(key, arrObjs);
					}
					else if(val instanceof String) {
						temp.put(key, val);
					}
					else {
					    // With transformObj2Str, numbers and booleans become strings; for example
					    // 3 becomes "3". getInt on such a value then returns its default, while
					    // getString works either way.
					    if (transformObj2Str) {
					        val = val.toString();
					    }
						temp.put(key, val);
					}
				} catch (Exception ex) {
					// A key that fails to convert is logged and skipped.
					ex.printStackTrace();}
			}
		}
		return temp;
	}
	
	public static void put(Map<String, Object> map, String name, Object val){
		if(map != null && !TextUtils.isEmpty(name)) {
			map.put(name, val);
		}
	}
	
	public static boolean getBoolean(Map<String, Object> map, String name, boolean defValue) {
		Object val = get(map, name);
		if(val != null && val instanceof Boolean) {
			return (boolean)val;
		}
		return defValue;
	}
	
	public static String getString(Map<String, Object> map, String name) {
		Object val = get(map, name);
		if(val != null) {
			return val.toString();
		}
		// A missing value gives an empty string, not null.
		return "";
	}
	
	public static Map<String, Object> getMap(Map<String, Object> map, String name) {
		Object val = get(map, name);
		if(val != null && val instanceof Map<?, ?>) {
			// The cast is unchecked, so the nested map's key and value types are not verified.
			return (Map<String, Object>)val;
		}
		return null;
	}
	
	public static List<Map<String, Object>> getList(Map<String, Object> map, String name) {
		Object val = get(map, name);
		if(val != null && val instanceof List<?>) {
			// Unchecked cast: the list elements are not verified to be maps.
			return (List<Map<String, Object>>)val;
		}
		return null;
	}
}
