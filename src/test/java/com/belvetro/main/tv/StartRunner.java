package com.belvetro.main.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belvetro.main.tv.page.main.RunningMainScreen;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import supportserver.SupportServer;

/**
 * The host's part of a run on this machine, with Robolectric as the host (README: "Run the app").
 * main() starts the support/licence server's stand-in on a free loopback port, points the app at
 * it (support.server) and hands this class to JUnitCore. run() does what a TV does: starts the
 * package's launcher activity, starts each activity the app asks for and destroys finished ones,
 * runs the main looper in step with real time, passes the remote keys read from standard input to
 * the window in front, and prints and pictures the screen in front whenever it changes.
 * Not a test: surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /** Arguments: seconds to run (60), folder for the PNGs (target/screens), network (wifi or ethernet). */
    public static void main(String[] args) throws Exception {
        System.setProperty("start.seconds", args.length > 0 ? args[0] : "60");
        System.setProperty("start.shots", args.length > 1 ? args[1] : "target/screens");
        System.setProperty("start.network", args.length > 2 ? args[2] : "wifi");
        SupportServer server = new SupportServer(0, new File("stubs/java/supportserver/updates.json"),
                new File("target/feedback")).start();
        System.setProperty("support.server", "127.0.0.1:" + server.getPort());
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the app's service
        System.out.println("support/licence server stand-in on " + System.getProperty("support.server"));
        Result result = new JUnitCore().run(StartRunner.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final BlockingQueue<String> keys = new LinkedBlockingQueue<>();
    private final Set<TextureView> surfaced = Collections.newSetFromMap(new WeakHashMap<>());
    private final long start = System.currentTimeMillis();
    private long lastPump = start;
    private Application app;
    private File shots;
    private String shown = "";
    private View focusedWindow;
    private int pictures;
    private long changedAt;
    private int startId;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shots = new File(System.getProperty("start.shots"));
        shots.mkdirs();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // a TV (no touch screen) on Wi-Fi with this machine's address, or on its wired network
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        if ("ethernet".equals(System.getProperty("start.network"))) {
            NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ethernet);
            shadowOf(connectivity).setActiveNetworkInfo(ethernet);
        } else {
            String address = NetWorkUtil.getIpAddress();
            RunningMainScreen.wifi(app, address.isEmpty() ? InetAddress.getLoopbackAddress() : InetAddress.getByName(address));
        }
        // as a decoder reading the stream would: every media source is three minutes long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) keys.add(line.trim());
            } catch (Exception ignored) {
            }
        }, "remote keys");
        reader.setDaemon(true);
        reader.start();

        open(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName()));
        look(false);
        long end = start + Long.parseLong(System.getProperty("start.seconds")) * 1000;
        while (System.currentTimeMillis() < end) {
            settle(100);
            look(false);
            // as a person at the remote: the next key once the screen has stayed as it is for a second
            String key = System.currentTimeMillis() - changedAt < 1000 ? null : keys.poll();
            if (key != null && !key.isEmpty()) {
                System.out.println(stamp() + "key " + key);
                press(key);
                settle(300);
                look(true);
            }
        }
        System.out.println(stamp() + "end");
    }

    /** Runs the main looper for ms of real time, moving its clock along, and starts/ends activities. */
    private void settle(long ms) throws Exception {
        long until = System.currentTimeMillis() + ms;
        do {
            long now = System.currentTimeMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - lastPump));
            lastPump = now;
            runDueTasks(until);
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                open(intent);
                look(false);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    close(i);
                    look(false);
                }
            }
            for (View window : frontWindows()) giveSurfaces(window);
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) startService(intent);
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) service.destroy();
            }
            services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
            // as the window manager does: window focus (the keys) goes to the top window that takes keys
            View window = keyWindow(frontWindows());
            // (a window just added has no ViewRootImpl until its first traversal: it gets focus on a later pass)
            if (window != focusedWindow && (window == null || window.getViewRootImpl() != null)) {
                if (focusedWindow != null && focusedWindow.getViewRootImpl() != null) {
                    focusedWindow.getViewRootImpl().windowFocusChanged(false);
                }
                if (window != null) window.getViewRootImpl().windowFocusChanged(true);
                focusedWindow = window;
            }
            Thread.sleep(5);
        } while (System.currentTimeMillis() < until);
    }

    /**
     * Runs the main looper's due tasks one at a time until none is due or real time reaches until, as
     * RunningMainScreen.pumpUntil does: a running decoder's callbacks keep the looper from ever idling.
     */
    private static void runDueTasks(long until) {
        while (System.currentTimeMillis() < until && RunningMainScreen.runDueTask()) {
        }
    }

    /** As the compositor does: a laid-out TextureView's surface becomes available, once. */
    private void giveSurfaces(View view) {
        if (view instanceof TextureView && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0
                && ((TextureView) view).getSurfaceTextureListener() != null && surfaced.add((TextureView) view)) {
            TextureView texture = (TextureView) view;
            System.out.println(stamp() + "surface for " + describe(view));
            texture.setSurfaceTexture(new SurfaceTexture(0));
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture.getSurfaceTexture(), view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    // ---- activities, as the system's task does ----

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            if (resolved == null) {
                System.out.println(stamp() + "no activity for " + intent);
                return;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        for (int i = stack.size() - 1; i >= 0; i--) {
            boolean top = i == stack.size() - 1;
            boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || top && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
            if (single && stack.get(i).get().getClass().getName().equals(component.getClassName())) {
                while (stack.size() > i + 1) {
                    stack.get(stack.size() - 1).get().finish();
                    close(stack.size() - 1);
                }
                stack.get(i).newIntent(intent);
                return;
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent.setComponent(component));
        controller.create();
        if (controller.get().isFinishing()) { // finished in onCreate (a trampoline)
            controller.destroy();
            if (below != null) below.resume();
            return;
        }
        stack.add(controller);
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (below != null) below.stop();
    }

    /** Ends a finished activity; the one below comes to the front if it was the front one. */
    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        if (index == stack.size()) {
            controller.pause();
            if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume().topActivityResumed(true);
        }
        controller.stop().destroy();
    }

    /** Creates the service on its first start, then hands it each start. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    // ---- the remote ----

    /** A key press (down, up) to the window in front, as the input system hands it on. */
    private void press(String name) {
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            System.out.println(stamp() + "unknown key " + name);
            return;
        }
        View window = keyWindow(frontWindows());
        if (window == null) return;
        long now = SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        runDueTasks(System.currentTimeMillis() + 100);
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
    }

    // ---- the screen in front ----

    /** The front activity's window and the windows above it (dialogs, popups). */
    private List<View> frontWindows() {
        List<View> windows = new ArrayList<>();
        if (stack.isEmpty()) return windows;
        View decor = stack.get(stack.size() - 1).get().getWindow().getDecorView();
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = all.indexOf(decor); i >= 0 && i < all.size(); i++) {
            if (all.get(i).getVisibility() == View.VISIBLE) windows.add(all.get(i));
        }
        return windows;
    }

    /** The top window that takes keys. */
    private static View keyWindow(List<View> windows) {
        View window = null;
        for (View candidate : windows) {
            if ((((WindowManager.LayoutParams) candidate.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) window = candidate;
        }
        return window;
    }

    /** Prints and pictures the screen in front when it changed, or when asked (after a key). */
    private void look(boolean always) throws Exception {
        if (stack.isEmpty()) {
            if (!shown.equals("-")) System.out.println(stamp() + "no activity in front: the app has closed");
            shown = "-";
            return;
        }
        Activity activity = stack.get(stack.size() - 1).get();
        List<View> windows = frontWindows();
        StringJoiner texts = new StringJoiner(" | ");
        for (View window : windows) collectTexts(window, texts);
        View focus = keyWindow(windows) == null ? null : keyWindow(windows).findFocus();
        String page = activity instanceof FragmentActivity
                ? pages(((FragmentActivity) activity).getSupportFragmentManager()) : "";
        String screen = activity.getClass().getSimpleName() + "\n  page: " + (page.isEmpty() ? "-" : page)
                + "\n  focus: " + describe(focus) + "\n  texts: " + texts;
        boolean changed = !screen.equals(shown);
        if (!changed && !always) return;
        System.out.println(stamp() + screen);
        if (changed) {
            shown = screen;
            changedAt = System.currentTimeMillis();
        }
        Bitmap bitmap = picture(windows);
        File file = new File(shots, String.format("%03d-%s.png", ++pictures, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + file);
    }

    /** The windows drawn one over the other where the window manager puts them, dimming behind dialogs. */
    private Bitmap picture(List<View> windows) {
        Rect screen = new Rect(0, 0, app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(255 * params.dimAmount), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static String pages(FragmentManager manager) {
        StringJoiner pages = new StringJoiner(", ");
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isVisible()) continue;
            String inner = pages(fragment.getChildFragmentManager());
            pages.add(fragment.getClass().getSimpleName() + (inner.isEmpty() ? "" : " > " + inner));
        }
        return pages.toString();
    }

    private static void collectTexts(View view, StringJoiner texts) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static String describe(View view) {
        if (view == null) return "-";
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId()) + " (" + name + ")";
            } catch (RuntimeException ignored) {
            }
        }
        StringJoiner texts = new StringJoiner(" | ");
        collectTexts(view, texts);
        return texts.length() == 0 ? name : name + " \"" + texts + "\"";
    }

    private String stamp() {
        return String.format("[%6.1fs] ", (System.currentTimeMillis() - start) / 1000.0);
    }
}
