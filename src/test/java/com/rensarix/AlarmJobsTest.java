/*
 * Covers the alarm side of the app under Robolectric. Tests build activities, click their views,
 * read the results back from preferences through Host, and inspect scheduled alarms by action
 * name. Tests that fix the time with Host.setClock get it restored by the @After hook, and when()
 * turns a scheduled instant into a day offset plus time of day so expectations stay readable. An
 * alarm is made to ring in one of two ways: by firing a scheduled entry on the shadow
 * AlarmManager, or by sending the action straight to BootedReceiver; both are followed by
 * Host.idle so the receiver has run before anything is asserted.
 */
package com.rensarix;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-12 and 19: alarm list and settings, weekdays, music list, ringing, snooze, boot and the alarm icon. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * JUnit makes a new instance for each test, so these fields always refer to the application
     * Robolectric set up for the current test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This shadow is used only to fire alarms; the scheduled entries themselves are looked up
     * through Host.scheduled by action name.
     */
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @After
    public void realClock() {
        // Restores the clock after any Host.setClock in the test, so a fixed time does not carry
        // into the next test.
        Host.resetClock();
    }

    /** Local day offset from today and time of day, as "+1 07:30:00". */
    static String when(long millis) {
        // Each instant is shifted by its zone offset before being divided into days, so the
        // difference counts local calendar days. Math.round(x - 0.5) acts as a floor for
        // non-negative x because Math.round rounds halves up. Example: with the clock at 06:59:40,
        // a trigger at 07:00 the same day gives equal day numbers and reads "+0 07:00:00".
        Calendar now = Calendar.getInstance(), at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        long days = Math.round((at.getTimeInMillis() + at.get(Calendar.ZONE_OFFSET)) / 86400000.0 - 0.5)
                - Math.round((now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET)) / 86400000.0 - 0.5);
        return String.format("+%d %02d:%02d:%02d", days, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE),
                at.get(Calendar.SECOND));
    }

    String startedActivity() {
        // Each call takes one entry off the queue of started activities, so successive calls see
        // successive starts and return null once the queue is empty.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    void broadcast(String action) {
        // The explicit component sends the action straight to BootedReceiver. Idling afterwards
        // lets the receiver's work run before the test checks what it started.
        app.sendBroadcast(new Intent(app, BootedReceiver.class).setAction(action));
        Host.idle();
    }

    String text(Activity a, int id) {
        // Throws NullPointerException if the id is not in the activity's current layout, and
        // ClassCastException if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- job 6: alarm list

    @Test
    public void alarmListShowsSlotZeroAndOpensItsSettings() {
        // Slot 0 is set to 07:05 and hour_format is never saved. The expected "AM 7 : 05"
        // therefore shows that the list defaults to the twelve-hour form, and slot 1, which has no
        // time, reads as dashes.
        Host.edit().putInt("hour_0", 7).putInt("minute_0", 5).commit();
        AlarmList list = Robolectric.buildActivity(AlarmList.class).setup().get();
        assertEquals("AM 7 : 05", text(list, R.id.ID_SET_ALARM0));
        assertEquals("-- : --", text(list, R.id.ID_SET_ALARM1));
        // Only slots 1 and 6 are sampled: both their toggle and their time must be hidden.
        int[] hidden = {R.id.ID_ENABLE1, R.id.ID_SET_ALARM1, R.id.ID_ENABLE6, R.id.ID_SET_ALARM6};
        for (int id : hidden) assertEquals(View.INVISIBLE, list.findViewById(id).getVisibility());

        // Turning slot 0 on must save alarm_on_0 and also show a hint toast.
        list.findViewById(R.id.ID_ENABLE0).performClick();
        assertTrue(Host.prefs().getBoolean("alarm_on_0", false));
        assertEquals(app.getString(R.string.STR_ALARM_HINT_FOR_M), ShadowToast.getTextOfLatestToast());

        // Besides opening the settings screen, the click records slot 0 as the slot being edited.
        // The weekday test depends on this, because Week reads its keys for that slot.
        list.findViewById(R.id.ID_SET_ALARM0).performClick();
        assertEquals("com.rensarix.AlarmPref1", shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AlarmList.GetAlarmId());
    }

    @Test
    public void alarmTimesReadInTwelveAndTwentyFourHourForm() {
        // The cases cover noon, half past midnight and an evening time. In the twelve-hour form
        // noon reads PM 12 and midnight reads AM 12. In the 24-hour form the hour has no leading
        // zero, while the minutes always have two digits.
        int[][] times = {{12, 0}, {0, 30}, {19, 5}};
        String[] twelve = {"PM 12 : 00", "AM 12 : 30", "PM 7 : 05"};
        String[] twentyFour = {"12 : 00", "0 : 30", "19 : 05"};
        // format 0 saves hour_format as true (the twelve-hour form) and format 1 saves it as
        // false. Both screens are rebuilt on every pass so they read the values just committed.
        for (int format = 0; format < 2; format++) {
            Host.edit().putBoolean("hour_format", format == 0).commit();
            for (int i = 0; i < times.length; i++) {
                Host.edit().putInt("hour_0", times[i][0]).putInt("minute_0", times[i][1]).commit();
                AlarmList list = Robolectric.buildActivity(AlarmList.class).setup().get();
                AlarmPref1 pref = Robolectric.buildActivity(AlarmPref1.class).setup().get();
                String expected = (format == 0 ? twelve : twentyFour)[i];
                assertEquals(expected, text(list, R.id.ID_SET_ALARM0));
                assertEquals(expected, text(pref, R.id.ID_SET_TIME));
            }
        }
    }

    // ---- job 7: alarm settings

    @Test
    public void timePickerSavesSchedulesAndSwitchesOn() {
        // With dont_show_again set the warning is skipped, so the latest dialog after the click is
        // the time picker.
        Host.edit().putBoolean("dont_show_again", true).commit();
        // The clock is twenty seconds before 07:00, so picking 07:00 must schedule it for today,
        // not tomorrow.
        Host.setClock(6, 59, 40);
        AlarmPref1 pref = Robolectric.buildActivity(AlarmPref1.class).setup().get();
        pref.findViewById(R.id.ID_SET_TIME).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 0);
        // Pressing the positive button saves the time, schedules the alarm and switches the slot
        // on; idling then lets any posted work finish.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertEquals(7, Host.prefs().getInt("hour_0", -1));
        assertEquals(0, Host.prefs().getInt("minute_0", -1));
        assertTrue(Host.prefs().getBoolean("alarm_on_0", false));
        assertEquals("AM 7 : 00", text(pref, R.id.ID_SET_TIME));
        // The pending intent names BootedReceiver, the same receiver that the broadcast() helper
        // addresses directly.
        ShadowAlarmManager.ScheduledAlarm alarm = Host.scheduled("rensarix_alarm_0");
        assertEquals("+0 07:00:00", when(alarm.triggerAtTime));
        assertEquals(BootedReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void nextOccurrenceIsTheNextStartOfTheSetMinute() {
        AlarmFileManager files = new AlarmFileManager();
        Host.setClock(6, 59, 40);
        // The clock is at 06:59:40. 07:00 is still ahead today. 06:59 has already started, so it
        // moves to tomorrow even though 20 seconds of that minute remain. 06:58 has passed and
        // also moves to tomorrow. 23:15 is later today.
        String[][] cases = {{"7", "0", "+0 07:00:00"}, {"6", "59", "+1 06:59:00"}, {"6", "58", "+1 06:58:00"},
                {"23", "15", "+0 23:15:00"}};
        for (String[] c : cases) {
            // Saving through AlarmFileManager schedules the slot without any activity. Each case
            // reads back the entry under the same action after its own save.
            files.SaveAlarmTime(app, 0, Integer.parseInt(c[0]), Integer.parseInt(c[1]));
            assertEquals(c[2], when(Host.scheduled("rensarix_alarm_0").triggerAtTime));
        }
    }

    @Test
    public void alarmSettingsSaveVolumeSnoozeVibrationAndWeekdays() {
        Host.edit().putBoolean("dont_show_again", true).commit();
        AlarmPref1 pref = Robolectric.buildActivity(AlarmPref1.class).setup().get();
        SeekBar volume = pref.findViewById(R.id.ID_SET_VOLUME_SEEK);
        // The save is checked only after the stop-tracking callback. The callback is called by
        // hand because no touch gesture ends here.
        volume.setProgress(0);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(0, Host.prefs().getInt("volume_0", -1));
        // Volume 0 shows the mute label. Any other value, 4 in this test, leaves the label empty.
        assertEquals(app.getString(R.string.STR_MUTE), text(pref, R.id.ID_SET_VOLUME_TEXT));
        volume.setProgress(4);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(4, Host.prefs().getInt("volume_0", -1));
        assertEquals("", text(pref, R.id.ID_SET_VOLUME_TEXT));

        pref.findViewById(R.id.ID_SNOOZE).performClick();
        // In the snooze list, item 3 is the 10-minute choice, and the button then shows "10 min".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(10, Host.prefs().getInt("snooze_0", -1));
        assertEquals("10 min", text(pref, R.id.ID_SNOOZE));

        pref.findViewById(R.id.ID_VIBRATION).performClick();
        // Vibration item 1 turns vibration on and manner mode off. Item 2 does the reverse and
        // warns about silent mode with a toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(Host.prefs().getBoolean("vibration_0", false));
        assertFalse(Host.prefs().getBoolean("manner_mode_0", true));
        pref.findViewById(R.id.ID_VIBRATION).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertFalse(Host.prefs().getBoolean("vibration_0", true));
        assertTrue(Host.prefs().getBoolean("manner_mode_0", false));
        assertEquals(app.getString(R.string.STR_SILENT_MODE_WARNING), ShadowToast.getTextOfLatestToast());

        // The weekday toggles on this screen flip the slot's day key on each click. The first
        // click turns Wednesday off, so it starts out on.
        pref.findViewById(R.id.ID_WEEK_WED).performClick();
        assertFalse(Host.prefs().getBoolean("wednesday_0", true));
        pref.findViewById(R.id.ID_WEEK_WED).performClick();
        assertTrue(Host.prefs().getBoolean("wednesday_0", false));
    }

    @Test
    public void musicNeedsTheStoragePermissionThenOpensTheFileList() {
        // The saved path is a full path, but the button shows only its file name.
        Host.edit().putBoolean("dont_show_again", true).putString("music_path_0", "/sdcard/Music/wake.mp3").commit();
        AlarmPref1 pref = Robolectric.buildActivity(AlarmPref1.class).setup().get();
        assertEquals("wake.mp3", text(pref, R.id.ID_SET_MUSIC));

        pref.findViewById(R.id.ID_SET_MUSIC).performClick();
        // Without the permission, the click asks for it instead of opening the list. The request
        // is itself an activity start; it is taken off the queue here, so the next assertNull
        // proves that FileList was not opened as well.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(pref).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(pref).getNextStartedActivity().getAction());
        assertNull(shadowOf(pref).getNextStartedActivity());

        // Once the permission is granted, the same click goes straight to FileList.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pref.findViewById(R.id.ID_SET_MUSIC).performClick();
        assertEquals("com.rensarix.FileList", shadowOf(pref).getNextStartedActivity().getComponent().getClassName());

        // The dialog shadow is reset so that the latest dialog can only be the help one.
        ShadowAlertDialog.reset();
        Host.click(pref, R.string.STR_HELP);
        assertEquals(app.getString(R.string.STR_ALARM_SOUND_HELP_MSG),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void warningShowsOnEachVisitUntilDontShowAgain() {
        // The helper gets a controller whose activity is already set up. When it returns, the
        // dont_show_again flag must be saved.
        Host.warnsUntilDontShowAgain(Robolectric.buildActivity(AlarmPref1.class).setup(), R.string.alarm_warning_text);
        assertTrue(Host.prefs().getBoolean("dont_show_again", false));
    }

    // ---- job 8: weekdays

    @Test
    public void weekTogglesSaveTheDaysOfTheSlotBeingEdited() {
        // Saturday is turned off for slot 0 before any screen opens; the other days keep their
        // default of on.
        Host.edit().putBoolean("saturday_0", false).commit();
        AlarmList list = Robolectric.buildActivity(AlarmList.class).setup().get();
        // Opening slot 0's settings records it as the edited slot, which decides the keys Week
        // reads and writes.
        list.findViewById(R.id.ID_SET_ALARM0).performClick();
        Week week = Robolectric.buildActivity(Week.class).setup().get();
        assertFalse(((ToggleButton) week.findViewById(R.id.ID_WEEK_SAT)).isChecked());
        assertTrue(((ToggleButton) week.findViewById(R.id.ID_WEEK_SUN)).isChecked());
        int[] days = {R.id.ID_WEEK_SUN, R.id.ID_WEEK_MON, R.id.ID_WEEK_TUE, R.id.ID_WEEK_WED,
                R.id.ID_WEEK_THU, R.id.ID_WEEK_FRI, R.id.ID_WEEK_SAT};
        String[] keys = {"sunday_0", "monday_0", "tuesday_0", "wednesday_0", "thursday_0", "friday_0", "saturday_0"};
        // Each click flips one day: the six days that start on end up off, and Saturday ends up
        // on. So the expected value is true only at i == 6, and the default passed to getBoolean
        // is always the opposite, so a key that was never written fails the check.
        for (int i = 0; i < 7; i++) {
            week.findViewById(days[i]).performClick();
            assertEquals(keys[i], i == 6, Host.prefs().getBoolean(keys[i], i != 6));
        }
    }

    // ---- job 9: music file list

    @Test
    public void fileListShowsAudioFilesAfterTheBuzzerAndSavesTheChoice() throws Exception {
        // The files go under the shadow external storage: audio files with various extensions and
        // cases, a text file, a name ending in "Mp3", a hidden file and a file in a hidden folder.
        // The expected rows keep tone.WAV but leave out Mixed.Mp3, notes.txt and both hidden
        // entries.
        File storage = Environment.getExternalStorageDirectory();
        String[] names = {"Music/song.mp3", "Music/deep/tone.WAV", "ring.ogg", "voice.m4a", "notes.txt",
                "Mixed.Mp3", ".hidden.mp3", ".cache/skip.mp3"};
        for (String name : names) {
            File f = new File(storage, name);
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        ActivityController<FileList> controller = Robolectric.buildActivity(FileList.class).setup();
        FileList files = controller.get();
        // The scan runs on a background thread. Joining it and then idling the looper lets its
        // result reach the list before the rows are read.
        files.bgThread.join();
        Host.idle();
        ListView view = files.findViewById(R.id.FILE_LIST_ID);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) rows.add((String) view.getItemAtPosition(i));
        // Row 0 must be the buzzer entry. The order of the other rows is not fixed, hence the set
        // comparison, and the size check of 5 rules out duplicates.
        assertEquals(app.getString(R.string.STR_BUZZER_SOUND), rows.get(0));
        assertEquals(new HashSet<>(Arrays.asList("song.mp3", "tone.WAV", "ring.ogg", "voice.m4a")),
                new HashSet<>(rows.subList(1, rows.size())));
        assertEquals(5, rows.size());

        // Clicking a file row saves its full path for slot 0 and closes the list.
        int row = rows.indexOf("tone.WAV");
        view.performItemClick(view.getChildAt(row), row, row);
        assertEquals(new File(storage, "Music/deep/tone.WAV").getPath(), Host.prefs().getString("music_path_0", null));
        assertTrue(files.isFinishing());

        // In a new list, picking row 0, the buzzer, clears the saved path back to null.
        files = Robolectric.buildActivity(FileList.class).setup().get();
        files.bgThread.join();
        Host.idle();
        view = files.findViewById(R.id.FILE_LIST_ID);
        view.performItemClick(view.getChildAt(0), 0, 0);
        assertNull(Host.prefs().getString("music_path_0", null));
    }

    // ---- job 10: the alarm rings

    void setAlarm(int hour, int minute) {
        // Turns slot 0 on, then saves its time, which schedules rensarix_alarm_0.
        Host.edit().putBoolean("alarm_on_0", true).commit();
        new AlarmFileManager().SaveAlarmTime(app, 0, hour, minute);
    }

    @Test
    public void alarmAtItsMinuteOnAnEnabledDayReschedulesAndOpensTheAlarmScreen() {
        // At 07:30:10 the save lands on tomorrow, as in the next-occurrence cases. Firing that
        // entry now still opens the alarm screen because the current time falls inside the set
        // minute, and handling it schedules the next day again.
        Host.setClock(7, 30, 10);
        setAlarm(7, 30);
        alarms.fireAlarm(Host.scheduled("rensarix_alarm_0"));
        Host.idle();
        assertEquals("com.rensarix.Alarm", startedActivity());
        assertEquals("+1 07:30:00", when(Host.scheduled("rensarix_alarm_0").triggerAtTime));
    }

    @Test
    public void alarmIsDroppedAtAnotherMinuteOnADisabledDayOrWhenUnsetOrOff() {
        // One minute late: a broadcast at 07:31 for a 07:30 alarm starts nothing.
        Host.setClock(7, 31, 10);
        setAlarm(7, 30);
        broadcast("rensarix_alarm_0");
        assertNull(startedActivity());

        Host.setClock(7, 30, 10);
        // The blank entry at index 0 lets Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7
        // for Saturday, index the keys directly.
        String[] days = {"", "sunday_0", "monday_0", "tuesday_0", "wednesday_0", "thursday_0", "friday_0", "saturday_0"};
        Host.edit().putBoolean(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)], false).commit();
        broadcast("rensarix_alarm_0");
        assertNull(startedActivity());
        // Today is turned back on but the slot is switched off, so the broadcast still starts
        // nothing.
        Host.edit().putBoolean(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)], true)
                .putBoolean("alarm_on_0", false).commit();
        broadcast("rensarix_alarm_0");
        assertNull(startedActivity());

        // Slot 1 is on but was never given a time, so its broadcast is dropped as well.
        Host.edit().putBoolean("alarm_on_1", true).commit();
        broadcast("rensarix_alarm_1");
        assertNull(startedActivity());
    }

    ActivityController<Alarm> ring(int slotSettingsVolume) {
        // Prepares a ringing alarm screen for slot 0. The alarm stream is first set to 6, so tests
        // can see the screen change it to the slot's volume and restore it afterwards. The looper
        // is then idled 1.5 s past setup, the delay after which the tests expect the sound to be
        // playing.
        Host.mediaPlays();
        BootedReceiver.AlarmId = 0;
        Host.edit().putInt("volume_0", slotSettingsVolume).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
        ActivityController<Alarm> controller = Robolectric.buildActivity(Alarm.class).setup();
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return controller;
    }

    int alarmVolume() {
        return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ALARM);
    }

    @Test
    public void alarmScreenShowsTheTimeAndPlaysTheBundledSoundAtTheSlotVolume() throws Exception {
        Host.setClock(19, 5, 10);
        Host.edit().putBoolean("hour_format", false).commit();
        Alarm screen = ring(3).get();
        // A real sleep of just over a second, followed by idling, lets one of the screen's
        // once-a-second time updates run.
        Thread.sleep(1100);
        Host.idle();
        assertEquals("19 : 05", text(screen, R.id.ID_TIME_TEXT));
        assertTrue(Host.playing(screen.mp, Host.rawUri(R.raw.alarm)));
        // While ringing, the stream is at the slot's 3. Stopping frees the player, restores the 6
        // that ring() set and closes the screen.
        assertEquals(3, alarmVolume());

        Host.click(screen, R.string.LABEL_STOP);
        assertNull(screen.mp);
        assertEquals(6, alarmVolume());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alarmPlaysTheChosenFileAndVibratesPerTheSettings() {
        Host.edit().putString("music_path_0", "/sdcard/Music/wake.mp3").putBoolean("vibration_0", true).commit();
        Alarm screen = ring(5).get();
        assertTrue(Host.playing(screen.mp, "/sdcard/Music/wake.mp3"));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 0 makes the vibration pattern loop from its start until it is
        // cancelled.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(0, shadowOf(vibrator).getRepeat());

        // manner mode follows the ringer: vibrate only, or nothing when silent
        Host.edit().putBoolean("vibration_0", false).putBoolean("manner_mode_0", true).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each ringer mode gets a fresh screen and a reset vibrator. In neither mode does the
        // chosen file play, and only vibrate mode vibrates.
        int[] modes = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};
        for (int mode : modes) {
            audio.setRingerMode(mode);
            shadowOf(vibrator).reset();
            Alarm silent = ring(5).get();
            assertFalse(Host.playing(silent.mp, "/sdcard/Music/wake.mp3"));
            assertEquals(mode == AudioManager.RINGER_MODE_VIBRATE, shadowOf(vibrator).isVibrating());
        }
    }

    @Test
    public void snoozeSchedulesTheSnoozeAlarmAndStopCancelsIt() {
        Host.setClock(7, 30, 10);
        Host.edit().putInt("snooze_0", 10).commit();
        Alarm screen = ring(5).get();
        Host.click(screen, R.string.STR_SNOOZE);
        assertNull(screen.mp);
        // Ten minutes after a tap at about 07:30:11.5 (07:30:10 plus the 1.5 s ring() idled). Only
        // the tens digit of the seconds is checked, because the exact second depends on elapsed
        // time.
        assertTrue(when(Host.scheduled("rensarix_alarm_s_0").triggerAtTime).startsWith("+0 07:40:1"));

        // Pressing stop on a second ringing screen must cancel the pending snooze.
        Alarm again = ring(5).get();
        Host.click(again, R.string.LABEL_STOP);
        assertNull(Host.scheduled("rensarix_alarm_s_0"));
    }

    @Test
    public void backOrTenMinutesStopTheAlarm() throws InterruptedException {
        ActivityController<Alarm> controller = ring(5);
        // A back key press stops the sound at once.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(controller.get().mp);

        Alarm screen = ring(5).get();
        // ring() has already idled 1.5 s, so this adds 10 minutes minus 1.6 s, leaving the total
        // 0.1 s short of ten minutes. The next 200 ms passes the ten-minute mark, and by then the
        // sound must be gone.
        ShadowLooper.idleMainLooper(10 * 60 * 1000 - 1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNotNull(screen.mp);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(screen.mp);

        // Stop within the first 1.5 s: once the screen has closed, no sound starts and its time stops
        ActivityController<Alarm> early = Robolectric.buildActivity(Alarm.class).setup();
        // This screen is built without ring(), so stop is pressed before the 1.5 s delay has run.
        Host.click(early.get(), R.string.LABEL_STOP);
        early.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(early.get().mp);
        ((TextView) early.get().findViewById(R.id.ID_TIME_TEXT)).setText("");
        // The time text was blanked, so if it is still empty after a real second plus idling, no
        // time update ran after destroy.
        Thread.sleep(1100);
        Host.idle();
        assertEquals("", text(early.get(), R.id.ID_TIME_TEXT));
    }

    // ---- job 11: snooze rings

    @Test
    public void snoozeOpensTheAlarmScreenForAnEnabledSlotAtAnyTime() {
        // The slot's time is 03:00, which does not match the clock, yet the snooze action still
        // opens the screen. For this action only alarm_on is checked.
        Host.edit().putInt("hour_0", 3).putInt("minute_0", 0).putBoolean("alarm_on_0", true).commit();
        broadcast("rensarix_alarm_s_0");
        assertEquals("com.rensarix.Alarm", startedActivity());
        assertEquals(0, BootedReceiver.GetAlarmId());
        Host.edit().putBoolean("alarm_on_0", false).commit();
        broadcast("rensarix_alarm_s_0");
        assertNull(startedActivity());
    }

    // ---- job 12: boot and clock change; job 19: the alarm icon

    @Test
    public void bootReschedulesEnabledAlarmsStartsTheChargingCheckAndShowsTheIcon() {
        // At 12:00:10, slot 0 at 06:15 has passed and goes to tomorrow, and slot 3 at 18:45 is
        // later today. Slot 1 has a time but is off, so it stays unscheduled. startup_charging
        // makes boot start the charging service.
        Host.setClock(12, 0, 10);
        Host.edit().putInt("hour_0", 6).putInt("minute_0", 15).putBoolean("alarm_on_0", true)
                .putInt("hour_3", 18).putInt("minute_3", 45).putBoolean("alarm_on_3", true)
                .putInt("hour_1", 9).putInt("minute_1", 0).putBoolean("startup_charging", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        assertEquals("+1 06:15:00", when(Host.scheduled("rensarix_alarm_0").triggerAtTime));
        assertEquals("+0 18:45:00", when(Host.scheduled("rensarix_alarm_3").triggerAtTime));
        assertNull(Host.scheduled("rensarix_alarm_1"));
        assertEquals(ChargingChecker.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification icon = shadowOf(notes).getNotification(AlarmList.ALARM_ICON_ID);
        assertTrue((icon.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.alarm, icon.getSmallIcon().getResId());

        // After the shadow's alarms are cleared and the clock moves to 19:00:10, a clock change
        // moves slot 3 to tomorrow. Unlike boot, it starts no service.
        ShadowAlarmManager.reset();
        Host.setClock(19, 0, 10);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Host.idle();
        assertEquals("+1 18:45:00", when(Host.scheduled("rensarix_alarm_3").triggerAtTime));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void alarmIconFollowsTheSettingAndTheEnabledAlarms() {
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.edit().putBoolean("dont_show_again", true).putBoolean("alarm_on_2", true).commit();
        // Pausing the settings screen refreshes the icon. It is shown while alarm_icon is unset or
        // true and slot 2 is on, and removed when the setting is false or no slot is on.
        Robolectric.buildActivity(AlarmPref1.class).setup().pause();
        assertNotNull(shadowOf(notes).getNotification(AlarmList.ALARM_ICON_ID));

        Host.edit().putBoolean("alarm_icon", false).commit();
        Robolectric.buildActivity(AlarmPref1.class).setup().pause();
        assertNull(shadowOf(notes).getNotification(AlarmList.ALARM_ICON_ID));

        Host.edit().putBoolean("alarm_icon", true).commit();
        Robolectric.buildActivity(AlarmPref1.class).setup().pause();
        assertNotNull(shadowOf(notes).getNotification(AlarmList.ALARM_ICON_ID));
        Host.edit().putBoolean("alarm_on_2", false).commit();
        Robolectric.buildActivity(AlarmPref1.class).setup().pause();
        assertNull(shadowOf(notes).getNotification(AlarmList.ALARM_ICON_ID));
    }
}
