/*
 * Non-cancelable update prompt. The caller sets the title, change log, enforcement flag, an
 * optional layout and both click listeners before show(), and onCreate reads those fields to build
 * the views. Setters called after the dialog is created therefore no longer change it. The change
 * log is HTML shown in a transparent WebView. Back steps through that WebView's history, then
 * returns focus to the confirm button.
 */
package com.belvetro.main.tv.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.ViewIds;

public class UpdateDialog extends Dialog {

    private final Activity activity;

    private View yesButton;
    private View noButton;

    private WebView changeLogView;

    private String title;

    private TextView titleView;

    private String changeLog;

    /**
     * -1 means the default update layout.
     */
    private int layoutId = -1;

    /**
     * When true, onCreate hides the cancel button.
     */
    private boolean enforcement;

    private View.OnClickListener yesClickListener;

    private View.OnClickListener noClickListener;

    public UpdateDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    /**
     * Neither a touch outside nor back cancels the dialog, so only the click listeners can dismiss
     * it.
     */
    private void configureDismissBehavior() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setContent(String title, String changeLog) {
        this.title = title;
        this.changeLog = changeLog;
    }

    /**
     * Back never dismisses the dialog. With no history left, it moves focus and pressed state from
     * the change log to the confirm button.
     */
    @Override
    public void onBackPressed() {
        if (changeLogView.canGoBack()) {
            changeLogView.goBack();
        } else {
            changeLogView.setPressed(false);
            changeLogView.clearFocus();
            yesButton.requestFocus();
            yesButton.setPressed(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any layout given through setLayoutId must contain the four ids below, or findViewById
        // returns null and the calls that follow throw.
        setContentView(layoutId != -1 ? layoutId : LayoutRes.dialog_update_check);

        titleView = findViewById(ViewIds.tv_title_update);
        yesButton = findViewById(ViewIds.tv_yes_update);
        noButton = findViewById(ViewIds.tv_no_update);
        changeLogView = findViewById(ViewIds.wv_update_log_update);

        changeLogView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Color 0 plus alpha 0 make the web view transparent, so the dialog background shows
        // through.
        changeLogView.setBackgroundColor(0);
        changeLogView.getBackground().setAlpha(0);

        titleView.setText(this.title);
        // Initial focus and pressed state go to the confirm button so a remote can act at once.
        yesButton.requestFocus();
        yesButton.setPressed(true);
        changeLogView.setPressed(false);
        changeLogView.clearFocus();

        yesButton.setOnClickListener(this.yesClickListener);
        noButton.setOnClickListener(this.noClickListener);
        // Enforced updates offer no way to decline.
        noButton.setVisibility(this.enforcement ? View.GONE : View.VISIBLE);
        // A null change log leaves the web view empty.
        if (changeLog != null) {
            changeLogView.getSettings().setDefaultTextEncodingName("UTF-8");
            // The charset is given in the MIME type and the default encoding is set to UTF-8, so
            // non-ASCII text renders correctly.
            changeLogView.loadData(this.changeLog, "text/html; charset=UTF-8", null);
        }
        changeLogView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        configureDismissBehavior();
    }

    public void setNoClickListener(View.OnClickListener clickListener) {
        this.noClickListener = clickListener;
    }

    public void setLayoutId(int id) {
        this.layoutId = id;
    }

    public void setEnforcement(boolean enforcement) {
        this.enforcement = enforcement;
    }

    public void setYesClickListener(View.OnClickListener clickListener) {
        this.yesClickListener = clickListener;
    }
}
