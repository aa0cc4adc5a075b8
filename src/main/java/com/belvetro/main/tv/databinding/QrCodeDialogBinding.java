/*
 * Holds the views of a QR code dialog layout: qrCodeImage, containerLayout, the SquareLayout root,
 * subLeftAnchor and iKnowText. All are final and assigned once in the constructor.
 * QrCodeDialogBindingImpl supplies them from the slots it maps out of the inflated view.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.SquareLayout;

public abstract class QrCodeDialogBinding extends ViewDataBinding {
    @NonNull
    public final ImageView qrCodeImage;
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final SquareLayout squareLayout;
    @NonNull
    public final RelativeLayout subLeftAnchor;
    @NonNull
    public final TextView iKnowText;

    /**
     * QrCodeDialogBindingImpl passes 0 local fields because it observes no data, and it takes
     * squareLayout from slot 0, the root.
     */
    protected QrCodeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView qrCodeImage,
                                  LinearLayout containerLayout, SquareLayout squareLayout, RelativeLayout subLeftAnchor,
                                  TextView iKnowText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.qrCodeImage = qrCodeImage;
        this.containerLayout = containerLayout;
        this.squareLayout = squareLayout;
        this.subLeftAnchor = subLeftAnchor;
        this.iKnowText = iKnowText;
    }
}
