/*
 * Holds typed references to the views of the about page layout, plus the AboutViewModel variable
 * that a data binding subclass reads. Every view field is final and set once in the constructor.
 * AboutPageBindingImpl fills these fields from the view slots it maps out of the inflated root.
 * Its setAboutViewModel writes the bindable aboutViewModel field and then schedules a rebind.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.page.setting.about.AboutViewModel;

public abstract class AboutPageBinding extends ViewDataBinding {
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
    public final TextView newVersionText;
    @NonNull
    public final TextView versionText;
    /**
     * May be null until a model is assigned. The subclass setter writes it and marks the binding
     * dirty, and the value is read on the next executeBindings.
     */
    @Bindable
    protected AboutViewModel aboutViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass registers;
     * AboutPageBindingImpl passes 3.
     */
    protected AboutPageBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout checkUpdateLayout,
                               LinearLayout contactUsLayout, LinearLayout policyLayout,
                               LinearLayout reportLogLayout, LinearLayout termsLayout,
                               TextView deviceIdText, TextView newVersionText, TextView versionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkUpdateLayout = checkUpdateLayout;
        this.contactUsLayout = contactUsLayout;
        this.policyLayout = policyLayout;
        this.reportLogLayout = reportLogLayout;
        this.termsLayout = termsLayout;
        this.deviceIdText = deviceIdText;
        this.newVersionText = newVersionText;
        this.versionText = versionText;
    }
}
