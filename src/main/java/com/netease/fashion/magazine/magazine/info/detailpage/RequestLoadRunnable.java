/*
 * Runnable that asks the page's imageHelper to load the image at index, passing true to
 * requestLoad. The helper is read when the runnable runs.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

class RequestLoadRunnable implements Runnable {
	final NewsPageJS page;
	final int index;
	RequestLoadRunnable(NewsPageJS page, int index) {
		this.page = page;
		this.index = index;
	}

	@Override
	public void run() {
		// Skipped while imageHelper is null.
		if (page.imageHelper != null) {
			page.imageHelper.requestLoad(index, true);
		}
	}
}
