/*
 * Abstract binding for a layout with two buttons and a MirrorGrideView. Its constructor passes the
 * component, root and observed-field count to ViewDataBinding, then keeps each view in a public
 * final field for callers.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.MirrorGrideView;

public abstract class MirrorControlBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnCut;

  @NonNull
  public final MirrorGrideView mirrorView;

  protected MirrorControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAdd, Button btnCut, MirrorGrideView mirrorView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.btnCut = btnCut;
    this.mirrorView = mirrorView;
  }
}
