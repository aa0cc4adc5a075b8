package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.FixedWebView;
import com.pelnemex.baselib.tv.widget.TextViewPlus;

/**
 * Views of a web page screen: the page, its loading bar, the back button and the title.
 */
public abstract class WebViewBaseBinding extends ViewDataBinding {
    @NonNull
    public final FixedWebView webView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextViewPlus backText;

    @NonNull
    public final TextView titleText;

    protected WebViewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FixedWebView webView
        , ProgressBar progressBar
        , TextViewPlus backText
        , TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.progressBar = progressBar;
        this.backText = backText;
        this.titleText = titleText;
    }

}
