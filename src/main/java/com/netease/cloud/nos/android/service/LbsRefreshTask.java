/*
 * Runnable that RefreshService starts on a new thread to call LbsClient.request with the service
 * as context and the chosen address; the returned code is only logged, and nothing here acts on
 * it.
 */
package com.netease.cloud.nos.android.service;

import com.netease.cloud.nos.android.lbs.LbsClient;
import com.netease.cloud.nos.android.util.Logger;

class LbsRefreshTask implements Runnable {

    final RefreshService refreshService;
    private final String lbsUrl;

    LbsRefreshTask(RefreshService refreshService, String lbsUrl) {
        this.refreshService = refreshService;
        this.lbsUrl = lbsUrl;
    }

    @Override
    public void run() {
        Logger.log(RefreshService.TAG, "refresh service is get lbs address with url: " + lbsUrl);
        int code = LbsClient.request(refreshService, lbsUrl);
        Logger.log(RefreshService.TAG, "refresh service get result code: " + code);
    }

}
