/*
 * Shows a web page with a title bar. On creation it binds the layout, reads the title and URL from
 * the launching intent's "webTitle" and "webUrl" extras, makes the close button finish the
 * activity, and loads the page into the WebView. A nested WebViewClient shows the progress bar
 * when each page starts and hides it when it finishes.
 */
package com.belvetro.main.tv.page.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnemex.baselib.tv.BaseRotationActivity;
import com.belvetro.main.tv.ResourceIds;
import com.belvetro.main.tv.databinding.ActivityWebViewBinding;

/**
 * ARouter path under which callers navigate to this screen.
 */
@Route(path = "/main/webView")
public class WebViewActivity extends BaseRotationActivity {

    /**
     * Set by initViews, so initViews must run before setupContent reads it.
     */
    private WebViewHolder views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setupContent();
    }

    private void initViews() {
        views = new WebViewHolder();

        ActivityWebViewBinding binding = DataBindingUtil.setContentView(this, ResourceIds.main_activity_web_view);

        views.closeButton = binding.backButton;
        views.webView = binding.webView;
        views.progressBar = binding.progressBar;
        views.titleView = binding.titleView;
    }

    public void setupContent() {
        String title = getIntent().getStringExtra("webTitle");
        String url = getIntent().getStringExtra("webUrl");

        // A null or empty title is shown as blank text.
        views.titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        views.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        views.webView.loadUrl(url);
        views.webView.setWebViewClient(new ProgressWebViewClient());
    }

    /** Shows the progress indicator while a page is loading. */
    public class ProgressWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageStarted shows the bar again, so each new page or redirect shows and hides it
            // in turn.
            views.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            views.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
