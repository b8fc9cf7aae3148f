/*
 * The process-wide entry point, reached through the lazily created getInstance singleton. init
 * stores the application context. On the first call only, it checks manifest permissions,
 * configures AdConfig and the ad width, restores the cached region strings from the "ntesaddata"
 * preferences, and starts an IP lookup whose LocationListener refreshes them. Every call then asks
 * AdStatManager to flush soon. createAdManager starts each manager's request and tracks the
 * manager, so release can stop all of them along with the spot ad manager and reset the
 * statistics.
 */
package com.netease.ad;

import android.content.Context;

import com.netease.ad.core.AdConfig;
import com.netease.ad.core.AdSizeConfig;
import com.netease.ad.core.AdStatManager;
import com.netease.ad.parse.AdJsonUtil;
import com.netease.ad.request.IpLocationRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK 入口类
 * 
 */
public class AdSdk {

	public static boolean initialized = false;

	/** 全局上下文 */
	Context appContext = null;
	
	/** 是否首次运行SDK */
	boolean firstInit = true;
	
	
	/** 当前AdSdk对象实例 */
	private static AdSdk instance = null;
	
	/** 维护一个广告管理器列表 */
	private List<AdManager> managers = new ArrayList<AdManager>();
	
	public AdSdk(){}
	
	/**
	 * 获取SDK入口类
	 * 
	 * @return SDK入口类
	 */
	public static AdSdk getInstance() {
		if (instance == null) {
			instance = new AdSdk();
		}
		return instance;
	}
	
	/**
	 * 创建一个广告管理器
	 * 
	 * @param adParams
	 * 			广告位请求参数
	 * @return AdManager对象实例
	 */
	public AdManager createAdManager(HashMap<String, String> adParams) {
		AdManager manager = new AdManager();
		manager.requestAds(adParams);

		managers.add(manager);
		return manager;
	}


	
	/**
	 * 初始化SDK.
	 * 
	 * @param context
	 *            应用的上下文
	 * @param appKey 应用的key
	 */
	public void init(Context context, String appKey) {
		appContext = context.getApplicationContext();
		if(firstInit){
			firstInit = false;
			// 检查权限
			if (!AdJsonUtil.checkPermissions(context)) {
				throw new RuntimeException("AndroidManifest.xml config error");
			}
			AdConfig.setAppKey(appKey);
			AdConfig.init(false,context);
			
			//设置广告条尺寸为设备宽度
			AdSizeConfig.setAdWidth(context.getResources().getDisplayMetrics().widthPixels);
			
			// 设置地域信息
			AdConfig.channel = AdSdk.getInstance().getContext().getSharedPreferences("ntesaddata", Context.MODE_PRIVATE)
					.getString("city", "");
			// Reads the preferences through the singleton's context, so init must be called on
			// getInstance() for appContext to be set there.
			AdConfig.sdkTag = AdSdk.getInstance().getContext().getSharedPreferences("ntesaddata", Context.MODE_PRIVATE)
					.getString("province", "");
			new IpLocationRequester().start(new LocationListener(this));
		}
		
		AdStatManager.getInstance().flushSoon();
	}

	public void release(){
		
		if(managers.size() > 0){
			//停止所有广告管理器
			AdManager [] managerArray = new AdManager[managers.size()];
			managers.toArray(managerArray);
			for(int i = 0 ; i < managerArray.length ; i++){
				if(managerArray[i] != null){
					managerArray[i].stop();
				}
			}
			managers.clear();
		}
		
		
		// Each cleanup step has its own try, so an exception from the spot ad manager does not
		// skip the statistics reset.
		try{
			//停止插屏
			SpotAdManager.getInstance().stop();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			AdStatManager.getInstance().reset();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 获取SDK上下文, 可能为null, 当没有初始化的时候.
	 * 
	 * @return SDK上下文, 可能为null, 当没有初始化的时候.
	 */
	public Context getContext() {
		return appContext;
	}
}
