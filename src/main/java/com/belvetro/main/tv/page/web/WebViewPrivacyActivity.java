/*
 * Shows the privacy policy in a web view. onCreate binds the web layout into a WebViewHolder, then
 * loadPrivacyPage sets the title and wires the close button to finish the screen. It also attaches
 * a client that shows and hides the progress bar, and loads a page chosen by the device's default
 * locale. setupBinding has to run first because loadPrivacyPage reads every holder field.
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

@Route(path = "/main/webViewPrivacy")
public class WebViewPrivacyActivity extends BaseRotationActivity {

    private WebViewHolder webHolder;

    private void setupBinding() {
        webHolder = new WebViewHolder();
        // Both branches set the same layout and bind the same four views, so the holder ends up
        // the same in either mode.
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode()) {
            // DataBindingUtil.setContentView makes the layout the activity's content and returns
            // its binding, through which the views are reached.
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
        // Runs after setupBinding, when every holder field is set.
        loadPrivacyPage();
    }

    public void loadPrivacyPage() {
        webHolder.titleView.setText(getString(StringRes.not_translate_privacy_policy));
        webHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewPrivacyActivity.this.finish();
            }
        });
        // The client toggles the progress bar on page start and finish.
        webHolder.webView.setWebViewClient(new PrivacyWebClient());
        Locale locale = Locale.getDefault();
        // Language and country are uppercased so they match the uppercase case labels. For
        // example, locale es_MX gives "ES" and the Spanish page.
        String lang = locale.getLanguage().toUpperCase();
        String country = locale.getCountry().toUpperCase();
        String url;
        switch (lang) {
            case "ES":
                //西班牙语
                url = "https://app-vendor.example/es/privacy?isapp=1";
                break;
            case "FR":
                //法语
                url = "https://app-vendor.example/fr/privacy?isapp=1";
                break;
            case "JA":
                //日语
                url = "https://app-vendor.example/jp/privacy?isapp=1";
                break;
            case "DE":
                // 德语
                url = "https://app-vendor.example/de/privacy?isapp=1";
                break;
            case "PT":
                // 葡萄牙语
                url = "https://app-vendor.example/pt/privacy?isapp=1";
                break;
            default:
                // Any language code containing "ZH" counts as Chinese. zh_TW and zh_HK load the tw
                // page and every other Chinese country, such as zh_CN, loads the separate host.
                // Every other language, including an empty code, gets the English page.
                if (lang.contains("ZH")) {
                    //中文
                    if (country.contains("TW") || country.contains("HK")) {
                        url = "https://app-vendor.example/tw/privacy?isapp=1";
                    } else {
                        url = "https://app-vendor-cn.example/privacy?isapp=1";
                    }
                } else {
                    // 英语
                    url = "https://app-vendor.example/privacy?isapp=1";
                }
                break;
        }
        // The page loads asynchronously, and PrivacyWebClient updates the progress bar as it does.
        webHolder.webView.loadUrl(url);
    }

    /**
     * Inner (non-static) class, so it reaches the activity's webHolder. It shows the bar when a
     * page starts and hides it when the page finishes.
     */
    public class PrivacyWebClient extends WebViewClient {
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
