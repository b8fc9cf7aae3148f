/*
 * Opens the link at a given index by copying the page's link entries from newsData into a new list
 * and passing it, with the index, to page.openLink.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import com.netease.fashion.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OpenLinkRunnable implements Runnable {
	final NewsPageJS page;
	final int index;
	OpenLinkRunnable(NewsPageJS page, int index) {
		this.page = page;
		this.index = index;
	}

	@Override
	public void run() {
		List<Map<String, Object>> linkList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> subLinkList = MapUtils.getList(page.newsData, "link");
		// When newsData has no link list, openLink receives an empty list; the index is not
		// checked here.
		if (subLinkList != null) {
			linkList.addAll(subLinkList);
		}
		page.openLink(linkList,index);
	}
}
