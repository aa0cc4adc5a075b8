/*
 * Abstract fragment base that fixes the order of its hooks: onCreate calls initData after the
 * parent's creation, and onCreateView gets the subclass's view through createView, then calls
 * initView before returning it. Subclasses override the empty hooks as needed, and handleKeyDown
 * returns false unless overridden, so a key is left unconsumed.
 */
package com.pelnemex.baselib.tv;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 描述：全局Fragment
 */

public abstract class BaseFragment extends RxFragment {


    public abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // initView runs before onCreateView returns, so the fragment's getView() is still null
        // inside it.
        initView();
        return view;
    }

    public void initView() {
    }

    protected boolean hasPortraitFeature() {
        // getActivity() is null while the fragment is detached, so call this only when it is
        // attached.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT)) {
            return true;
        }
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
