package com.belvetro.main.tv.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.startup.InitializationProvider;

import com.belvetro.main.tv.ViewIds;
import com.pelnemex.common.business.api.ApiClient;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import supportserver.SupportServer;

/**
 * The update check against the support server's stand-in: a newer version opens the update
 * dialog, whose button opens the store; none tells the user on a check they asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SupportServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class);
        File data = tmp.newFile("updates.json");
        // this app is version 1.0 (manifest): 387 has a newer one, 388 the same one
        Files.write(data.toPath(), ("{\"387\": {\"version\": \"2.0.0\", \"version_code\": \"200\","
                + " \"change_log\": [{\"en\": \"Faster start\"}]}, \"388\": {\"version\": \"1.0\"}}")
                .getBytes(StandardCharsets.UTF_8));
        int port = Integer.parseInt(System.getProperty("support.server").split(":")[1]);
        server = new SupportServer(port, data, tmp.newFolder("feedback")).start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(int steps, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void newerVersionOpensTheDialogAndTheStore() throws Exception {
        ApiClient.getAppConfig().setProId("387");
        new UpdateChecker(activity, true).checkUpdate(activity);
        waitFor(500, () -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertEquals("New version (v2.0.0)", ((TextView) dialog.findViewById(ViewIds.tv_title_update)).getText().toString());
        dialog.findViewById(ViewIds.tv_yes_update).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // checked within the last six hours: the next start asks the server nothing
        ShadowDialog.reset();
        new UpdateChecker(activity, true).checkUpdate(activity);
        waitFor(50, () -> false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNewerVersionIsToldWhenAsked() throws Exception {
        ApiClient.getAppConfig().setProId("388");
        new UpdateChecker(activity, true).checkUpdate(false);
        waitFor(500, () -> ShadowToast.getLatestToast() != null);
        assertEquals("This is the newest version", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
