/*
 * Runnable that hides the overlay of the NeteaseWebView it was built with. It reads the overlay
 * field only when run, so an overlay set after construction still counts.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.view.View;

class HideOverlayRunnable implements Runnable {
	final NeteaseWebView webView;

	HideOverlayRunnable(NeteaseWebView webView) {
		this.webView = webView;
	}

	@Override
	public void run() {
		// INVISIBLE hides the overlay but keeps its layout space. Nothing happens when there is no
		// overlay.
		if (webView.overlay != null) {
			webView.overlay.setVisibility(View.INVISIBLE);
		}
	}
}
