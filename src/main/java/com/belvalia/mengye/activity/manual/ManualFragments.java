/*
 * Shows a fixed web page inside a fragment. onCreateView inflates fragment_manual, and initView
 * configures its WebView and starts the load.
 */
package com.belvalia.mengye.activity.manual;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belvalia.mengye.R;

public class ManualFragments extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.fragment_manual, container, false);
        initView(viewRoot);
        return viewRoot;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initView(View viewRoot) {

        WebView webView = viewRoot.findViewById(R.id.webView);

        WebSettings setting = webView.getSettings();

        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired, so an older version
        // of the page can appear while one is cached.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Both JavaScript and DOM storage are on, so the page's scripts run and can keep data in
        // web storage.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);

        // This runs on every onCreateView, so recreating the fragment's view loads the page again,
        // from the cache when a copy exists.
        webView.loadUrl("https://app-host.example/page/home.php?f=android");
    }
}
