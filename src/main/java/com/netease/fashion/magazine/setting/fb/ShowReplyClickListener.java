/*
 * Switches the conversation screen into reply mode. It hides the send button, shows and focuses
 * the input box, and forces the soft keyboard open so the user can type at once.
 */
package com.netease.fashion.magazine.setting.fb;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

class ShowReplyClickListener implements OnClickListener {

    final FeedBackDetailList detailList;

    ShowReplyClickListener(FeedBackDetailList detailList) {
        this.detailList = detailList;
    }

    @Override
    public void onClick(View v) {
        detailList.sendButton.setVisibility(View.GONE);
        detailList.inputEdit.setVisibility(View.VISIBLE);
        detailList.inputEdit.requestFocus();
        detailList.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

}
