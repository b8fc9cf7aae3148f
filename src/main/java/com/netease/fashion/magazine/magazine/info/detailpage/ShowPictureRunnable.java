/*
 * Runnable that calls showPicture on its NewsPageJS, passing the stored index together with that
 * page's newsData field.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

class ShowPictureRunnable implements Runnable {
	final NewsPageJS page;
	final int index;
	ShowPictureRunnable(NewsPageJS page, int index) {
		this.page = page;
		this.index = index;
	}

	@Override
	public void run() {
		// newsData is read when this runs, not when the runnable is created.
		page.showPicture(index,page.newsData);
	}
}
