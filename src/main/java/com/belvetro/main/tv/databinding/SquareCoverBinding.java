/*
 * Abstract binding for a cover tile made of an image, a content layout, a SquareLayout from the
 * base library, a bottom RelativeLayout and a title text. The constructor passes the component,
 * root and observed-field count to ViewDataBinding and stores every view in a public final field
 * for direct access.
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

public abstract class SquareCoverBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final SquareLayout squareLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final TextView titleText;

  protected SquareCoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, LinearLayout contentLayout, SquareLayout squareLayout,
      RelativeLayout bottomLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.contentLayout = contentLayout;
    this.squareLayout = squareLayout;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
  }
}
