package com.belvetro.main.tv.page.setting;

import static com.belvetro.main.tv.page.main.RunningMainScreen.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.page.main.MainActivity;
import com.belvetro.main.tv.page.main.RunningMainScreen;
import com.belvetro.main.tv.page.setting.about.AboutViewModel;
import com.belvetro.main.tv.page.setting.nettest.NetworkTestFragment;
import com.belvetro.main.tv.page.setting.nettest.NetworkTestViewModel;
import com.belvetro.main.tv.page.web.WebViewPrivacyActivity;
import com.belvetro.main.tv.page.web.WebViewTermsActivity;
import com.pelnemex.airplayreceiver.AirplayReceiverManager;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The settings pages, opened from home through the settings menu of the running main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final RunningMainScreen screen = new RunningMainScreen();
    private MainActivity main;
    private String deviceName;
    private int resolution;

    @Before
    public void setUp() throws Exception {
        deviceName = SettingManager.getInstance().getDeviceName();
        resolution = SettingManager.getInstance().getAirplayResolution();
        screen.network(tmp);
        main = screen.open(new Intent(screen.app, MainActivity.class));
        main.findViewById(ViewIds.ll_setting).performClick();
        assertTrue(screen.page() instanceof SettingFragment);
    }

    @After
    public void tearDown() throws Exception {
        try {
            screen.close();
        } finally {
            SettingManager.getInstance().setDeviceName(deviceName);
            SettingManager.getInstance().setAirplayResolution(resolution);
        }
    }

    /** The settings tab in front. */
    private Fragment tab() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment settings = screen.page();
        for (Fragment f : settings.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    private DialogFragment dialog(Fragment tab, String tag) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) tab.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aRenameReachesTheReceiversNames() throws Exception {
        main.findViewById(ViewIds.ll_normal_setting).performClick();
        Fragment normal = tab();
        normal.getView().findViewById(ViewIds.ll_device_name).performClick();
        View rename = dialog(normal, "deviceNameDialog").getView();
        ((EditText) rename.findViewById(ViewIds.et_input)).setText("Living Room");
        rename.findViewById(ViewIds.tv_ok).performClick();

        assertEquals("Living Room", SettingManager.getInstance().getDeviceName());
        assertTrue(screen.viewModel().deviceName.get().endsWith("[Living Room]"));
        assertTrue(SettingsManager.getInstance().getDeviceName().endsWith("[Living Room]"));
        assertTrue(AirplayReceiverManager.getInstance().getDisplayName().endsWith("[Living Room]"));
        pumpUntil("the cast receiver's name", () -> MirrorCastApplication2.getInstance().getAppKey().endsWith("[Living Room]"));
        // the receivers restart half a second later; the renderer announces the new name
        screen.hostWebService();
        pumpUntil("the restart", () -> screen.viewModel().mirroringStarted);
        screen.hostWebService();
        pumpUntil("the web service again", MirrorWebService::isStarted);
        screen.dlna.awaitConnected();
        screen.dlna.discover();
        assertTrue(screen.dlna.description(), screen.dlna.description().contains("[Living Room]</friendlyName>"));
    }

    @Test
    public void aResolutionChosenInNormalSettingsIsStoredAndShown() throws Exception {
        main.findViewById(ViewIds.ll_normal_setting).performClick();
        Fragment normal = tab();
        normal.getView().findViewById(ViewIds.ll_resolution).performClick();
        View picker = dialog(normal, "airplayResolutionFragmentDialog").getView();
        picker.findViewById(ViewIds.tv_high).performClick();

        assertEquals(1, SettingManager.getInstance().getAirplayResolution());
        ViewGroup row = normal.getView().findViewById(ViewIds.ll_resolution);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1080P", ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void theNetworkTestReportsEachCheckAndTheCastServiceThatTheLicenceKeepsOff() throws Exception {
        main.findViewById(ViewIds.ll_net_test).performClick();
        Fragment test = tab();
        assertTrue(test instanceof NetworkTestFragment);
        NetworkTestViewModel result = new ViewModelProvider(test).get(NetworkTestViewModel.class);
        pumpUntil("the test's end", () -> Integer.valueOf(100).equals(result.progress.get()), 15000);

        assertEquals(Integer.valueOf(1), result.netStatus.get());
        assertEquals(Integer.valueOf(1), result.portStatus.get());
        assertEquals(Integer.valueOf(25332), result.portNumber.get());
        assertEquals("127.0.0.1", result.networkIp.get());
        // DLNA runs, AirPlay's service is refused by the licence server: the cast service fails
        assertEquals(Integer.valueOf(-1), result.serviceStatus.get());
        ViewGroup serviceRow = (ViewGroup) test.getView().findViewById(ViewIds.tv_mirror_service).getParent();
        assertEquals(main.getString(StringRes.setting_net_check_result_error), ((TextView) serviceRow.getChildAt(1)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndDeviceIdAndSendsTheLogsToTheSupportServer() throws Exception {
        shadowOf(screen.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(ViewIds.ll_about).performClick();
        Fragment about = tab();
        ViewGroup lines = (ViewGroup) ((ViewGroup) about.getView()).getChildAt(0);
        assertEquals("V1.0", ((TextView) lines.getChildAt(0)).getText().toString());
        String deviceId = ((TextView) about.getView().findViewById(ViewIds.tv_device_id)).getText().toString();
        assertTrue(deviceId, deviceId.endsWith(DeviceUtil.getNewDeviceId(screen.app)));

        about.getView().findViewById(ViewIds.ll_report_log).performClick();
        AboutViewModel upload = new ViewModelProvider(about).get(AboutViewModel.class);
        pumpUntil("the upload", () -> main.getString(StringRes.feedback_success).equals(upload.message.get()));
        assertEquals(1, screen.feedback.list().length);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void thePrivacyAndTermsPagesFromAboutLoadThePageOfTheLocale() throws Exception {
        main.findViewById(ViewIds.ll_about).performClick();
        View about = tab().getView();
        about.findViewById(ViewIds.ll_policy).performClick();
        Intent privacy = shadowOf(screen.app).getNextStartedActivity();
        about.findViewById(ViewIds.ll_terms).performClick();
        Intent terms = shadowOf(screen.app).getNextStartedActivity();
        assertEquals(WebViewPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(WebViewTermsActivity.class.getName(), terms.getComponent().getClassName());

        Locale locale = Locale.getDefault();
        try {
            String[][] pages = {
                    {"zh", "CN", "https://app-vendor-cn.example/privacy?isapp=1", "https://app-vendor-cn.example/terms?isapp=1"},
                    {"zh", "TW", "https://app-vendor.example/tw/privacy?isapp=1", "https://app-vendor.example/tw/terms?isapp=1"},
                    {"ja", "JP", "https://app-vendor.example/jp/privacy?isapp=1", "https://app-vendor.example/jp/terms?isapp=1"},
                    {"en", "US", "https://app-vendor.example/privacy?isapp=1", "https://app-vendor.example/terms?isapp=1"}};
            for (String[] page : pages) {
                Locale.setDefault(new Locale(page[0], page[1]));
                assertEquals(page[2], loadedUrl(Robolectric.buildActivity(WebViewPrivacyActivity.class, privacy).setup().get()));
                assertEquals(page[3], loadedUrl(Robolectric.buildActivity(WebViewTermsActivity.class, terms).setup().get()));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static String loadedUrl(android.app.Activity page) {
        return shadowOf((android.webkit.WebView) page.findViewById(ViewIds.fixed_wie_view)).getLastLoadedUrl();
    }
}
