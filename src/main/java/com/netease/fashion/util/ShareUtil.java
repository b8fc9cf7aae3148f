/*
 * Opens the share SDK's one-key dialog, either for a snapshot of a view or for text content with a
 * link and an image. shareContent attaches a ShareCallback built from the same URL, image and
 * text, so each platform's params are adjusted before sending.
 */
package com.netease.fashion.util;

import android.content.Context;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtil {
	public static void shareView(Context context, String name, String imagePath, View snapshot) {
		OnekeyShare oks = new OnekeyShare();
 		oks.setDialogMode();
 		oks.setTitle(name);
 		// In shareView the image is given as a local path together with the view to capture.
 		oks.setImagePath(imagePath);
 		oks.setViewToShare(snapshot);
 		oks.setText("");
 		oks.show(context);
	}
	
    public static void shareContent(Context context, String title, String text, String imagePath, String url) {
    	 ShareCallback callback = new ShareCallback(url,imagePath,text);
    	 final OnekeyShare oks = new OnekeyShare();
         oks.setTitle(title);
         oks.setText(text);
         oks.setUrl(url);
         // Here imagePath is passed as an image URL, unlike shareView, which sets it as a local
         // path.
         oks.setImageUrl(imagePath);
         oks.setDialogMode();
         oks.setShareContentCustomizeCallback(callback);
         oks.show(context);
    }
}
