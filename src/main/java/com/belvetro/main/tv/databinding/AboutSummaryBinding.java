/*
 * Holds the views of a summary form of the about layout, along with a bindable AboutViewModel. It
 * has the same five row layouts as AboutPageBinding and versionText, but no new-version text. All
 * view fields are final and assigned once in the constructor from the views a subclass maps out of
 * the inflated layout.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.page.setting.about.AboutViewModel;

public abstract class AboutSummaryBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout checkUpdateLayout;
    @NonNull
    public final LinearLayout contactUsLayout;
    @NonNull
    public final LinearLayout policyLayout;
    @NonNull
    public final LinearLayout reportLogLayout;
    @NonNull
    public final LinearLayout termsLayout;
    @NonNull
    public final TextView deviceIdText;
    @NonNull
    public final TextView versionText;
    /**
     * Marked bindable so its changes can be announced under a property id; it stays null until a
     * model is assigned.
     */
    @Bindable
    protected AboutViewModel aboutViewModel;

    protected AboutSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout checkUpdateLayout,
                                  LinearLayout contactUsLayout, LinearLayout policyLayout,
                                  LinearLayout reportLogLayout, LinearLayout termsLayout,
                                  TextView deviceIdText, TextView versionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkUpdateLayout = checkUpdateLayout;
        this.contactUsLayout = contactUsLayout;
        this.policyLayout = policyLayout;
        this.reportLogLayout = reportLogLayout;
        this.termsLayout = termsLayout;
        this.deviceIdText = deviceIdText;
        this.versionText = versionText;
    }
}
