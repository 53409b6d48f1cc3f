package com.fensabex.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Moves through the app's screens as a user does, waiting for the stand-in server's replies. */
final class Screens {

    static <T> T waitFor(Supplier<T> found) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = found.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Home home() {
        return open(Home.class, new Intent());
    }

    /** The screen that from starts next (after its request, if any), built from its Intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Clicks the home button with this id and opens the screen it starts. */
    static <T extends Activity> T fromHome(int button, Class<T> screen) {
        Home home = home();
        home.findViewById(button).performClick();
        return next(home, screen);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks the button labelled text (buttons bound by android:onClick have no id). */
    static void click(Activity a, String text) {
        Button b = button(a.getWindow().getDecorView(), text);
        if (b == null) fail("no button " + text);
        b.performClick();
    }

    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equalsIgnoreCase(text)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row position of list as its adapter draws it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Message of the message dialog shown last, once it shows. */
    static String message() {
        Dialog d = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && !(latest instanceof ProgressDialog) ? latest : null;
        });
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private Screens() {
    }
}
