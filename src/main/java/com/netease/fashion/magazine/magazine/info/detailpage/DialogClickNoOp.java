/*
 * A dialog button listener that does nothing when clicked; it only holds the page it was created
 * for.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.DialogInterface;

class DialogClickNoOp implements DialogInterface.OnClickListener {
	final NewsPageJS page;

	DialogClickNoOp(NewsPageJS page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
