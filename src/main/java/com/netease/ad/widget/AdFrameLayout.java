/*
 * Frame layout that holds an ad and turns a tap on its shadow overlay into an APK download. The
 * overlay is the child tagged "shadow", shown or hidden by setShadowVisible. The ad is expected as
 * this layout's own tag, an AdInfo whose extras may carry a source_url. dispatchTouchEvent checks
 * touch-up events against the overlay bounds and, on a hit with a URL, starts an ApkDownloadTask
 * that reports through AdDownloadResultHandler.
 */
package com.netease.ad.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.netease.ad.core.AdInfo;
import com.netease.ad.request.ApkDownloadTask;

/**
 * 用于广告开屏与其他页面交换的布局
 * 
 */
public class AdFrameLayout 
    extends FrameLayout
{   
    /**
     * setShadowVisible sets this even when no shadow child exists; dispatchTouchEvent reads it to
     * decide whether to test the overlay.
     */
    public boolean shadowShown = false;
    
    public AdFrameLayout(Context context){
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
    }
    
    /*
     * 得到阴影区域
     */
    private Rect getShadowBounds() {
        // The tagged child is cast to ShadowView, so any other view carrying that tag would throw.
        View targetView = findViewWithTag("shadow");
        if(targetView != null)
            return ((ShadowView)targetView).getShadowRect();
        else
            return null;
    }
    
    /*
     * 启动下载
     */
    private void startDownload(String downloadURL) {

        Toast.makeText(getContext(),"开始下载",600).show();
        ApkDownloadTask downloadTask = new ApkDownloadTask(downloadURL);
        downloadTask.start(new AdDownloadResultHandler(this));
    }
    
    /**
     * 设置阴影的可见性，是否处理它的按压事件
     * 
     * @param shadowVisible 设置阴影可见性
     */
    public void setShadowVisible(boolean shadowVisible) {
        shadowShown = shadowVisible;
        View targetView = findViewWithTag("shadow");
        if(targetView != null) {
            ShadowView shadowView = (ShadowView)targetView;
            
            if(shadowVisible) {
                // Bringing it to the front draws the overlay over its siblings; GONE also removes
                // it from layout.
                shadowView.bringToFront();
                shadowView.setVisibility(View.VISIBLE);
            } else
                shadowView.setVisibility(View.GONE);
            invalidate();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        /*
         * 非抬起事件照常分发给子View和自身
         */
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.dispatchTouchEvent(event);
        }else{
            // Only a touch-up can start a download, and only when the overlay is shown, a tag is
            // set and the overlay exists; the tag is cast to AdInfo.
            if (shadowShown && getTag() != null
                    && getShadowBounds() != null) {
                /*
                 * 触点应该位于阴影区域
                 */
                if (!getShadowBounds().contains((int) event.getX(), (int) event.getY())) 
                    return super.dispatchTouchEvent(event);

                /*
                 * 下载应用
                 */
                String url = (String) ((AdInfo) getTag()).getExtras().get("source_url");
                // A hit with a non-empty URL consumes the event, so children never get this
                // touch-up; without a URL the event is dispatched as usual.
                if (url != null && url.length() > 0) {
                    Toast.makeText(getContext(),"即将下载该应用",800).show();
                    startDownload(url);
                   return true;
                }else{
                    return super.dispatchTouchEvent(event);
                }
            }else{
                return super.dispatchTouchEvent(event);
            }
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
