/*
 * Stand-in for SmartRefreshLayout 1.x (not served here): the pull-to-refresh listener.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called once per refresh, when the user has pulled far enough and let go (or autoRefresh ran).
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
