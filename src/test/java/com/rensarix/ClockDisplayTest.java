/*
 * Checks how the clock screen draws by building the free edition's main activity and reading its
 * drawn pixels through ClockPixels. The launcher test compares the time shown with the one
 * ClockPixels expects from the real clock. The other tests save settings, fix the time, draw one
 * frame and read digits or single pixels, and the @After hook restores the clock afterwards.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Intent;

import com.evtedor.MainActivityFree;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the clock draws date and time as seven-segment digits, following the saved settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockDisplayTest {

    @After
    public void realClock() {
        Host.resetClock();
    }

    static ClockPixels start() {
        // A new activity on every call, so settings committed beforehand are read during setup.
        return new ClockPixels(Robolectric.buildActivity(MainActivityFree.class).setup().get());
    }

    @Test
    public void launcherStartsTheClockShowingTheCurrentTime() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evtedor");
        // The launcher is looked up by package name, so the test proves the manifest's entry point
        // is a MainActivity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(cls, launcher).setup().get();
        assertTrue(started instanceof MainActivity);

        // shownTime fills this one-element array with the time the clock should be showing, so the
        // comparison holds against the real, unfixed clock.
        int[] expected = new int[1];
        int shown = ClockPixels.shownTime(new ClockPixels((MainActivity) started), false, false, expected);
        assertEquals(expected[0], shown);
        // the default scheme is the blue LED one
        assertEquals(0xFF4B80FF, ((MainActivity.Painter) ((MainActivity) started).view).OnColor);
    }

    @Test
    public void customSchemeIn24HourModeUsesTheSavedColoursBlinkAndBrightness() {
        // Scheme 12 together with the *_color2 keys, 24-hour form, a blinking colon and manual
        // brightness at 0. The window brightness then has to be 0.01 rather than 0.
        Host.edit().putInt("color_scheme", 12).putBoolean("hour_format", false).putBoolean("blink_colon", true)
                .putInt("background_color2", 0xFF102030).putInt("positive_color2", 0xFFFF4000)
                .putInt("negative_color2", 0xFF303030).putBoolean("brightness_auto", false).putInt("brightness", 0)
                .commit();
        Host.setClock(17, 42, 11);
        ClockPixels clock = start();
        clock.draw();

        assertEquals(0xFFFF4000, clock.painter.OnColor);
        assertEquals(17, clock.twoDigits(false, false, false));
        assertEquals(42, clock.twoDigits(true, false, false));
        assertEquals(0xFF102030, clock.bitmap.getPixel(2, 2));
        // the colon is unlit on odd seconds
        int dot = clock.painter.width / 50;
        assertEquals(0xFF303030, clock.bitmap.getPixel(Math.round(clock.painter.width * 0.455f + dot / 2f),
                Math.round(clock.painter.height * 0.53f - dot * 2f + clock.painter.AdjustY)));
        assertEquals(0.01f, clock.activity.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void twelveHourClockFlippedHorizontallyIsDrawnMirrored() {
        // With reverse 1 the picture is mirrored left to right. At 21:05 in the default
        // twelve-hour form the hour reads as 9.
        Host.edit().putInt("reverse", 1).commit();
        Host.setClock(21, 5, 10);
        ClockPixels clock = start();
        clock.draw();

        assertEquals(9, clock.twoDigits(false, true, false));
        assertEquals(5, clock.twoDigits(true, true, false));
        // unmirrored reading finds no digits where the hour would stand
        assertTrue(clock.twoDigits(false, false, false) < 0);
    }
}
