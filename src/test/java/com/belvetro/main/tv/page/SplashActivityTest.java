package com.belvetro.main.tv.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.page.main.MainActivity;
import com.belvetro.main.tv.page.web.WebViewPrivacyActivity;
import com.belvetro.main.tv.page.web.WebViewTermsActivity;
import com.pelnemex.baselib.tv.utils.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launcher's splash: consent on a first start in a Chinese locale, then the main page (a later start: MainScreenTest). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;
    private boolean firstOpen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        firstOpen = SettingManager.getInstance().isFirstOpenApp();
    }

    @After
    public void tearDown() {
        SettingManager.getInstance().setFirstOpenApp(firstOpen);
    }

    /** As the TV's launcher starts it. */
    private SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The next activity started within ms, running the main looper (the splash timer is Rx's). */
    private Intent startedWithin(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aFirstStartInChineseAsksConsentAndAgreeingStoresItAndOpensTheMainPage() throws Exception {
        SettingManager.getInstance().setFirstOpenApp(true);
        SplashActivity splash = launch();
        View dialog = splash.getSupportFragmentManager().findFragmentByTag("policy").getView();

        dialog.findViewById(ViewIds.tv_policy).performClick();
        assertEquals(WebViewPrivacyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(ViewIds.tv_service).performClick();
        assertEquals(WebViewTermsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(startedWithin(1500));

        dialog.findViewById(ViewIds.tv_agree).performClick();
        assertFalse(SettingManager.getInstance().isFirstOpenApp());
        assertEquals(MainActivity.class.getName(), startedWithin(5000).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void decliningConsentClosesTheAppAndAsksAgainNextTime() throws Exception {
        SettingManager.getInstance().setFirstOpenApp(true);
        SplashActivity splash = launch();
        splash.getSupportFragmentManager().findFragmentByTag("policy").getView()
                .findViewById(ViewIds.tv_no).performClick();

        assertTrue(splash.isFinishing());
        assertTrue(SettingManager.getInstance().isFirstOpenApp());
        assertNull(startedWithin(1500));
    }
}
