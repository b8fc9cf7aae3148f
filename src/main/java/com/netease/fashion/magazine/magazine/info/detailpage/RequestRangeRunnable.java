package com.netease.fashion.magazine.magazine.info.detailpage;

class RequestRangeRunnable implements Runnable {
	final NewsPageJS page;
	final int x;
	final int y;
	RequestRangeRunnable(NewsPageJS page, int x, int y) {
		this.page = page;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		// Skipped while imageHelper is null; x and y are passed through unchanged.
		if (page.imageHelper != null) {
			page.imageHelper.requestRange(x, y);
		}
	}
}
