package com.ralleRo.ralleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a person would, against the running stand-in API. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume, and settle then waits for any
        // request started on opening.
        return settle(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /** The app as its launcher starts it. */
    static Welcome_screen start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Every scenario starts here, so a launcher activity other than Welcome_screen fails them
        // all.
        assertEquals(Welcome_screen.class.getName(), launch.getComponent().getClassName());
        return open(Welcome_screen.class, launch);
    }

    /** The screen that {@code from} started last, opened with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // start gets null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Taps a button (its id is the name of the method it calls) and waits for what that fetches. */
    static <T extends Activity> T tap(T screen, int button) {
        // performClick is true only if a click listener ran, so a button without its onClick
        // method fails here.
        assertTrue(screen.findViewById(button).performClick());
        return settle(screen);
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** The row of the screen's list whose view titleView shows this title, or null. */
    static View row(Activity list, int titleView, String title) {
        ListView view = list.findViewById(R.id.list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row on each call.
            View row = view.getAdapter().getView(i, null, view);
            // The match is exact, so the full title with its unique suffix is needed.
            if (((TextView) row.findViewById(titleView)).getText().toString().equals(title)) return row;
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the progress dialog that a request shows is gone (30 s at most). */
    static <T extends Activity> T settle(T screen) {
        long end = System.currentTimeMillis() + 30000;
        for (;;) {
            // Each pass runs the tasks queued on the main looper, which is where a finished
            // request dismisses its dialog.
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // With no dialog, or one already dismissed, this returns at once.
            if (dialog == null || !dialog.isShowing()) return screen;
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a failure of the test.
                throw new AssertionError(e);
            }
        }
    }

    static register_activity fill(register_activity screen, String name, String mail, String password, String again) {
        type(screen, R.id.etName, name);
        type(screen, R.id.etmail, mail);
        type(screen, R.id.etPassword, password);
        type(screen, R.id.etRePassword, again);
        return screen;
    }

    /** Registers a new member and logs in from the app's start; the home screen it reaches. */
    static Aklam_home member(String name) {
        String mail = name + System.nanoTime() + "@mail.example";
        register_activity register = next(tap(start(), R.id.registerMethod), register_activity.class);
        fill(register, name, mail, "secret", "secret");
        login_activity login = next(tap(register, R.id.registerFun), login_activity.class);
        type(login, R.id.etmail, mail);
        type(login, R.id.etPassword, "secret");
        // This login replaces Aklam_home.id with the new member's id.
        return next(tap(login, R.id.loginHome), Aklam_home.class);
    }
}
