/*
 * Hosts two child pages for casting from a phone, a code page and a search page, in one content
 * frame; a click or the remote's left and right keys move between them. pageIndex is 0 for the
 * code page and 1 for the search page. Each switch changes the title, runs a fragment transaction
 * and calls updatePageVisibility. initView needs the holder filled by createView and adds the code
 * page before any switch can happen. The connect and action controls, and the center or Enter key,
 * only post events on the default EventBus.
 */
package com.belvetro.main.tv.page.mirrortip;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.baselib.tv.BaseFragment;
import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.belvetro.main.tv.AnimRes;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.bean.IntValueHolder;
import com.belvetro.main.tv.bean.UnusedBeanTwo;
import com.belvetro.main.tv.databinding.PhoneTipBinding;
import com.belvetro.main.tv.page.mirrortip.phone.PhoneCodeTipFragment;
import com.belvetro.main.tv.page.mirrortip.phone.PhoneSearchTipFragment;

import org.greenrobot.eventbus.EventBus;

public class PhoneTipFragment extends BaseFragment {

    private PhoneTipViews tipViews;

    /**
     * An int field starts at 0, so the code page comes first; the guards in the two switch methods
     * keep it at 0 or 1.
     */
    private int pageIndex;

    private PhoneSearchTipFragment searchFragment;
    private PhoneCodeTipFragment codeFragment;


    private PhoneTipListener listener;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tipViews = new PhoneTipViews();
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode()) {
            PhoneTipBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_phone_tip, container, false);
            tipViews.backLayout = binding.backLayout;
            tipViews.searchLayout = binding.searchLayout;
            tipViews.connectButton = binding.connectLayout;
            tipViews.actionButton = binding.actionText;
            tipViews.titleText = binding.titleText;
            return binding.getRoot();
        } else {
            PhoneTipBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_phone_tip, container, false);
            tipViews.backLayout = binding.backLayout;
            tipViews.searchLayout = binding.searchLayout;
            tipViews.connectButton = binding.connectLayout;
            tipViews.actionButton = binding.actionText;
            tipViews.titleText = binding.titleText;

            return binding.getRoot();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Both children are created once per view and reused, so the search page is the same
        // instance each time it is swapped in.
        searchFragment = new PhoneSearchTipFragment();
        codeFragment = new PhoneCodeTipFragment();
        // The first page is added without a back-stack entry, so popping the stack only undoes the
        // later replace and brings the code page back.
        getChildFragmentManager().beginTransaction()
                .add(ViewIds.fl_content, codeFragment)
                .commit();
        updatePageVisibility(pageIndex);
        bindClicks();
        tipViews.connectButton.setPressed(true);
    }

    private void bindClicks() {
        tipViews.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchPage();
            }
        });
        tipViews.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackPage();
            }
        });
        tipViews.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new IntValueHolder(7));
            }
        });
        tipViews.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new UnusedBeanTwo());
            }
        });
    }

    private void openSearchPage() {
        if (pageIndex == 0) {
            tipViews.titleText.setText(StringRes.search_mirror);
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(AnimRes.slide_right_in, AnimRes.slide_left_out, AnimRes.slide_left_in, AnimRes.slide_right_out)
                    .replace(ViewIds.fl_content, searchFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            // pageIndex moves from 0 to 1; the guard above stops repeated right presses from
            // stacking more search pages.
            pageIndex++;
            updatePageVisibility(pageIndex);
        }
    }

    private void goBackPage() {
        if (pageIndex != 0) {
            tipViews.titleText.setText(StringRes.code_mirror);
            // popBackStack is queued rather than run at once, but pageIndex and the arrows change
            // right away.
            getChildFragmentManager().popBackStack();
            pageIndex--;
            updatePageVisibility(pageIndex);
        }
    }

    private void updatePageVisibility(int pageIndex) {
        if (pageIndex == 0) {
            // INVISIBLE rather than GONE keeps the hidden arrow's space, so the header does not
            // shift between pages.
            tipViews.backLayout.setVisibility(View.INVISIBLE);
            tipViews.searchLayout.setVisibility(View.VISIBLE);
        } else {
            tipViews.backLayout.setVisibility(View.VISIBLE);
            tipViews.searchLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(PhoneTipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Left/right on the remote switch between the code page and the search page
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Left and right are handled and consumed only on key-down; their key-up events fall
            // through to the checks below and then to super.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                goBackPage();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                openSearchPage();
                return true;
            }
        }
        // Center or Enter posts the sticky UnusedBeanTwo only on key-up and consumes it; the
        // matching key-down reaches super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                EventBus.getDefault().postSticky(new UnusedBeanTwo());
                return true;
            }
        }
        return super.handleKeyDown(keyCode, event);
    }

    public interface PhoneTipListener {

    }

}
