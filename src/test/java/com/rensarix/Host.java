package com.rensarix;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/** What a device gives the app, set by the tests: settings, the wall clock, playable media. */
class Host {
    static final TimeZone REAL_ZONE = TimeZone.getDefault();

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rensarix", 0);
    }

    static SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    /** Sets the wall clock to hh:mm:ss (0.1 s into that second) by moving the device's time zone. */
    static void setClock(int hour, int minute, int second) {
        long day = 24L * 3600 * 1000;
        long want = ((hour * 60L + minute) * 60 + second) * 1000 + 100;
        long offset = Math.floorMod(want - System.currentTimeMillis() % day, day);
        if (offset > day / 2) offset -= day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "host"));
    }

    static void resetClock() {
        TimeZone.setDefault(REAL_ZONE);
    }

    /** Every data source is playable media of half an hour. */
    static void mediaPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0));
    }

    static String rawUri(int id) {
        return "android.resource://com.evtedor/" + id;
    }

    static boolean playing(MediaPlayer mp, String source) {
        return mp != null && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED
                && shadowOf(mp).getDataSource().equals(
                        org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                                android.net.Uri.parse(source)));
    }

    /** Clicks the view that shows the given string, as a user taps a button without an id. */
    static void click(android.app.Activity activity, int stringId) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(stringId),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The alarm scheduled with the given broadcast action, or null. */
    static org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm scheduled(String action) {
        android.app.AlarmManager manager = (android.app.AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    /** A screen's warning shows with its message on each visit until "don't show again" is picked. */
    static void warnsUntilDontShowAgain(org.robolectric.android.controller.ActivityController<?> screen, int message) {
        android.app.AlertDialog warning = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        org.junit.Assert.assertEquals(RuntimeEnvironment.getApplication().getString(message),
                shadowOf(warning).getMessage().toString());
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowAlertDialog.reset();
        screen.pause().resume();
        warning = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        org.junit.Assert.assertNotNull(warning);
        warning.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowAlertDialog.reset();
        screen.pause().resume();
        org.junit.Assert.assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
