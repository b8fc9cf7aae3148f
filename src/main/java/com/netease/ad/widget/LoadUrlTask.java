/*
 * Runnable posted by AdContainerView.loadUrl; when the queue runs it, it loads the stored URL into
 * the container's package-private webView.
 */
package com.netease.ad.widget;

class LoadUrlTask implements Runnable {

    final AdContainerView container;
    /**
     * 加载的Url
     * 
     */
    private final String url;

    /**
     * 构造函数
     * 
     * @param container 广告容器
     * @param url 要加载的Url
     */
    LoadUrlTask(AdContainerView container, String url) {
        super();
        this.container = container;
        this.url = url;
    }

    @Override
    public void run() {
        container.webView.loadUrl(url);

    }
}
