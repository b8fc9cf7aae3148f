/*
 * Wraps a result type code and its payload in a map under two fixed keys, and reads them back.
 */
package com.netease.fashion.util;

import java.util.HashMap;
import java.util.Map;

public class ResultUtil {
	
	public static Map<String, Object> createResult(int resultType, Object resultData) {
		Map<String, Object> res = new HashMap<String, Object>();
		res.put("REQ_result_type", resultType);
		res.put("REQ_result_data", resultData);
		return res;
	}
	
	public static boolean isSuccess(Map<String, Object> resp) {
		// Only type 0 counts as success.
		return getResultType(resp) == 0;
	}
	
	public static int getResultType(Map<String, Object> resp) {
		// A null map, a missing type or a non-Integer type reads as 1, so isSuccess returns false.
		return MapUtils.getInt(resp, "REQ_result_type", 1);
	}
	
	public static Object getResultData(Map<String, Object> resp) {
		return MapUtils.get(resp, "REQ_result_data");
	}
}
