package com.pelnemex.support.api;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.pelnemex.common.business.api.ApiClient;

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
 * The support APIs against the support server's stand-in on loopback, reached through the
 * support.server setting (set for the tests in the pom).
 */
@RunWith(RobolectricTestRunner.class)
public class SupportApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SupportServer server;
    private File feedbackDir;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's App Startup provider (the manifest's InitializationProvider), which
        // Robolectric doesn't start by itself
        Robolectric.setupContentProvider(InitializationProvider.class);
        ApiClient.getAppConfig().setProId("387");
        File data = tmp.newFile("updates.json");
        Files.write(data.toPath(), "{}".getBytes());
        feedbackDir = tmp.newFolder("feedback");
        int port = Integer.parseInt(System.getProperty("support.server").split(":")[1]);
        server = new SupportServer(port, data, feedbackDir).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackWithoutLogsIsSentAsText() throws Exception {
        assertTrue(new FeedbackApi(app).submitFeedbackWithFile("me@example.org", "no logs", null));
        assertTrue(new File(feedbackDir, "feedback-1/fields.json").isFile());
    }
}
