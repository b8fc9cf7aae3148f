/*
 * Extends a ListView with a header that is pulled down to refresh and a footer that is pulled up
 * to load more. In onTouchEvent, vertical drags slowed by OFFSET_RADIO grow the header's height or
 * the footer's bottom margin. On release, if the pull passed its threshold, the list starts a
 * refresh or a load through ActionCallbacks. A Scroller then animates the header or footer back,
 * and computeScroll applies it frame by frame. The list stays refreshing or loading until the
 * caller invokes stopRefresh or stopLoadMore.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no touch position is known, so the next event seeds it.
     */
    private float lastRawY = -1;

    private float lastX, lastY;
    /**
     * Summed absolute movement since ACTION_DOWN, used to leave mostly horizontal drags to
     * children.
     */
    private float verticalDistance, horizontalDistance;


    private Scroller scroller;

    private AbsListView.OnScrollListener outerScrollListener;
    private ActionCallbacks listener;

    /**
     * Comes from onScroll and counts the header and footer rows, so totalItemCount - 1 is the
     * footer's position.
     */
    private int totalItemCount;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    /**
     * True from the release that starts a refresh until stopRefresh. While set, the header parks
     * at refreshHeight instead of closing.
     */
    private boolean pullRefreshing = false;
    private boolean pullLoading;

    /**
     * Makes sure a repeated setAdapter does not add the footer a second time.
     */
    private boolean footerAdded = false;

    private XListViewHeader headerView;
    RelativeLayout headerContent;
    private TextView headerTime;

    private XListViewFooter footerView;

    /**
     * Selects whether the running Scroller animation drives the header or the footer.
     */
    private int scrollBackState;
    /**
     * Header height a pull must exceed to start a refresh; the header rests at this height while
     * refreshing. It is zero by default, so any open header exceeds it.
     */
    int refreshHeight;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setActionCallbacks(ActionCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Ends a refresh started by a pull: the header scrolls back and a later pull can refresh again.
     */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load started by a pull-up: the footer leaves its loading state.
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * Only a caller listener that also implements ListScrollCallback hears about header growth and
     * scroll-back frames.
     */
    private void notifyScrolling() {
        if (outerScrollListener instanceof ListScrollCallback) {
            ((ListScrollCallback) outerScrollListener).onScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // Adds the slowed drag to the current height; setVisibleHeight clamps a negative total to
        // zero.
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());

        // While a refresh runs, the header keeps its refreshing state whatever its height.
        if (pullRefreshEnable && !pullRefreshing) {
            if (headerView.getVisibleHeight() > refreshHeight) {
                headerView.setState(XListViewHeader.STATE_READY);
            } else {
                headerView.setState(XListViewHeader.STATE_NORMAL);
            }
        }

        // Pins the list to its first row so the growing header is not scrolled out of view.
        setSelection(0);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registered on super because the override below only stores the caller's listener.
        super.setOnScrollListener(this);

        headerView = new XListViewHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        addHeaderView(headerView);

        footerView = new XListViewFooter(context);

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ListHeightLayoutListener(this));
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        // A refreshing header at or below refreshHeight stays put. One pulled taller settles at
        // refreshHeight, and any other header closes to 0.
        if (pullRefreshing && height <= refreshHeight) {
            return;
        }

        int finalHeight = 0;
        if (pullRefreshing && height > refreshHeight) {
            finalHeight = refreshHeight;
        }

        scrollBackState = SCROLLBACK_HEADER;
        // For example, a header 300 tall while refreshing, with refreshHeight 120, animates by
        // -180 over 400 ms.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer's stretch is its content's bottom margin; an upward drag arrives here as a
        // positive delta.
        int height = footerView.getContentHeight() + (int) delta;

        if (pullLoadEnable && !pullLoading) {
            // A stretch of more than 50 pixels arms loading, and releasing then calls
            // startLoadMore.
            if (height > PULL_LOAD_MORE_DELTA) {
                footerView.setState(XListViewFooter.STATE_READY);
            } else {
                footerView.setState(XListViewFooter.STATE_NORMAL);
            }
        }

        // setBottomMargin ignores negative results, so the stretch never drops below zero.
        footerView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int height = footerView.getContentHeight();
        if (height > 0) {
            scrollBackState = SCROLLBACK_FOOTER;
            scroller.startScroll(0, height, 0, -height, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Set before the callback, so a load that finishes synchronously can still be ended by
        // stopLoadMore.
        pullLoading = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void computeScroll() {
        // While the animation runs, each frame applies the Scroller's current value and posts
        // another invalidate, so frames keep coming until it finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollBackState == SCROLLBACK_HEADER) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }

            postInvalidate();
            notifyScrolling();
        }

        super.computeScroll();
    }

    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                verticalDistance = 0;
                horizontalDistance = 0;
                lastX = e.getX();
                lastY = e.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                float y = e.getY();

                // Distances add up over the whole gesture, so a brief diagonal wobble does not
                // flip the decision.
                horizontalDistance += Math.abs(x - lastX);
                verticalDistance += Math.abs(y - lastY);

                lastX = x;
                lastY = y;

                /* Mostly horizontal drags are not intercepted */
                if(horizontalDistance > verticalDistance) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;

        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when the gesture began without an ACTION_DOWN reaching this method.
        if (-1 == lastRawY) {
            lastRawY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();
                // The header branch needs the first row visible and either the header already open
                // or the finger moving down. A 90-pixel downward drag grows the header by 50.
                if (getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    notifyScrolling();
                } else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getContentHeight() > 0 || deltaY < 0)) {
                    // The footer branch needs the last row, which is the footer itself, in view,
                    // with the footer stretched or the finger moving up.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;

            default:
                // Any other action, such as up or cancel, ends the gesture and clears the
                // position.
                lastRawY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the header was pulled past refreshHeight;
                    // resetHeaderHeight then parks the header there or closes it.
                    if (pullRefreshEnable && headerView.getVisibleHeight() > refreshHeight) {
                        pullRefreshing = true;
                        headerView.setState(XListViewHeader.STATE_REFRESHING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnable && footerView.getContentHeight() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Motion still goes to ListView, so normal scrolling continues alongside the header and
        // footer handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stored: the list stays the platform listener and forwards events to this one.
        outerScrollListener = l;
    }

    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    /**
     * Scroll-back animation length in milliseconds.
     */
    private final static int SCROLL_DURATION = 400;
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger movement is divided by this to give header or footer growth, so pulls feel resistant.
     */
    private final static float OFFSET_RADIO = 1.8f;
}
