/*
 * A process-wide static map from String keys to weakly held AdInfo objects. The garbage collector
 * may clear any entry's value.
 */
package com.netease.ad;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import com.netease.ad.core.AdInfo;

public class AdCache {
	
	public static HashMap<String, WeakReference<AdInfo>> cache = new HashMap<String, WeakReference<AdInfo>>();

}
