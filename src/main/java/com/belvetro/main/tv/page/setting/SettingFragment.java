/*
 * Hosts the settings screen as four child fragments in one container and shows one at a time. i()
 * builds the list (menu, general settings, network test, about), restores the last tab from the
 * static CastCounter.count and registers for bus events. Menu rows post IntValueHolder 4, 5 or 6,
 * which onClickActionEvent turns into tabs 1 to 3. showTab keeps the title, CastCounter.count,
 * currentTab and currentFragment in step, and Back from any sub tab returns to tab 0.
 */
package com.belvetro.main.tv.page.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.bean.IntValueHolder;
import com.belvetro.main.tv.bean.UnusedBeanTwo;
import com.belvetro.main.tv.databinding.FrameContentBaseBinding;
import com.belvetro.main.tv.page.CastCounter;
import com.belvetro.main.tv.page.setting.about.AboutFragment;
import com.belvetro.main.tv.page.setting.nettest.NetworkTestFragment;
import com.belvetro.main.tv.page.setting.normal.NormalSettingFragment;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.base.b;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Setting page
 * */
public class SettingFragment extends b<FrameContentBaseBinding, BaseViewModel> {

    private int pageIndex = 0;

    /**
     * True from the end of i() until onDestroy; onNetTestEvent switches tabs at once only while
     * this is true.
     */
    private boolean active;
    /**
     * Set when the net test event arrives before the view is ready
     */
    private boolean pendingNetTest;

    /**
     * Index last passed to showTab, exposed through getCurrentTab.
     */
    private int currentTab;
    /**
     * Indexed by tab number 0 to 3. The same index, as a string, is the tag each child is added
     * under, so the list order must match the titles chosen in showTab.
     */
    private List<Fragment> fragments;
    /**
     * Kept separately so the title click and Back can tell whether the menu tab is the one
     * showing.
     */
    private SettingFunctionFragment functionFragment;
    /**
     * The child now shown; key events are offered to it first.
     */
    private Fragment currentFragment;

    @Override
    public void i() {
        super.i();
        fragments = new ArrayList<>();
        functionFragment = new SettingFunctionFragment();
        fragments.add(functionFragment);
        fragments.add(new NormalSettingFragment());
        fragments.add(new NetworkTestFragment());
        fragments.add(new AboutFragment());
        l.titleLayout.setPressed(true);
        // Reopening settings resumes at the last tab: if CastCounter.count was left at 3, the
        // About child is shown with its title.
        showTab(CastCounter.count);
        // A net test request recorded while the page was inactive overrides the restored tab.
        if (pendingNetTest) {
            showTab(2);
            pendingNetTest = false;
        }

        EventBus.getDefault().register(this);
        // Clicking the title on a sub tab goes back to the menu; on the menu itself it posts value
        // 7, which onClickActionEvent here does not handle.
        l.titleLayout.setOnClickListener(v -> {
            if (currentFragment != functionFragment) {
                showTab(0);
            } else {
                EventBus.getDefault().post(new IntValueHolder(7));
            }
        });
        active = true;
    }

    /**
     * Index must be 0 to 3: a larger one leaves the title unchanged and then fails in
     * fragments.get. The hide pass commits as its own transaction before the show or add, and a
     * child already added under its tag is reused rather than added twice.
     */
    private void showTab(int index) {
        // Static, so the choice outlives this instance and seeds the next i().
        CastCounter.count = index;
        currentTab = index;
        if (index == 0) {
            l.titleText.setText(getString(StringRes.setting));
        } else if (index == 1) {
            l.titleText.setText(getString(StringRes.normal_setting));
        } else if (index == 2) {
            l.titleText.setText(getString(StringRes.network_test));
        } else if (index == 3) {
            l.titleText.setText(getString(StringRes.about));
        }
        hideAllTabs();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Tags are the index as a string, e.g. "2" for the network test.
        currentFragment = getChildFragmentManager().findFragmentByTag(index + "");
        if (null != currentFragment) {
            transaction.show(currentFragment);
        } else {
            currentFragment = fragments.get(index);
            transaction.add(ViewIds.fl_content, currentFragment, index + "");
        }
        // State loss is allowed so switching tabs after the state has been saved does not throw.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Hides every child already added under tags 0 to fragments.size()-1; tags never added are
     * skipped.
     */
    private void hideAllTabs() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment homeFragment = getChildFragmentManager().findFragmentByTag(i + "");
            if (null != homeFragment) {
                transaction.hide(homeFragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean l(int keyCode, KeyEvent event) {
        boolean result = false;
        // The child gets the key first; Back is handled here only when the child is not a b or
        // does not consume the key.
        if (!(currentFragment instanceof b && ((b) currentFragment).l(keyCode, event))) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back on a sub tab returns to the menu and consumes the key; on the menu it falls
                // through to super.l.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (currentFragment != functionFragment) {
                        l.titleText.setText(getString(StringRes.setting));
                        showTab(0);
                        currentFragment = functionFragment;
                        result = true;
                    }
                }
            }
        }
        return result || super.l(keyCode, event);
    }

    @Override
    public int f() {
        return 0;
    }

    @Override
    public int c(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutRes.tv_main_fragment_setting;
    }

    // ------------------子页面点击item事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickActionEvent(IntValueHolder event) {
        int value = event.getValue();
        switch (value) {
            case 4:
                showTab(1);
                break;
            case 5:
                showTab(2);
                break;
            case 6:
                showTab(3);
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared here so a later net test event only sets pendingNetTest.
        active = false;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Sticky, so the event is delivered even when this fragment registers after it was posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNetTestEvent(UnusedBeanTwo event) {
        // Handled once: left sticky, it would send every later settings page to the test tab.
        EventBus.getDefault().removeStickyEvent(event);
        pendingNetTest = true;
        // When active, switch to the network test tab now; otherwise the flag stays set for i() to
        // check.
        if (active) {
            currentTab = 5;
            showTab(2);
            pendingNetTest = false;
        }

    }

    public int getCurrentTab() {
        return currentTab;
    }

}
