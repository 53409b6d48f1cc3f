/*
 * Starts the app's launcher activity under Robolectric and prints a text outline of its screen. It
 * gets the launch intent from the package manager, builds that activity, then walks the decor view
 * tree. Visible text is printed with toolbar titles in brackets and clickable text in parentheses.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: runs the launcher activity that the manifest names under Robolectric
 * and prints what its screen shows. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the launch intent's component, and asSubclass throws if the
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + launcher.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips a hidden view together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Toolbar is tested first and its children are not visited, so its title is printed once,
        // in brackets.
        if (view instanceof Toolbar) {
            System.out.println("[" + ((Toolbar) view).getTitle() + "]");
        } else if (view instanceof TextView) {
            // Buttons are TextViews, so a clickable TextView is printed in parentheses, while
            // plain labels are printed as they are.
            System.out.println(view.isClickable() ? "(" + ((TextView) view).getText() + ")" : ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
