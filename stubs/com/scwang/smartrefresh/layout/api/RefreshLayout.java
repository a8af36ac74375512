/*
 * Stand-in for SmartRefreshLayout 1.x (not served here): the RefreshLayout handle that
 * OnRefreshListener receives. Only what the app uses: ending the refresh.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh container as the listener sees it.
 */
public interface RefreshLayout {

    /**
     * Ends the running refresh and hides the spinner.
     */
    RefreshLayout finishRefresh();
}
