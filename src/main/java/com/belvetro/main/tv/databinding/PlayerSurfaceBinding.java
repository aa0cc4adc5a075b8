/*
 * Abstract binding for a player surface layout. It holds two nested bindings (a
 * PlayerControlBinding and a ProgressBaseBinding), a TextureView, a control row, an overlay layout
 * and a status text. Its constructor passes the component, root and observed-field count to
 * ViewDataBinding and keeps every reference in a public final field for direct access.
 */
package com.belvetro.main.tv.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PlayerSurfaceBinding extends ViewDataBinding {
  @NonNull
  public final PlayerControlBinding bufferBinding;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final ProgressBaseBinding popupBinding;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final TextView statusText;

  protected PlayerSurfaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlayerControlBinding bufferBinding, TextureView textureView, LinearLayout controlsLayout,
      ProgressBaseBinding popupBinding, RelativeLayout overlayLayout, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bufferBinding = bufferBinding;
    this.textureView = textureView;
    this.controlsLayout = controlsLayout;
    this.popupBinding = popupBinding;
    this.overlayLayout = overlayLayout;
    this.statusText = statusText;
  }
}
