/*
 * Runs as a JUnit method under Robolectric with native graphics, so views are actually laid out
 * and drawn. Whatever screen the start chain settles on after three seconds is the one reported.
 */
package com.velbeto.esportsclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeto.esportsclub.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import testsupport.BackendServer;
import testsupport.TestSession;

/**
 * Not a test: the README's start command. Starts the backend replacement, launches the launcher
 * activity under Robolectric (signed in first when -Dlaunch.user and -Dlaunch.password are given),
 * follows the activities it opens, prints the texts on the screen and saves a screenshot to
 * -Dlaunch.screenshot (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    static {
        BackendServer.start();
    }

    @Test
    public void launch() throws Exception {
        // The static initializer made the first call. This call is made again only for its return
        // value, which is printed.
        System.out.println("Backend: " + BackendServer.start());
        if (System.getProperty("launch.user") != null) {
            TestSession.signIn(RuntimeEnvironment.getApplication(), System.getProperty("launch.user"), System.getProperty("launch.password"));
        }
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pass idles the looper 50 ms of virtual time and sleeps 50 ms of real time. The loop
        // stops at three seconds even if activities are still starting.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Reading the next started intent removes it from the queue, so each launch is
            // followed once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The class is resolved by name from the intent's component. The intent itself is
                // passed on, so the new screen gets its extras.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The size comes from the layout pass that setup ran.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String path = System.getProperty("launch.screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

    private static void printTexts(View view) {
        // Returning here also skips every child of a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and edit fields are TextViews too. An empty field prints its hint instead.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
