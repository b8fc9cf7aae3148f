package com.netease.ad;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.ad.core.AdInfo;
import com.netease.ad.request.AdListRequester;
import com.netease.ad.request.ResultListener;
import com.netease.ad.result.ItemsResult;
import com.netease.ad.result.Result;
import com.netease.ad.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Holds the ad list for one set of request params. It refreshes the list through the Handler and
 * picks ads by location and position.
 */
public class AdManager implements ResultListener {

	/** 刷新任务 */
	protected Runnable refreshTask = new RefreshRunnable(this);
	
	/** 获取到的广告列表 */
	List<AdInfo> ads = new ArrayList<AdInfo>();

	/** 刷新广告的任务handler */
	protected Handler handler = new Handler();


	/** 是否要自动刷新广告列表 */
	private boolean autoRefresh = true;
	
	/**
	 * 10 × 60 × 1000 = 600000 ms, ten minutes.
	 */
	private final long defaultInterval = 10 * 60 * 1000L;
	/** 刷新间隔, 根据服务端的返回值调整 */
	private long refreshInterval = defaultInterval; 
	/** 上一次成功获取广告列表的时间 */
	private long lastRequestTime = 0;
	
	private Random random = new Random();
	
	protected HashMap<String, String> params = new HashMap<String, String>();
	
	/** 当前的广告列表请求 */
	AdListRequester currentTask = null; 
	
	
	/** 监听广告管理器状态 */
	AdManagerListener listener;

	AdManager() {
	}

	/**
	 * 获取一条广告, 按广告比例随机选择. 若距上一次获取广告列表已超过刷新间隔, 会重新向服务端请求广告数据.
	 * 
	 * @return 广告, 没有选到时为null
	 */
	public AdResult getAd() {
		return getAd(null);
	}
	
	/**
	 * 在指定location的广告中按广告比例随机获取广告
	 * @param location
	 * @return
	 */
	public AdResult getAd(String location) {
		return getAd(location, -2);
	}
	
	/**
	 * 依照指定location和位置获取一条广告, 若距上一次获取广告列表已超过刷新间隔, 会重新向服务端请求广告数据.
	 * 
	 * @return 广告, 没有选到时为null
	 */
	public AdResult getAd(String location, int position) {
		AdInfo adInfo = selectAd(location, position);
		return adInfo == null ? null : new AdResult(adInfo);
	}

	/**
	 * 设置一个广告管理器状态监听器
	 * 
	 * @param listener
	 */
	public void setListener(AdManagerListener listener) {
		this.listener = listener;
	}

	/**
	 * 接口调用接收到返回值之后
	 * 
	 * @param result
	 *            返回值
	 */
	@Override
	public void onResult(Result result) {
		currentTask = null;
		// A non-zero retryCount means the result is not final. -1, or no result, schedules a full
		// refresh after 5 s, but only while auto refresh is on. Other values are dropped.
		if (result == null || result.retryCount != 0) {
			if (result == null || result.retryCount == -1) {
				// 备份重试
				handler.removeCallbacks(refreshTask);
				if (this.autoRefresh) {
					handler.postDelayed(refreshTask, 5000);
				}
			}
			return;
		}

		if (result.getCode() == 1) {
			// Uses uptimeMillis. A value of 0 means no successful load yet, which disables the
			// stale check in selectAd.
			lastRequestTime = SystemClock.uptimeMillis();

			if (((ItemsResult) result).getInterval() > 0) {
					// 更新广告刷新时间
					refreshInterval = ((ItemsResult) result).getInterval() * 1000L;
			} else {
				refreshInterval = defaultInterval;
			}

			AdInfo[] items = ((ItemsResult) result).getItems();
			// An empty item list keeps the previous ads.
			if (null != items && items.length > 0) {
				// 将新的广告地址列表添加到列表中
				ads.clear();
				for (AdInfo item : items) {
					ads.add(item);
				}
			}

			// 刷新列表
			if (this.listener != null) {
				listener.onManagerReady(this);
			}
		}
	}

	/**
	 * 请求指定品牌和位置的广告列表
	 * 
	 * @param adParams
	 *            广告参数，键值对结构
	 */
	public void requestAds(HashMap<String, String> adParams) {
		// 重置请求时间
		lastRequestTime = 0;
		// 设置可以自动刷新
		this.autoRefresh = true;
		// 保存参数
		this.params.clear();
		this.params.putAll(adParams);
		ads.clear();//清空原广告列表
		
		String category = adParams.get("category");
		String location = adParams.get("location");
		
		if(Utils.isEmpty(category)) {
			// Thrown after params are stored and the list is cleared, so the manager is left
			// empty.
			throw new RuntimeException("params must contain 'category'");
		}
		if(Utils.isEmpty(location)) {
			throw new RuntimeException("params must contain 'location'");
		}
		
		// 发送请求
		handler.post(new RequestPoster(this));
	}

	
	/**
	 * 选择一条广告
	 * 若距上一次获取广告列表已超过刷新间隔, 会重新向服务端请求广告数据.
	 * 
	 * @param location
	 *            广告的location
	 * @param position
	 *            -2 - 按广告比例随机; -1 - 随机; 0~N - 广告索引
	 * 
	 * @return 广告
	 */
	AdInfo selectAd(String location, int position) {
		// 检测是否需要发送请求
		if (currentTask == null
				&& refreshInterval != 0
				&& lastRequestTime != 0
				&& SystemClock.uptimeMillis()
						- lastRequestTime >= refreshInterval) {
			// Refreshes only when no request is in flight, after at least one success, and once
			// the interval has passed. Example: loaded at 1000 ms with a 600000 ms interval, the
			// first call at or after 601000 ms triggers a refresh.
			handler.removeCallbacks(refreshTask);
			if (this.autoRefresh) {
				handler.post(refreshTask);// 发送请求
			}
		}
		
		if(ads.size() == 0) {
			return null;
		}
		
		//1 根据location过滤广告
		List<AdInfo> locationAds = new ArrayList<AdInfo>();
		if(TextUtils.isEmpty(location)) {
			locationAds.addAll(ads);
		} else {
			for(AdInfo ad : ads) {
				if(location.equals(ad.getLocation())) {
					locationAds.add(ad);
				}
			}
		}
		// 确定广告数量
		int adTotal = locationAds.size();
		if(adTotal == 0) {
			return null;
		}
		// 根据请求广告位置 选择广告
		if(position == -2){
			// 根据概率选择广告
			int smallRation = random.nextInt(100);// 0-100之间 生成随机数
			for (int i = 0; i < adTotal; i++) {
				AdInfo adInfo = locationAds.get(i);
				smallRation -= adInfo.getRatio();
				if (smallRation < 0) {// 在当前区间中选择广告
					return adInfo;
				}
			}
			// 如果没选到（ 例如关闭状态广告比例可能是0，产生比较大的随机数，就不会选到任何广告。返回null）
			return null;
		}
		
		// 0-N 根据广告索引+广告位置index 选择广告
		
		if(position == -1){
			//random next
			position = random.nextInt(adTotal);
		}
		
		// A position past the end wraps around: 7 with 3 ads gives 1. Any other negative value is
		// clamped to 0.
		if(position >= adTotal){
			position = position % adTotal;
		}
	
		position = Math.max(0, position);
		position = Math.min(adTotal - 1, position);
		
		AdInfo resultAd = locationAds.get(position);
		// The chosen index is written onto the shared AdInfo itself.
		resultAd.setPosition(position);
		return resultAd;
	}

	
	/**
	 * 停止manager
	 */
	public void stop() {
		// Turns off auto refresh and cancels both pending and in-flight requests. Only requestAds
		// turns auto refresh back on.
		this.autoRefresh = false;
		this.lastRequestTime = 0;
		handler.removeCallbacks(refreshTask);
		//取消已经发出的请求
		if (currentTask != null) {
			currentTask.cancel(true);
		}
	}

	/**
	 * 开始请求
	 */
	protected void startRequest(){
		// 发送请求
		if (this.autoRefresh) {
			//取消已经发出的请求
			if (currentTask != null) {
				// Keeps at most one request in flight; a new start cancels the old one.
				currentTask.cancel(true);
			}
			currentTask = new AdListRequester(params);
			currentTask.start(this);
		}
	}
}
