/*
 * Runnable that forwards one start and end pair to the page's imageHelper.requestRange. The helper
 * is looked up when the runnable runs, not when it is built.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

class RequestRangeRunnable implements Runnable {
	final NewsPageJS page;
	final int start;
	final int end;
	RequestRangeRunnable(NewsPageJS page, int start, int end) {
		this.page = page;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		// Skipped while imageHelper is null; start and end are passed through unchanged.
		if (page.imageHelper != null) {
			page.imageHelper.requestRange(start, end);
		}
	}
}
