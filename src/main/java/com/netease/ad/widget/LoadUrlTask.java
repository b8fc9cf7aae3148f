package com.netease.ad.widget;

class LoadUrlTask implements Runnable {

    final AdContainerView outer;
    /**
     * 加载的Url
     * 
     */
    private final String url;

    /**
     * 构造函数
     * 
     * @param outer 广告容器
     * @param url 要加载的Url
     */
    LoadUrlTask(AdContainerView outer, String url) {
        super();
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void run() {
        outer.webView.loadUrl(url);

    }
}
