/*
 * Tests what the clock activity does while it draws: the option button and menu, hourly and
 * battery-full signals, a dimming screen saver woken by claps or taps, and the battery display and
 * unplugging. start() builds a new free-edition activity with a ClockPixels over it, and each
 * pixels.draw() counts as one frame. Most behaviour is checked as a side effect of those frames,
 * after the clock is fixed or a broadcast is sent. Speech engine init is triggered by calling the
 * shadow TextToSpeech's listener by hand, and the microphone by a shadow AudioRecord source that
 * returns the level field.
 */
package com.rensarix;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.evtedor.MainActivityFree;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-5: the clock's menu, hourly and battery-full signals, screen saver and clap, battery and unplug. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockJobsTest {
    /**
     * All three fields are replaced by every start(), so a test that starts twice always works on
     * the latest activity.
     */
    ActivityController<MainActivityFree> controller;
    MainActivity clock;
    ClockPixels pixels;

    @After
    public void realClock() {
        Host.resetClock();
    }

    void start() {
        controller = Robolectric.buildActivity(MainActivityFree.class).setup();
        clock = controller.get();
        pixels = new ClockPixels(clock);
    }

    /**
     * Makes Locale.US available, then fires the last engine's init callback with the given status.
     * Tests that want an unsupported language call onInit themselves instead.
     */
    TextToSpeech speechReady(int status) {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(status);
        return tts;
    }

    void tap(float x, float y) {
        // The reset comes first, so a null latest dialog afterwards means this tap opened no
        // dialog.
        ShadowAlertDialog.reset();
        clock.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Clicks an item, then takes the next started activity off the queue. The result is null when
     * the item opened another dialog instead of a screen.
     */
    String startedBy(AlertDialog dialog, int item) {
        shadowOf(dialog).clickOnItem(item);
        Intent next = shadowOf(clock).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    void battery(int level, int status) {
        // Sent to the whole application so the clock's battery receiver gets it; idling delivers
        // it before the test reads the level.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        Host.idle();
    }

    // ---- job 2: clock menu

    @Test
    public void optionButtonAndMenuOpenTheFourScreens() {
        start();
        // The option button is centred at 80% across and 20% down.
        float x = clock.Display_w * 0.8f, y = clock.Display_h * 0.2f;
        // Item 1 opens a second list, the signal choice, rather than a screen.
        String[] expected = {"com.rensarix.AlarmList", null, "com.rensarix.Preference", "com.rensarix.Help"};
        for (int item = 0; item < 4; item++) {
            tap(x, y);
            assertEquals(expected[item], startedBy(ShadowAlertDialog.getLatestAlertDialog(), item));
            if (item == 1) {
                // the time-signal choice
                AlertDialog signals = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("com.rensarix.TimeSignalEdit", startedBy(signals, 0));
                assertEquals("com.rensarix.Battery100Edit", startedBy(signals, 1));
            }
        }

        // The options menu has the same four entries in the same order, and its item 1 again opens
        // the two-item signal list.
        String[] menu = {"com.rensarix.AlarmList", null, "com.rensarix.Preference", "com.rensarix.Help"};
        for (int item = 0; item < 4; item++) {
            ShadowAlertDialog.reset();
            shadowOf(clock).clickMenuItem(item);
            Intent next = shadowOf(clock).getNextStartedActivity();
            assertEquals(menu[item], next == null ? null : next.getComponent().getClassName());
            if (item == 1) {
                assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
            }
        }
    }

    @Test
    public void optionButtonHitBoxIsASquareOfATenthOfTheLongerSide() {
        start();
        float x = clock.Display_w * 0.8f, y = clock.Display_h * 0.2f;
        // Half of a tenth of the longer side. On a 480 by 800 display that is 40 px, so taps 39.5
        // px from the centre hit and taps 41 px away miss.
        float half = Math.max(clock.Display_w, clock.Display_h) * 0.05f;
        float[][] inside = {{x - half + 0.5f, y}, {x + half - 0.5f, y - half + 0.5f}, {x, y + half - 0.5f}};
        for (float[] p : inside) {
            tap(p[0], p[1]);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        float[][] outside = {{x - half - 1, y}, {x + half + 1, y}, {x, y - half - 1}, {x, y + half + 1}};
        for (float[] p : outside) {
            tap(p[0], p[1]);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void optionButtonShowsWhereItIsTappedWhateverTheFlip() {
        // For every flip setting, a tap in the corner, outside the button, still makes it visible.
        // Its pixel is checked at the unflipped position, and the point an eighth of its size
        // below must be black.
        for (int reverse = 0; reverse < 4; reverse++) {
            Host.edit().putInt("reverse", reverse).commit();
            start();
            tap(1, 1);
            pixels.draw();
            int x = Math.round(clock.Display_w * 0.8f), y = Math.round(clock.Display_h * 0.2f);
            int size = Math.round(Math.max(clock.Display_w, clock.Display_h) * 0.1f);
            assertEquals("reverse " + reverse, 0xFFFFFFFF, pixels.bitmap.getPixel(x, y));
            assertEquals("reverse " + reverse, 0xFF000000, pixels.bitmap.getPixel(x, y + size / 8));
        }
    }

    // ---- job 3: hourly and battery-full signal

    @Test
    public void onTheHourTheChosenSoundPlays() {
        Host.mediaPlays();
        // Signal setting 1 with type 1 plays a sound on the hour, and sound choice 2 is expected
        // to be the bell.
        Host.edit().putInt("time_signal", 1).putInt("time_signal_type", 1).putInt("Sound_TimeSignal", 2).commit();
        start();
        Host.setClock(15, 0, 0);
        pixels.draw();
        // The first player is kept so that the next hour can show it was released.
        MediaPlayer first = clock.play.mp;
        assertTrue(Host.playing(first, Host.rawUri(R.raw.bell)));
        // the next hour's sound replaces the last one, which is released
        Host.setClock(16, 0, 0);
        // Sixteen o'clock starts a new player and moves the old one to END.
        pixels.draw();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(Host.playing(clock.play.mp, Host.rawUri(R.raw.bell)));
    }

    @Test
    public void onTheHourTheHourIsSpokenExceptAtAnAlarmsHour() {
        // Slot 0 is on at 15:00. Slot 1 at 16:00 is off, and slot 2 is on but set for 17:30, so
        // only 15:00 is silent.
        Host.edit().putInt("time_signal", 1).putInt("time_signal_type", 2)
                .putInt("hour_0", 15).putInt("minute_0", 0).putBoolean("alarm_on_0", true)
                .putInt("hour_1", 16).putInt("minute_1", 0)
                .putInt("hour_2", 17).putInt("minute_2", 30).putBoolean("alarm_on_2", true).commit();
        start();
        TextToSpeech tts = speechReady(TextToSpeech.SUCCESS);
        // Two frames per hour check that each hour is spoken only once. The list shows 0 read as
        // 12 AM and 12 read as 12 PM.
        int[] hours = {15, 16, 17, 0, 12, 13};
        for (int hour : hours) {
            Host.setClock(hour, 0, 0);
            pixels.draw();
            pixels.draw();
        }
        assertEquals(Arrays.asList("4 o'clock PM", "5 o'clock PM", "12 o'clock AM", "12 o'clock PM", "1 o'clock PM"),
                shadowOf(tts).getSpokenTextList());

        // back from the settings in 24-hour mode
        Host.edit().putBoolean("hour_format", false).commit();
        // Pausing and resuming makes the clock read the 24-hour setting again.
        controller.pause().resume();
        Host.setClock(0, 0, 0);
        pixels.draw();
        assertEquals("0 o'clock", shadowOf(tts).getLastSpokenText());

        // an alarm put on the hour while the clock runs silences that hour once the clock is back
        Host.edit().putBoolean("alarm_on_1", true).commit();
        // With slot 1 now on, 16:00 is silent and 17:00 is spoken. Positions 5 and 6 are the
        // entries after the first five and "0 o'clock".
        controller.pause().resume();
        for (int hour = 16; hour < 18; hour++) {
            Host.setClock(hour, 0, 0);
            pixels.draw();
        }
        assertEquals(Arrays.asList("0 o'clock", "17 o'clock"), shadowOf(tts).getSpokenTextList().subList(5, 7));
    }

    @Test
    public void batteryReachingFullPlaysOnceOrSpeaksOnce() {
        Host.mediaPlays();
        // Signal 2 with battery type 1 plays a sound when the battery becomes full.
        Host.edit().putInt("time_signal", 2).putInt("battery_100_type", 1).commit();
        start();
        // At 90% and charging nothing plays; the change to full at 100 starts the sound.
        battery(90, BatteryManager.BATTERY_STATUS_CHARGING);
        pixels.draw();
        assertNull(clock.play.mp);
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        pixels.draw();
        assertTrue(Host.playing(clock.play.mp, Host.rawUri(R.raw.cure)));
        // After StopSound, another frame must not start the sound again, even though the battery
        // is still full.
        clock.StopSound();
        pixels.draw();
        assertFalse(Host.playing(clock.play.mp, Host.rawUri(R.raw.cure)));

        Host.edit().putInt("battery_100_type", 2).commit();
        start();
        TextToSpeech tts = speechReady(TextToSpeech.SUCCESS);
        battery(99, BatteryManager.BATTERY_STATUS_CHARGING);
        pixels.draw();
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        pixels.draw();
        // Two frames at full still give only one spoken line.
        pixels.draw();
        assertEquals(Arrays.asList("The battery is fully charged."), shadowOf(tts).getSpokenTextList());

        // None, as the settings fall back to after a failed speech init, keeps bit 2 but gives neither
        Host.edit().putInt("battery_100_type", 0).commit();
        start();
        tts = speechReady(TextToSpeech.SUCCESS);
        battery(99, BatteryManager.BATTERY_STATUS_CHARGING);
        pixels.draw();
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        pixels.draw();
        assertNull(clock.play.mp);
        assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
    }

    @Test
    public void failedSpeechInitTurnsSpeechOffAndSavesIt() {
        // Every speech setting starts nonzero, so each reset to 0 after the error is visible.
        Host.edit().putInt("time_signal", 3).putInt("time_signal_type", 2).putInt("battery_100_type", 2).commit();
        start();
        speechReady(TextToSpeech.ERROR);
        assertEquals(0, Host.prefs().getInt("time_signal", -1));
        assertEquals(0, Host.prefs().getInt("time_signal_type", -1));
        assertEquals(0, Host.prefs().getInt("battery_100_type", -1));
    }

    @Test
    public void unsupportedSpeechLanguageOffersTheVoiceDownload() {
        Host.edit().putInt("time_signal", 1).putInt("time_signal_type", 2).commit();
        start();
        ShadowAlertDialog.reset();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // No language availability was added, so the engine reports the language as unsupported
        // and a download dialog appears. Accepting it opens the store page and sets the signal
        // type to 0.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent web = shadowOf(clock).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.tts", web.getDataString());
        assertEquals(0, Host.prefs().getInt("time_signal_type", -1));
    }

    // ---- job 4: screen saver and clap

    short level = 0;

    @Test
    public void screenSaverDimsAndAClapOrTheOptionButtonWakesIt() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
        Host.edit().putInt("color_scheme", 0).putInt("screen_saver", 3).putInt("screen_saver_clap", 2).commit();
        start();
        // The recorder and its listener are private, so they are fetched by reflection and
        // notified by hand.
        AudioRecord record = ReflectionHelpers.getField(clock.mic, "record");
        AudioRecord.OnRecordPositionUpdateListener mic = ReflectionHelpers.getField(record, "mPositionListener");
        // With screen_saver 3 the cycle is 3 s, dark from frame 24 to frame 32. One frame is still
        // bright, and 26 frames reach dark.
        int bright = 0xFFF4F290, dark = 0xFF000000;
        // a cycle of 3 s: dark from the 24th to the 32nd frame
        assertEquals(bright, dimmedAfter(1));
        assertEquals(dark, dimmedAfter(26));

        // 2200 counts as a clap and 1500 is quiet, below the release level. A new clap only counts
        // after a quiet reading.
        level = 2200;
        mic.onPeriodicNotification(record);
        assertEquals(bright, dimmedAfter(1));
        assertEquals(dark, dimmedAfter(26));
        // still loud: no new clap
        mic.onPeriodicNotification(record);
        assertEquals(dark, dimmedAfter(1));
        // quiet below the release level, then loud again
        level = 1500;
        mic.onPeriodicNotification(record);
        level = 2200;
        mic.onPeriodicNotification(record);
        assertEquals(bright, dimmedAfter(1));
        // a clap so loud that the samples clip at the lowest value still wakes it
        assertEquals(dark, dimmedAfter(26));
        level = 1500;
        mic.onPeriodicNotification(record);
        // Short.MIN_VALUE cannot be negated within a short. This case checks that such a sample is
        // still taken as loud.
        level = Short.MIN_VALUE;
        mic.onPeriodicNotification(record);
        assertEquals(bright, dimmedAfter(1));

        assertEquals(dark, dimmedAfter(26));
        // The tap at (1, 1) is outside the button's box but still wakes the screen. One frame is
        // drawn before the checked one.
        tap(1, 1);
        dimmedAfter(1);
        assertEquals(bright, dimmedAfter(1));
    }

    int dimmedAfter(int draws) {
        // Draws the given number of frames and returns the pixel at (2, 2).
        for (int i = 0; i < draws; i++) pixels.draw();
        return pixels.bitmap.getPixel(2, 2);
    }

    @Test
    public void microphoneThatCannotStartTurnsClapOff() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Every read throws, so the microphone cannot start and the clap setting is saved
                // as 0.
                throw new IllegalStateException("no microphone");
            }
        });
        Host.edit().putInt("screen_saver_clap", 3).commit();
        start();
        assertEquals(0, Host.prefs().getInt("screen_saver_clap", -1));
    }

    // ---- job 5: battery status and charger unplug

    @Test
    public void batteryLevelAndChargingAreShown() {
        Host.edit().putBoolean("display_charging", false).commit();
        start();
        battery(57, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(57, clock.GetBatteryLevel());
        assertTrue(clock.IsBatteryCharging());
        pixels.draw();
        // The level bar starts at 21% of the width plus three quarters of a size unit, with
        // segments 1.7 units apart. At 57%, segment 5 must be lit and segment 6 unlit.
        int size = pixels.painter.width / 30;
        float left = pixels.painter.width * 0.21f + 0.75f * size;
        int y = Math.round(pixels.painter.height * 0.65f);
        assertEquals(pixels.painter.OnColor, pixels.bitmap.getPixel(Math.round(left + 5 * 1.7f * size), y));
        assertEquals(pixels.painter.OffColor, pixels.bitmap.getPixel(Math.round(left + 6 * 1.7f * size), y));

        battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(clock.IsBatteryCharging());
    }

    @Test
    public void unplugClosesTheClockOnlyWithCloseChargingOn() throws InterruptedException {
        // The loop runs with the setting off, then on. start() replaces the activity each time, so
        // only the last one, which has finished, is torn down afterwards.
        List<Boolean> settings = Arrays.asList(false, true);
        for (boolean close : settings) {
            Host.edit().putBoolean("close_charging", close).commit();
            start();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
            Host.idle();
            pixels.draw();
            assertEquals(close, clock.isFinishing());
        }
        // once closed, the clock stops ticking
        controller.pause().stop().destroy();
        // CloseTime is sampled after destroy. A real second with idling must leave it unchanged.
        int ticks = clock.CloseTime;
        Thread.sleep(1100);
        Host.idle();
        assertEquals(ticks, clock.CloseTime);
    }
}
