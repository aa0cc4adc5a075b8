/*
 * Shows the settings menu: three focusable rows for general settings, network test and about. A
 * shared focus listener scales the focused row up and remembers it in focusedView, which onResume
 * and onHiddenChanged give focus back to. Choosing a row, by click or by centre/Enter key-up on
 * the focused row, refocuses it, sets skipFocusAnimation and posts IntValueHolder 4, 5 or 6 so the
 * hosting settings page switches tabs. initView must run before onResume, since onResume uses
 * focusedView without a null check.
 */
package com.belvetro.main.tv.page.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.baselib.tv.BaseFragment;
import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.bean.IntValueHolder;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.ButtonRowBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置首页
 * */
public class SettingFunctionFragment extends BaseFragment {

    /**
     * Filled in createView and read by initView and the click handlers, so createView must run
     * first.
     */
    private SettingItemHolder itemHolder;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        itemHolder = new SettingItemHolder();
        // Both branches inflate the same layout with the same row mapping: first row about, second
        // network test, third general settings.
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode()) {
            ButtonRowBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_setting_function_fragment, container, false);
            itemHolder.aboutItem = binding.firstLayout;
            itemHolder.netTestItem = binding.secondLayout;
            itemHolder.normalItem = binding.thirdLayout;
            return binding.getRoot();
        } else {
            ButtonRowBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_setting_function_fragment, container, false);
            itemHolder.aboutItem = binding.firstLayout;
            itemHolder.netTestItem = binding.secondLayout;
            itemHolder.normalItem = binding.thirdLayout;
            return binding.getRoot();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        itemHolder.normalItem.setOnFocusChangeListener(focusListener);
        itemHolder.netTestItem.setOnFocusChangeListener(focusListener);
        itemHolder.aboutItem.setOnFocusChangeListener(focusListener);
        // The general settings row starts focused and stays the row restored on resume until
        // another row is stored.
        focusedView = itemHolder.normalItem;
        focusedView.requestFocus();
        bindItemClicks();
    }

    /**
     * When true, the next focus gain is neither animated nor stored in focusedView, and the flag
     * resets. It is set after a row is chosen and on UnusedBeanOne.
     */
    private boolean skipFocusAnimation;



    /**
     * Row that last gained focus while the skip flag was clear, or the row last chosen; target of
     * focus restore and of centre/Enter.
     */
    private View focusedView;

    /**
     * Focused rows grow to 1.1 wide and 1.2 tall; losing focus returns them to 1.0. translationZ
     * stays 1 either way.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // If the chosen row already had focus, requestFocus raises no event, so the flag
                // survives until the next gain, such as the refocus in onHiddenChanged, which is
                // then neither animated nor stored, and the flag resets.
                if (!skipFocusAnimation) {
                    focusedView = v;
                    ViewCompat.animate(v)
                            .scaleX(1.1f)
                            .scaleY(1.2f)
                            .translationZ(1)
                            .start();
                } else {
                    skipFocusAnimation = false;
                }
            } else {
                ViewCompat.animate(v)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .translationZ(1)
                        .start();
            }
        }
    };

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only key-up acts, so one press dispatches once; the key is still passed to super in
        // every case.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dispatchItemClick(focusedView);
            }
        }
        return super.handleKeyDown(keyCode, event);
    }


    /**
     * Null or an id other than the three rows does nothing; otherwise this does the same as that
     * row's click listener.
     */
    private void dispatchItemClick(View v) {
        if (v != null) {
            if (v.getId() == ViewIds.ll_normal_setting) {
                focusedView = itemHolder.normalItem;
                focusedView.requestFocus();
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(4));
            } else if (v.getId() == ViewIds.ll_net_test) {
                focusedView = itemHolder.netTestItem;
                focusedView.requestFocus();
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(5));
            } else if (v.getId() == ViewIds.ll_about) {
                focusedView = itemHolder.aboutItem;
                focusedView.requestFocus();
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(6));
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the menu tab again returns focus to the remembered row.
            if (focusedView != null)
                focusedView.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        focusedView.requestFocus();
    }

    /**
     * Makes the next focus gain skip the scale animation and leave focusedView unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        skipFocusAnimation = true;
    }

    /**
     * Each listener refocuses its row before setting the flag, so a row that newly gains focus
     * here is still animated and stored; the posted value picks the tab in the host.
     */
    private void bindItemClicks() {
        itemHolder.normalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusedView = itemHolder.normalItem;
                focusedView.requestFocus();
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(4));
            }
        });

        itemHolder.netTestItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusedView = itemHolder.netTestItem;
                focusedView.requestFocus();
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(5));
            }
        });

        itemHolder.aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusedView = itemHolder.aboutItem;
                focusedView.requestFocus();
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(6));
            }
        });
    }
}
