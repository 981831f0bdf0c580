/*
 * Walks the app screen by screen: start opens the launcher activity and then follows each activity
 * start that screens make. For every screen it prints the visible texts and saves a PNG of it
 * under target/. waitFor and nextStartedActivity, also used by AppTest, poll the main looper so
 * work posted from background threads runs between checks.
 */
package com.jaltarix.perasaan.turu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The walk ends when no further activity start appears within waitFor's five seconds.
        for (Intent intent = packages.getLaunchIntentForPackage("com.jaltarix.perasaan.turu"); intent != null; intent = nextStartedActivity()) {
            ResolveInfo target = packages.resolveActivity(intent, 0);
            // Intents that resolve to no activity are skipped, and the walk goes on to the next
            // start.
            if (target != null) {
                Activity screen = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
                // Idling runs work the new screen posted during setup before its texts are read.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("== " + target.activityInfo.name + ": " + screen.getTitle());
                View root = screen.getWindow().getDecorView();
                printTexts(root);
                Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(picture));
                try (FileOutputStream png = new FileOutputStream("target/" + screen.getLocalClassName() + ".png")) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, png);
                }
            }
        }
    }

    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // The ViewGroup test is part of the loop condition, so a plain view visits no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to five seconds, draining the main looper before each check. It
        // returns false on timeout instead of throwing, so each caller decides whether that fails
        // the test.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    static Intent nextStartedActivity() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent it took. Each check removes
        // the intent from the queue, and the method returns null when nothing starts within five
        // seconds.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
