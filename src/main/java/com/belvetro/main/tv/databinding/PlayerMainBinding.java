package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PlayerMainBinding extends ViewDataBinding {
  /**
   * This is the binding of an included layout, not a view. The parent binding drives its rebinds
   * and its lifecycle owner.
   */
  @NonNull
  public final PlayerControlBinding playerBufferBinding;

  @NonNull
  public final ImageView musicImage;

  @NonNull
  public final ProgressBaseBinding popupBottomBinding;

  @NonNull
  public final RelativeLayout pauseLayout;

  @NonNull
  public final TextView videoTitle;

  @NonNull
  public final TextView singerText;

  @NonNull
  public final TextView albumText;

  /**
   * Arguments are matched by position, so swapping two of the same type still compiles but binds
   * the wrong view.
   */
  protected PlayerMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlayerControlBinding playerBufferBinding, ImageView musicImage,
      ProgressBaseBinding popupBottomBinding, RelativeLayout pauseLayout, TextView videoTitle,
      TextView singerText, TextView albumText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerBufferBinding = playerBufferBinding;
    this.musicImage = musicImage;
    this.popupBottomBinding = popupBottomBinding;
    this.pauseLayout = pauseLayout;
    this.videoTitle = videoTitle;
    this.singerText = singerText;
    this.albumText = albumText;
  }
}
