/*
 * Boots the app end to end under Robolectric and prints the visible text of the Home screen. It
 * starts AppServer on loopback, builds LoadingActivity and waits for the intent that activity
 * starts next. It then launches HomeActivity with that intent, waits until the bottom menu row has
 * children, and walks the window's view tree.
 */
package com.selnono.orangecredit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnono.orangecredit.activity.HomeActivity;
import com.selnono.orangecredit.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host would: the server stand-in on loopback, then LoadingActivity inside
 * UApplication, then the HomeActivity it opens; prints what the Home screen shows.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("server stand-in: " + AppTestSupport.startServer());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found, and waitFor idles the main looper
        // between checks so that LoadingActivity's posted work can run.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        // Launching with LoadingActivity's own intent keeps any extras that LoadingActivity put on
        // it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
        ViewGroup menus = home.get().findViewById(R.id.layout_btm);
        // The menus come from a network reply, so layout_btm stays empty until that reply is
        // handled on the main looper.
        AppTestSupport.waitFor(() -> menus.getChildCount() > 0);
        System.out.println("HomeActivity shows:");
        print(home.get().getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with all its children, since none of their
        // text is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing. Buttons and other TextView subclasses are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Every depth uses the same indent, so the output is a flat list in tree order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
