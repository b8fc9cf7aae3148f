/*
 * Callback that AdRequester.onPostExecute invokes once with each finished result.
 */
package com.netease.ad.request;

import com.netease.ad.result.Result;

/**
 * 接收请求结果, 在主线程回调. retryCount为0表示成功, -1表示失败, 稍后重试.
 */
public interface ResultListener {
	void onResult(Result result);
}
