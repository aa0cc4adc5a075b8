/*
 * Groups the web view, close button, progress bar and title view that the web screens fill from
 * their binding.
 */
package com.belvetro.main.tv.page.web;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnemex.baselib.tv.widget.FixedWebView;
import com.pelnemex.baselib.tv.widget.TextViewPlus;

public class WebViewHolder {

    public FixedWebView webView;

    public TextViewPlus closeButton;

    public ProgressBar progressBar;

    public TextView titleView;
}
