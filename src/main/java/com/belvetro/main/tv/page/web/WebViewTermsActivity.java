/*
 * Shows the terms of service in a web view. onCreate binds the web layout into a WebViewHolder,
 * then loadTermsPage sets the title and makes the close button finish the screen. It also installs
 * a client that toggles the progress bar, and loads a terms page picked by the default locale. The
 * binding must be set up first, since loadTermsPage uses every field of the holder.
 */
package com.belvetro.main.tv.page.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnemex.baselib.tv.BaseRotationActivity;
import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.databinding.WebViewBaseBinding;

import java.util.Locale;

@Route(path = "/main/webViewTerms")
public class WebViewTermsActivity extends BaseRotationActivity {

    private WebViewHolder webHolder;

    private void setupBinding() {
        webHolder = new WebViewHolder();
        // Whichever branch runs, the same layout is set and the same four views are bound.
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode()) {
            // The returned binding exposes the views that the holder keeps.
            WebViewBaseBinding rootLayout = DataBindingUtil.setContentView(this, LayoutRes.main_activity_web_view);
            webHolder.closeButton = rootLayout.backText;
            webHolder.webView = rootLayout.webView;
            webHolder.progressBar = rootLayout.progressBar;
            webHolder.titleView = rootLayout.titleText;
        } else {
            WebViewBaseBinding rootLayout = DataBindingUtil.setContentView(this, LayoutRes.main_activity_web_view);
            webHolder.closeButton = rootLayout.backText;
            webHolder.webView = rootLayout.webView;
            webHolder.progressBar = rootLayout.progressBar;
            webHolder.titleView = rootLayout.titleText;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBinding();
        // Needs setupBinding to have filled the holder.
        loadTermsPage();
    }

    public void loadTermsPage() {
        webHolder.titleView.setText(getString(StringRes.not_translate_terms_of_service));
        webHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewTermsActivity.this.finish();
            }
        });
        // TermsWebClient shows the progress bar while a page loads and hides it afterwards.
        webHolder.webView.setWebViewClient(new TermsWebClient());
        Locale locale = Locale.getDefault();
        // Codes are uppercased to match the case labels. For example, fr_CA gives "FR" and the
        // French terms page.
        String lang = locale.getLanguage().toUpperCase();
        String country = locale.getCountry().toUpperCase();
        String url;
        switch (lang) {
            case "ES":
                //西班牙语
                url = "https://app-vendor.example/es/terms?isapp=1";
                break;
            case "FR":
                //法语
                url = "https://app-vendor.example/fr/terms?isapp=1";
                break;
            case "JA":
                //日语
                url = "https://app-vendor.example/jp/terms?isapp=1";
                break;
            case "DE":
                // 德语
                url = "https://app-vendor.example/de/terms?isapp=1";
                break;
            case "PT":
                // 葡萄牙语
                url = "https://app-vendor.example/pt/terms?isapp=1";
                break;
            default:
                // Languages containing "ZH" are Chinese. zh_TW and zh_HK get the tw page, while
                // other Chinese countries such as zh_CN get the separate host. Every other
                // language, an empty code included, falls back to the English page.
                if (lang.contains("ZH")) {
                    //中文
                    if (country.contains("TW") || country.contains("HK")) {
                        url = "https://app-vendor.example/tw/terms?isapp=1";
                    } else {
                        url = "https://app-vendor-cn.example/terms?isapp=1";
                    }
                } else {
                    // 英语
                    url = "https://app-vendor.example/terms?isapp=1";
                }
                break;
        }
        // Loading is asynchronous, and the progress bar follows TermsWebClient's callbacks.
        webHolder.webView.loadUrl(url);
    }

    /**
     * Inner class so it can use the activity's webHolder. It shows the bar on page start and hides
     * it on page finish.
     */
    public class TermsWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webHolder.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
