package com.belvetro.main.tv.page.main;

import static com.belvetro.main.tv.page.main.RunningMainScreen.press;
import static com.belvetro.main.tv.page.main.RunningMainScreen.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.dialog.MirrorCodeDialog;
import com.belvetro.main.tv.dialog.ScanCodeDialog;
import com.belvetro.main.tv.page.SplashActivity;
import com.belvetro.main.tv.page.home.HomeFragment;
import com.belvetro.main.tv.page.mirrortip.DlnaVideoTipFragment;
import com.belvetro.main.tv.page.mirrortip.PcMirrorTipFragment;
import com.belvetro.main.tv.page.mirrortip.PhoneTipFragment;
import com.belvetro.main.tv.page.mirrortip.phone.PhoneCodeTipFragment;
import com.belvetro.main.tv.page.mirrortip.phone.PhoneSearchTipFragment;
import com.belvetro.main.tv.page.setting.SettingFragment;
import com.belvetro.main.tv.page.setting.SettingFunctionFragment;
import com.belvetro.main.tv.page.setting.about.AboutFragment;
import com.belvetro.main.tv.update.UpdateDialog;
import com.belvetro.main.tv.page.setting.nettest.NetworkTestFragment;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.utils.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the pages it hosts, the keys it hands on, Back, and the receivers' sessions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final RunningMainScreen screen = new RunningMainScreen();

    @Before
    public void setUp() throws Exception {
        screen.network(tmp);
    }

    @After
    public void tearDown() throws Exception {
        screen.close();
    }

    private MainActivity openMain() throws Exception {
        return screen.open(new Intent(screen.app, MainActivity.class));
    }

    @Test
    public void theSplashOpensTheMainPageWhichHostsHomeWithTheCastCodeStartsTheReceiversAndChecksForAnUpdate() throws Exception {
        SettingManager.getInstance().setFirstOpenApp(false);
        java.nio.file.Files.write(screen.updates.toPath(), "{\"387\": {\"version\": \"2.0.0\", \"version_code\": \"200\"}}".getBytes());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(screen.app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent[] started = new Intent[1];
        pumpUntil("the main page", () -> (started[0] = shadowOf(screen.app).getNextStartedActivity()) != null);
        MainActivity main = screen.open(started[0]);

        assertTrue(screen.page() instanceof HomeFragment);
        String code = MirrorManager.getInstance().getCastCode2();
        assertFalse(code.isEmpty());
        assertEquals(code, ((TextView) main.findViewById(ViewIds.tv_code)).getText().toString());
        pumpUntil("the QR image", () -> ((ImageView) main.findViewById(ViewIds.iv_qr_code)).getDrawable() != null);
        assertTrue(screen.viewModel().mirroringStarted);
        assertTrue(RunningMainScreen.listening(13828));
        assertEquals("Home", screen.viewModel().netStatusText.get());
        pumpUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void eachPageOpensFromHomeByItsRowAndByItsKeyAndBackReturnsHome() throws Exception {
        MainActivity main = openMain();
        int[] rows = {ViewIds.ll_phone_mirror, ViewIds.ll_video_app, ViewIds.ll_pc_mirror, ViewIds.ll_setting};
        Class<?>[] pages = {PhoneTipFragment.class, DlnaVideoTipFragment.class, PcMirrorTipFragment.class, SettingFragment.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(pages[i], screen.page().getClass());
            press(main, KeyEvent.KEYCODE_BACK);
            assertTrue(screen.page() instanceof HomeFragment);

            View row = main.findViewById(rows[i]);
            assertTrue(row.requestFocus());
            press(main, KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals(pages[i], screen.page().getClass());
            press(main, KeyEvent.KEYCODE_BACK);
            assertTrue(screen.page() instanceof HomeFragment);
        }
        // the code and QR rows open their dialogs over home
        Fragment home = screen.page();
        main.findViewById(ViewIds.ll_tv_code).performClick();
        main.findViewById(ViewIds.ll_qr_code).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(home.getChildFragmentManager().findFragmentByTag("mirrorCode") instanceof MirrorCodeDialog);
        assertTrue(home.getChildFragmentManager().findFragmentByTag("scanCode") instanceof ScanCodeDialog);
    }

    @Test
    public void backOnHomeAsksOnceThenASecondBackStopsTheReceiversAndExits() throws Exception {
        MainActivity main = openMain();
        press(main, KeyEvent.KEYCODE_BACK);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(StringRes.press_to_exit), ShadowToast.getTextOfLatestToast());

        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
        assertFalse(screen.viewModel().mirroringStarted);
        assertTrue(screen.webServiceStopped());
    }

    // ---- rules ----

    private static Fragment front(Fragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void keysGoToThePageInFront() throws Exception {
        MainActivity main = openMain();
        main.findViewById(ViewIds.ll_phone_mirror).performClick();
        Fragment tip = screen.page();
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(front(tip) instanceof PhoneSearchTipFragment);
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(front(tip) instanceof PhoneCodeTipFragment);

        // in settings, Back leaves the tab for the settings menu first, then goes home
        press(main, KeyEvent.KEYCODE_BACK);
        main.findViewById(ViewIds.ll_setting).performClick();
        Fragment settings = screen.page();
        main.findViewById(ViewIds.ll_about).performClick();
        screen.page();
        assertTrue(front(settings) instanceof AboutFragment);
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue(screen.page() instanceof SettingFragment);
        assertTrue(front(settings) instanceof SettingFunctionFragment);
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue(screen.page() instanceof HomeFragment);
    }

    @Test
    public void theTipsNetworkTestOpensThatTabOnceAndARecreatedMainScreenReopensTheLastPage() throws Exception {
        MainActivity main = openMain();
        main.findViewById(ViewIds.ll_phone_mirror).performClick();
        screen.page();
        main.findViewById(ViewIds.tv_net_test).performClick();
        Fragment settings = screen.page();
        assertTrue(settings instanceof SettingFragment);
        assertTrue(front(settings) instanceof NetworkTestFragment);

        press(main, KeyEvent.KEYCODE_BACK);
        press(main, KeyEvent.KEYCODE_BACK);
        main.findViewById(ViewIds.ll_setting).performClick();
        assertTrue(front(screen.page()) instanceof SettingFunctionFragment);

        MainActivity recreated = screen.controller.recreate().get();
        screen.main = recreated;
        assertTrue(screen.page() instanceof SettingFragment);
    }
}
