/*
 * Abstract binding for the main player layout. It keeps two nested bindings, a
 * PlayerControlBinding and a ProgressBaseBinding, alongside an image, a relative layout and three
 * text views. The constructor hands the component, root and observed-field count to
 * ViewDataBinding and stores each reference in a public final field. The subclass in this package
 * supplies them.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PlayerMainBinding extends ViewDataBinding {
  @NonNull
  public final PlayerControlBinding popupBottomBinding;

  @NonNull
  public final ImageView musicImage;

  @NonNull
  public final ProgressBaseBinding playerBufferBinding;

  @NonNull
  public final RelativeLayout pauseLayout;

  @NonNull
  public final TextView videoTitle;

  @NonNull
  public final TextView singerText;

  @NonNull
  public final TextView albumText;

  protected PlayerMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlayerControlBinding popupBottomBinding, ImageView musicImage,
      ProgressBaseBinding playerBufferBinding, RelativeLayout pauseLayout, TextView videoTitle,
      TextView singerText, TextView albumText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.popupBottomBinding = popupBottomBinding;
    this.musicImage = musicImage;
    this.playerBufferBinding = playerBufferBinding;
    this.pauseLayout = pauseLayout;
    this.videoTitle = videoTitle;
    this.singerText = singerText;
    this.albumText = albumText;
  }
}
