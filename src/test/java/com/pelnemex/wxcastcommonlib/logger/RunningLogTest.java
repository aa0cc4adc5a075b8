package com.pelnemex.wxcastcommonlib.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.pelnemex.common.business.BusinessApplication;
import com.pelnemex.common.business.builder.LogConfigBuilder;
import com.pelnemex.common.business.utils.AppStorageUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The running log lands in the app's files dir under Logs/<today>/running_log.txt, from both
 * loggers, as the app start sets them up.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningLogTest {

    @Before
    public void setUp() {
        // the app's App Startup provider (the manifest's InitializationProvider), which
        // Robolectric doesn't start by itself
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /**
     * The app's files dir (external first), Logs, today's date.
     */
    private static File todaysRunningLog(Application app) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        return new File(app.getExternalFilesDir(null), "Logs/" + today + "/running_log.txt");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void castLogWritesTheRunningLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WxCastCommonApplication.getInstance().init(app);
        WXCastLog.setLogPath(WXCastLog.getLogDirPath() + File.separator + "running_log.txt");
        WXCastLog.init();

        WXCastLog.d("RunningLogTest", "receiver started");

        File log = todaysRunningLog(app);
        assertEquals(new File(WXCastLog.getLogDirPath(), "running_log.txt"), log);
        assertTrue(read(log).contains("WXCast  RunningLogTest receiver started"));
    }

    @Test
    public void businessLoggerWritesTheRunningLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BusinessApplication.getInstance().setApplication(app).setConfig(new LogConfigBuilder().setChannelId("tvTest"))
                .setProId("387").setNeedPrivacyAgreement(true).init();

        Logger.debugTagged("RunningLogTest", "services waiting for consent");

        // under Logs in the files dir that the process set up first (AppStorageUtil holds it for
        // the process: with the app started for each test, that is an earlier test's app here)
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String text = read(new File(AppStorageUtil.logDir, today + "/running_log.txt"));
        assertTrue(text.contains("tvTest  RunningLogTest services waiting for consent"));
    }
}
