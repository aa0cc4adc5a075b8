/*
 * Abstract binding for a picker layout with three icon-and-label pairs inside one linear
 * container. The constructor hands the component, root and observed-field count to
 * ViewDataBinding. It keeps all seven views in public final fields, so callers can update the
 * icons and labels directly.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ResolutionPickerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView autoIcon;

  @NonNull
  public final ImageView landIcon;

  @NonNull
  public final ImageView portIcon;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView autoText;

  @NonNull
  public final TextView landText;

  @NonNull
  public final TextView portText;

  protected ResolutionPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView autoIcon, ImageView landIcon, ImageView portIcon, LinearLayout containerLayout,
      TextView autoText, TextView landText, TextView portText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoIcon = autoIcon;
    this.landIcon = landIcon;
    this.portIcon = portIcon;
    this.containerLayout = containerLayout;
    this.autoText = autoText;
    this.landText = landText;
    this.portText = portText;
  }
}
