/*
 * Holds typed, final references to the views of a device-list layout: an icon, a label, five
 * LinearLayout rows and a RelativeLayout container. The protected constructor sets the fields
 * once. A concrete subclass calls it after locating the views, and callers then read the fields
 * directly instead of looking views up again.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DeviceListBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout firstRow;

    @NonNull
    public final LinearLayout secondRow;

    @NonNull
    public final LinearLayout thirdRow;

    @NonNull
    public final LinearLayout fourthRow;

    @NonNull
    public final RelativeLayout rowContainer;

    @NonNull
    public final LinearLayout fifthRow;

    @NonNull
    public final TextView label;

    /**
     * Arguments bind by position, so a subclass must pass the views in exactly this order.
     * Swapping two of the five LinearLayout rows would still compile and would fill the wrong
     * field, since they share a type.
     */
    protected DeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , LinearLayout firstRow
        , LinearLayout secondRow
        , LinearLayout thirdRow
        , LinearLayout fourthRow
        , RelativeLayout rowContainer
        , LinearLayout fifthRow
        , TextView label
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.rowContainer = rowContainer;
        this.fifthRow = fifthRow;
        this.label = label;
    }

}
