package com.cyremex.mayixuanmei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyremex.mayixuanmei.ui.activity.AccountLoginActivity;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.utils.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as Android does, under Robolectric, against the local server: the launcher's and
 * the tests' shared way in. Nothing here is part of the app.
 */
public final class AppRun {
    /** One port for the whole run, so URLs the app copied from Config stay valid between tests. */
    private static int port;

    private AppRun() {
    }

    /**
     * Starts a fresh local server and points the app at it through Config's public settings: every
     * absolute URL field gets the server's host (the splash screen re-points most of them again
     * from the server's "serveraddr").
     */
    public static LocalServer startServer() throws Exception {
        LocalServer server = LocalServer.start(port);
        port = Integer.parseInt(server.baseUrl().replaceFirst(".*:", ""));
        for (Field f : Config.class.getFields()) {
            if (f.getType() == String.class && Modifier.isStatic(f.getModifiers())) {
                String value = (String) f.get(null);
                if (value != null && value.matches("^https?://.*")) {
                    f.set(null, value.replaceFirst("^https?://[^/]+", server.baseUrl()));
                }
            }
        }
        return server;
    }

    /** Starts the manifest's LAUNCHER activity, as the home screen would. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(main);
    }

    /**
     * The app's start as a user sees it: the launcher's splash screen, its configuration fetch and
     * delay, then the main screen it opens (with the server's category tabs loaded).
     */
    public static MainActivity startApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity welcome = launch();
        await(() -> {
            pass(500);
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        MainActivity main = follow(welcome);
        await(() -> screen(main).contains("\"秒杀\""));
        return main;
    }

    /**
     * Logs in through the password login screen (AccountLoginActivity), as a user does, and hands
     * its broadcast to the screens that listen for it.
     */
    public static void login(String tel, String password) throws Exception {
        AccountLoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class));
        ((EditText) login.findViewById(R.id.ed_uname)).setText(tel);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        if (!await(login::isFinishing)) {
            throw new AssertionError("login failed: " + screen(login));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity an Intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the next Intent the activity started; null when it started none. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /**
     * Lets the main looper run while server answers arrive, until the condition holds; a condition
     * that can't be read yet (a view or list not there) counts as not holding.
     */
    public static boolean await(BooleanSupplier condition) throws Exception {
        return await(condition, 10000);
    }

    /** Lets the main looper run for that long in real time, for answers nobody waits on. */
    public static void settle(long millis) throws Exception {
        await(() -> false, millis);
    }

    private static boolean await(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (NullPointerException | IndexOutOfBoundsException notYet) {
                // asked again on the next turn
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets time pass on the app's clock (delayed messages, countdowns). */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The text of the TextView with that id on the screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with that id under the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows that whole text (a snackbar, a label). */
    public static boolean shows(Activity activity, String text) throws Exception {
        return await(() -> screen(activity).contains("\"" + text + "\""));
    }

    /** The screen as a user reads it: each shown view with an id or a text, one per line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        dump(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void dump(View v, StringBuilder out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append(id == null ? "-" : id).append(" [").append(v.getClass().getSimpleName()).append("]");
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace("\n", " ")).append('"');
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
