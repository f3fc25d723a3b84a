package com.rensarix;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockDisplayTest {

    @Test
    public void launcherStartsTheClockShowingTheCurrentTime() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evtedor");
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(cls, launcher).setup().get();
        assertTrue(started instanceof MainActivity);

        int[] expected = new int[1];
        int shown = ClockPixels.shownTime(new ClockPixels((MainActivity) started), false, false, expected);
        assertEquals(expected[0], shown);
    }
}
