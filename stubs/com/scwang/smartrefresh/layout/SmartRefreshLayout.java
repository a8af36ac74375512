/*
 * Stand-in for SmartRefreshLayout 1.x (not served here): a thin class over androidx
 * SwipeRefreshLayout. It hosts one content child (the view the user pulls down), shows
 * SwipeRefreshLayout's spinner, and calls the 1.x OnRefreshListener when a pull is released far
 * enough. No header or footer views and no srl* layout attributes.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // 1.x 的监听器 (here the simple name OnRefreshListener would mean SwipeRefreshLayout's own)
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;

    public SmartRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.mRefreshListener = listener;
        return this;
    }

    /**
     * Stops the spinner; safe to call when no refresh is running.
     */
    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    /**
     * Starts a refresh as a released pull does: shows the spinner and calls the listener.
     * Returns false, doing nothing, while a refresh is already running.
     */
    public boolean autoRefresh() {
        if (isRefreshing()) {
            return false;
        }
        setRefreshing(true);
        notifyRefresh();
        return true;
    }

    // SwipeRefreshLayout 在松手时（触摸或嵌套滚动结束）进入刷新状态；那一刻通知监听器。
    // Its own listener would only fire once the spinner animation has ended.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        notifyIfStarted(wasRefreshing);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        notifyIfStarted(wasRefreshing);
    }

    private void notifyIfStarted(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing()) {
            notifyRefresh();
        }
    }

    private void notifyRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }
}
