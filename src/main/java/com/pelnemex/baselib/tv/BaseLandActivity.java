/*
 * Abstract data-binding activity base that tells AutoSize, through CustomAdapt, to scale against a
 * fixed 540dp height rather than the width. Its g() override runs the parent's g() and then m(),
 * and only after those keeps the screen on.
 */
package com.pelnemex.baselib.tv;

import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.ViewDataBinding;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 描述：全局Activity
 */

public abstract class BaseLandActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseActivity<V, VM> implements CustomAdapt {

    static {
        // Runs once when the class loads, so vector drawables can be loaded from resources through
        // AppCompat on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void g() {
        super.g();
        m();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public float getSizeInDp() {
        return 540;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }
}
