/*
 * Adjusts one-key share parameters per platform. When sharing starts, the share SDK calls onShare
 * with the chosen platform, and this callback rewrites the params from the URL, image and text
 * given to the constructor. Platforms not listed keep their params unchanged.
 */
package com.netease.fashion.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

final class ShareCallback implements ShareContentCustomizeCallback {
	final String shareUrl;
	final String imageUrl;
	final String text;

	ShareCallback(String url, String image, String desc) {
		shareUrl = url;
		imageUrl = image;
		this.text = desc;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams shareParams) {
		String name = platform.getName();
		// Wechat, Yixin, QQ and QZone share a web page card with link, image and title link.
		if (Wechat.NAME.equals(name) || Yixin.NAME.equals(name)
				|| QQ.NAME.equals(name) || QZone.NAME.equals(name)) {
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setUrl(shareUrl);
			shareParams.setImageUrl(imageUrl);
			shareParams.setTitleUrl(shareUrl);
		} else if (SinaWeibo.NAME.equals(name)) {
			// Weibo keeps its other defaults and gets only the image URL.
			shareParams.setImageUrl(imageUrl);
		} else if (WechatMoments.NAME.equals(name)
				|| YixinMoments.NAME.equals(name)) {
			// The moments targets get the web page card without a title URL.
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setUrl(shareUrl);
			shareParams.setImageUrl(imageUrl);
		} else if (Email.NAME.equals(name)) {
			// Email appends the URL already in the params to the stored text.
			shareParams.setText(this.text + " " + shareParams.getUrl());
		}
	}
}
