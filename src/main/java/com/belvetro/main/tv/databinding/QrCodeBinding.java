/*
 * Abstract binding for a layout with an image, a linear container and a text view. The constructor
 * passes the component, root and observed-field count to ViewDataBinding and keeps each view in a
 * public final field.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class QrCodeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView knowText;

  protected QrCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView qrCodeImage, LinearLayout containerLayout, TextView knowText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qrCodeImage = qrCodeImage;
    this.containerLayout = containerLayout;
    this.knowText = knowText;
  }
}
