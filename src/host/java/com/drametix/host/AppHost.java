package com.drametix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametix.stubs.server.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Runs the app outside `mvn test`: Robolectric is only the host. Starts the LAUNCHER activity of the
 * manifest against the backend stand-in (stubs/server), lets the main looper run (fake clock) while
 * background threads work, follows startActivity() hops, then prints the visible texts and writes a
 * PNG of each screen.
 *
 *   mvn -q test-compile exec:exec@app            (see pom.xml, execution "app")
 * System properties (pass with -Dhost.jvmArgs="-Dhost.seconds=10 ..."): host.activity = start this
 * activity instead of the LAUNCHER, host.seconds (default 5) = how long to let each screen run,
 * host.out (default target/host) = where screen-N.png go.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppHost.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Wi-Fi router's API (setting wifiApiUrl) at this machine, where the stand-in answers
        app.getSharedPreferences("settings", 0).edit().putString("wifiApiUrl", "https://127.0.0.1/wifiapi/").commit();
        String start = System.getProperty("host.activity");   // default: the manifest's LAUNCHER
        Intent intent = start != null
                ? new Intent().setClassName(app, start)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long seconds = Long.getLong("host.seconds", 5);
        File out = new File(System.getProperty("host.out", "target/host"));
        out.mkdirs();

        BackendServer server = BackendServer.start();
        try {
            follow(intent, seconds, out);
        } finally {
            server.stop();
        }
    }

    private static void follow(Intent intent, long seconds, File out) throws Exception {
        Activity activity = null;
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            String cls = className(intent);
            System.out.println("== screen " + screen + ": " + cls);
            activity = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(seconds);
            dump(activity.getWindow().getDecorView(), "");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  [dialog]");
                dump(dialog.getWindow().getDecorView(), "  ");
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            }
            screenshot(activity, new File(out, "screen-" + screen + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                System.out.println("  [asks for] " + Arrays.toString(
                        intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (activity.isFinishing()) {
                System.out.println("  (finished)");
            }
        }
    }

    /** Runs the main looper for `seconds` of fake time, in small steps so worker threads can post back. */
    private static void settle(long seconds) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < seconds * 1000; t += 100) {
            main.idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        main.idle();
    }

    private static String className(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (ri == null) {
            throw new IllegalStateException("nothing handles " + intent);
        }
        ActivityInfo ai = ri.activityInfo;
        return ai.name;
    }

    private static void dump(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                String id = "";
                if (v.getId() != View.NO_ID) {
                    try {
                        id = " #" + v.getResources().getResourceEntryName(v.getId());
                    } catch (RuntimeException ignored) {
                        // generated id
                    }
                }
                System.out.println(indent + "  " + v.getClass().getSimpleName() + id + ": " + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent);
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
