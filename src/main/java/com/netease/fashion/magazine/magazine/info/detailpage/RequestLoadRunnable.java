package com.netease.fashion.magazine.magazine.info.detailpage;

class RequestLoadRunnable implements Runnable {
	final NewsPageJS page;
	final int position;
	RequestLoadRunnable(NewsPageJS page, int _index) {
		this.page = page;
		this.position = _index;
	}

	@Override
	public void run() {
		// Skipped while imageHelper is null.
		if (page.imageHelper != null) {
			page.imageHelper.requestLoad(position, true);
		}
	}
}
