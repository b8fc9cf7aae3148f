/*
 * One-method callback; implementers put their finish handling in onFinished.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

public interface PageFinishedCallback {
    public void onFinished();
}
