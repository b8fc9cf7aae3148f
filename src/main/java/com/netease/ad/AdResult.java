/*
 * Wraps one AdInfo chosen by AdManager. display(true) runs the ad's action through an
 * AdActionHandler created on first use. display(false) and recordImpression only add a click or a
 * show to AdStatManager under the ad's slot and flight ids.
 */
package com.netease.ad;

import com.netease.ad.core.AdActionHandler;
import com.netease.ad.core.AdInfo;
import com.netease.ad.core.AdStatManager;

/**
 * 这个类用于返回一条广告结果. , 然后提供对该广告的操作, 例如增加展现次数，增加点击次数，展现广告
 * 
 */
public class AdResult {

	private int type;
	private AdInfo item;

	AdActionHandler renderer;

	public AdResult(AdInfo item) {
		this.item = item;
		this.setType(item.getType());
	}

	/**
	 * 获取广告的副标题内容
	 * 
	 * @return
	 */
	public String getTitle() {
		return item.getImageUrl();
	}

	/**
	 * 获取广告图片地址, 与getTitle相同
	 * 
	 * @return
	 */
	public String getImageUrl() {
		return item.getImageUrl();
	}

	/**
	 * 参数为true的时候执行广告动作，false的时候只记录一次点击。
	 * 
	 * @param needDisplay
	 */
	public void display(boolean needDisplay) {
		if(needDisplay){
			if (renderer == null) {
				// Created on the first display(true) and reused on later calls for the same
				// result.
				renderer = new AdActionHandler(item);
			}
			renderer.performAction(null);
		}
		else{
			AdStatManager.getInstance().addClick(item.getSlotId(), item.getFlightId(), 1);
		}
	}


	/** 
	 * 设置广告类型
	 * @param type 广告类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取实际渲染广告使用的广告类型
	 * @return 实际渲染广告使用的广告类型
	 */
	public int getActionType() {
		return item.getActionType();
	}

	/**
	 * 返回原始AdInfo
	 * @return 原始AdInfo
	 */
	public AdInfo getItem() {
		return item;
	}
	
	/**
	 * 返回点击后连接 url
	 * @return url
	 */
	public String getLinkUrl() {
		// Any non-null extra is turned into a string with toString. A missing "link_url" key gives
		// null.
		Object link = item.getExtras().get("link_url");
		if(link != null) {
			return link.toString();
		}
		return null;
	}	
	
	/**
	 * 记录一次展示。
	 * 
	 */
	public void recordImpression(){
		AdStatManager.getInstance().addShow(item.getSlotId(), item.getFlightId(), 1);
	}
}
