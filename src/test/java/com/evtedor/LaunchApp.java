/*
 * Launches whichever activity the manifest marks as launcher under Robolectric with native
 * graphics, lets about three seconds pass, then renders the window's decor view into a bitmap and
 * writes it to target/screen.png. The waiting loop has to finish before drawing, so the picture
 * shows the screen after several ticks rather than its first frame.
 */
package com.evtedor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: opens the launcher activity the manifest names, lets the clock's
 * timer tick for a few seconds and saves what the window shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // The launch intent comes from the package manager, so the test follows the manifest
        // instead of naming an activity class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // Six rounds of 500 ms add up to about three seconds. SystemClock.sleep moves
        // Robolectric's clock, Thread.sleep lets real time pass, and idling the main looper runs
        // whatever has come due.
        for (int i = 0; i < 6; i++) {
            SystemClock.sleep(500);
            Thread.sleep(500);
            shadowOf(activity.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // setup() must already have laid the decor view out, because createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getLocalClassName() + "; the screen is in target/screen.png");
    }
}
