/*
 * Runnable that looks up the monitor address from the LbsManager singleton when it runs, not when
 * it is built, and passes it with the service to MonitorUtil.report.
 */
package com.netease.cloud.nos.android.service;

import com.netease.cloud.nos.android.lbs.LbsManager;
import com.netease.cloud.nos.android.monitor.MonitorUtil;

class MonitorRunnable implements Runnable {

    final MonitorService service;

    MonitorRunnable(MonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        String monitorUrl = LbsManager.getInstance().getMonitorAddress();
        MonitorUtil.report(service, monitorUrl);
    }

}
