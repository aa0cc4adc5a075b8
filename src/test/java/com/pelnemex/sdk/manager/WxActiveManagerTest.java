package com.pelnemex.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.util.Base64;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.sdk.utils.ActiveInfoStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import supportserver.SupportServer;

/**
 * Licence activation of the receiver SDK against the licence server's stand-in, which refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class WxActiveManagerTest {
    private static final String PROTOCOL = "android-amcast-receiver";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SupportServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's App Startup provider (the manifest's InitializationProvider), which
        // Robolectric doesn't start by itself
        Robolectric.setupContentProvider(InitializationProvider.class);
        File data = tmp.newFile("updates.json");
        Files.write(data.toPath(), "{}".getBytes());
        int port = Integer.parseInt(System.getProperty("support.server").split(":")[1]);
        server = new SupportServer(port, data, tmp.newFolder("feedback")).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusedActivationLeavesTheReceiverCheckFalse() {
        WxActiveManager manager = WxActiveManager.getInstance(app);
        manager.active(app, "app-key", "code-1", PROTOCOL, "1.0.1");

        ActiveResult result = manager.isActive("code-1", PROTOCOL);
        assertFalse(result.isSuccess());
        assertEquals(1, result.getFailCode());
        assertFalse(manager.containsFunction("接收多投", "code-1", PROTOCOL));
    }

    @Test
    public void storedActivationPastItsExpiryIsRefused() {
        WxActiveManager manager = WxActiveManager.getInstance(app);
        String expired = "{\"status\":200,\"data\":{\"expire_time\":" + (System.currentTimeMillis() / 1000 - 60)
                + ",\"functions\":[{\"name\":\"接收多投\"}]}}";
        ActiveInfoStorage.getInstance().putString("code-2" + PROTOCOL,
                Base64.encodeToString(expired.getBytes(), Base64.DEFAULT));

        ActiveResult result = manager.isActive("code-2", PROTOCOL);
        assertFalse(result.isSuccess());
        assertEquals(2, result.getFailCode());
    }
}
