package com.pelnemex.support.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.pelnemex.common.business.api.ApiClient;
import com.pelnemex.support.data.UpdateData;
import com.pelnemex.support.util.ZipUtil;
import com.zhy.http.okhttp.model.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import supportserver.SupportServer;

import static org.robolectric.Shadows.shadowOf;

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
        // this app is version 1.0 (manifest): 387 has a newer one, 388 only the same one
        Files.write(data.toPath(), ("{\"387\": {\"version\": \"2.0.0\", \"version_code\": \"200\","
                + " \"change_log\": [{\"en\": \"Faster start\"}]},"
                + " \"388\": {\"version\": \"1.0\"}}").getBytes(StandardCharsets.UTF_8));
        feedbackDir = tmp.newFolder("feedback");
        int port = Integer.parseInt(System.getProperty("support.server").split(":")[1]);
        server = new SupportServer(port, data, feedbackDir).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private State checkUpdate(MutableLiveData<UpdateData> result) throws InterruptedException {
        MutableLiveData<State> state = new MutableLiveData<>();
        new UpdateApi().checkUpdate(result, state);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (state.getValue() instanceof State.Success || state.getValue() instanceof State.Error) {
                return state.getValue();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to the update query");
    }

    @Test
    public void updateQueryFindsTheNewerVersion() throws Exception {
        MutableLiveData<UpdateData> result = new MutableLiveData<>();
        assertTrue(checkUpdate(result) instanceof State.Success);
        assertEquals("2.0.0", result.getValue().getVersion());
        assertEquals("Faster start", result.getValue().selectChangeLog());
    }

    @Test
    public void updateQueryReportsNoNewerVersionAndUnknownProductByStatus() throws Exception {
        ApiClient.getAppConfig().setProId("388");
        assertEquals(17101, ((State.Error) checkUpdate(new MutableLiveData<>())).getStatus());
        ApiClient.getAppConfig().setProId("999");
        assertEquals(17108, ((State.Error) checkUpdate(new MutableLiveData<>())).getStatus());
    }

    @Test
    public void feedbackWithZippedLogsArrives() throws Exception {
        File logs = tmp.newFolder("Logs");
        Files.write(new File(logs, "running_log.txt").toPath(), "D/01 10:00:00 000  tag  started".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "logs.zip");
        ZipUtil.zipToFile(new String[]{logs.getAbsolutePath()}, zip.getAbsolutePath());

        assertTrue(new FeedbackApi(app).submitFeedbackWithFile("me@example.org", "cast stalls", zip.getAbsolutePath()));

        File stored = new File(feedbackDir, "feedback-1");
        JSONObject fields = new JSONObject(new String(Files.readAllBytes(new File(stored, "fields.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("me@example.org", fields.getString("contact"));
        assertEquals("cast stalls", fields.getString("description"));
        assertEquals("387", fields.getString("pro_id"));
        assertEquals(zip.length(), new File(stored, "logs.zip").length());
    }

    @Test
    public void feedbackWithoutLogsIsSentAsText() throws Exception {
        assertTrue(new FeedbackApi(app).submitFeedbackWithFile("me@example.org", "no logs", null));
        assertTrue(new File(feedbackDir, "feedback-1/fields.json").isFile());
    }
}
