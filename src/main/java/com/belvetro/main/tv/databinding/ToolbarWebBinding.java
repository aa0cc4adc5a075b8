/*
 * Holds final references to a web-page screen with a toolbar: the FixedWebView, a ProgressBar, the
 * toolbar with back and title texts, and two enclosing layouts. ToolbarWebViewBinding fills them
 * through the protected constructor, after which callers use the fields directly.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.FixedWebView;
import com.pelnemex.baselib.tv.widget.SquareLayout;
import com.pelnemex.baselib.tv.widget.TextViewPlus;

public abstract class ToolbarWebBinding extends ViewDataBinding {

    @NonNull
    public final FixedWebView webView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout toolbar;

    @NonNull
    public final SquareLayout contentLayout;

    @NonNull
    public final RelativeLayout leftAnchor;

    @NonNull
    public final TextViewPlus backText;

    @NonNull
    public final TextView titleText;

    /**
     * Fields receive the arguments by position. Here contentLayout is a SquareLayout and
     * leftAnchor a RelativeLayout, the reverse of the types LeftAnchorBinding uses for the same
     * names.
     */
    protected ToolbarWebBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FixedWebView webView
        , ProgressBar progressBar
        , RelativeLayout toolbar
        , SquareLayout contentLayout
        , RelativeLayout leftAnchor
        , TextViewPlus backText
        , TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.contentLayout = contentLayout;
        this.leftAnchor = leftAnchor;
        this.titleText = titleText;
        this.backText = backText;
    }

}
