package com.example.abdul.IndianTrainEnquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Supplier;

import org.robolectric.Robolectric;

/**
 * Steps the tests share: open the home screen, follow the screen the app starts (its Intent goes
 * through a Parcel, as between real activities), and wait for the stand-in API's replies.
 */
final class Screens {

    static Home home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /** Clicks the view with this id on the home screen and opens the screen it starts. */
    static <T extends Activity> T fromHome(int button, Class<T> type) {
        Home home = home();
        home.findViewById(button).performClick();
        return next(home, type);
    }

    /** The screen that `from` started, which must be of this type, created from its Intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        intent.setExtrasClassLoader(type.getClassLoader());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the supplier gives a value other than null or false. */
    static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of a list row's view, as the list's own adapter draws it. */
    static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a list row, as a user would. */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Waits until the error panel shows and gives its text. */
    static String error(Activity a) {
        waitFor(() -> a.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        return text(a, R.id.error);
    }
}
