/*
 * Runs the app under Robolectric to check the start-on-charging flow, the Customize screen and the
 * colour picker through their views, dialogs and saved preferences. Most tests click a view,
 * answer the latest AlertDialog through its shadow, then read back the "rensarix" preferences
 * through Host or the screen's text. Several go on to open another screen, such as the clock
 * activity, the ChargingChecker service or ColorPicker, to show that it reads the saved values
 * back. Robolectric's shadows stand in for the alarm manager, the started services and activities,
 * and permission requests.
 */
package com.rensarix;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtedor.MainActivityFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-15: start on charging, the Customize screen and the colour picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's AlarmManager, so a test can fire the charging-check alarm at once.
     */
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Returns the alarm scheduled with the charging-check action, or null when none is set.
     */
    ShadowAlarmManager.ScheduledAlarm chargingCheck() {
        return Host.scheduled("rensarix_charging_check");
    }

    Preference customize() {
        // Marks the screen-saver warning as already refused so it does not open over the screen;
        // warningShowsUntilDontShowAgain checks what happens without this.
        Host.edit().putBoolean("dont_show_again_sc", true).commit();
        return Robolectric.buildActivity(Preference.class).setup().get();
    }

    /**
     * Text shown by the TextView with the given id on the given screen.
     */
    String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- job 13: start on charging

    @Test
    public void startOnChargingRunsTheCheckerThatOpensTheClock() {
        Preference pref = customize();
        pref.findViewById(R.id.ID_STARTUP_BY_BATTERY_CHARGE).performClick();
        // One click turns the option on, saves it and shows the battery start-up info dialog.
        assertTrue(Host.prefs().getBoolean("startup_charging", false));
        assertEquals(app.getString(R.string.STR_BATTERY_STARTUP_INFO),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Firing the scheduled check by hand must start ChargingChecker.
        alarms.fireAlarm(chargingCheck());
        Host.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChargingChecker.class.getName(), started.getComponent().getClassName());

        // Creating the service makes it post a foreground notification on a channel named after
        // the free app, and the channel must exist.
        ServiceController<ChargingChecker> service = Robolectric.buildService(ChargingChecker.class, started).create();
        Notification note = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.APP_NAME_FREE), note.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(note.getChannelId()));
        assertEquals(app.getString(R.string.notify_launch_by_charging),
                note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Power connected while the checker runs opens the clock and sets "working".
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Host.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Host.prefs().getBoolean("working", false));

        // A second click turns the option off, cancels the check alarm and stops the service.
        pref.findViewById(R.id.ID_STARTUP_BY_BATTERY_CHARGE).performClick();
        assertFalse(Host.prefs().getBoolean("startup_charging", true));
        assertNull(chargingCheck());
        assertEquals(ChargingChecker.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        service.destroy();
        // Destroying the service schedules the check alarm again.
        assertNotNull(chargingCheck());
    }

    // ---- job 14: Customize

    @Test
    public void listsSaveTheirChoiceAndTheClockReadsThemBack() {
        // With the microphone already granted, the clap list opens its dialog instead of asking
        // for permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Preference pref = customize();
        int[] lists = {R.id.ID_DISPLAY_ITEM, R.id.ID_DATE_FORMAT, R.id.ID_SCREEN_SAVER, R.id.ID_SCREEN_SAVER_MIC,
                R.id.ID_FRAME_CORNER, R.id.ID_REVERSE, R.id.ID_ORIENTATION};
        String[] keys = {"display_item", "date_format", "screen_saver", "screen_saver_clap", "flame_type", "reverse",
                "orientation_type"};
        // Index picked in each list, matched by position to lists and keys.
        int[] choice = {1, 2, 4, 1, 1, 2, 1};
        for (int i = 0; i < lists.length; i++) {
            pref.findViewById(lists[i]).performClick();
            AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
            String item = shadowOf(list).getItems()[choice[i]].toString();
            shadowOf(list).clickOnItem(choice[i]);
            // Each list stores the index of the item picked under its key and shows that item's
            // text on its row.
            assertEquals(keys[i], choice[i], Host.prefs().getInt(keys[i], -1));
            assertEquals(item, text(pref, lists[i]));
        }

        // A freshly built clock must read every saved choice back into its fields.
        MainActivity clock = Robolectric.buildActivity(MainActivityFree.class).setup().get();
        assertEquals(1, clock.Style);
        assertEquals(2, clock.DateSeq);
        // The saver's type is not exposed, so it is read by reflection.
        assertEquals(ScreenSaver.SCREEN_SAVER_TYPE.WAIT_MIN,
                org.robolectric.util.ReflectionHelpers.getField(clock.screen_saver, "screen_saver_type"));
        assertEquals(1, clock.screen_saver_clap);
        assertEquals(MainActivity.FLAME_TYPE.ROUND_RECTANGLE, clock.flame_type);
        assertEquals(MainActivity.REVERSE.FLIP_UPSIDE_DOWN, clock.reverse);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, clock.getRequestedOrientation());
    }

    @Test
    public void clapListAsksForTheMicrophoneFirst() {
        Preference pref = customize();
        ShadowAlertDialog.reset();
        pref.findViewById(R.id.ID_SCREEN_SAVER_MIC).performClick();
        // Without the permission no list opens; the screen asks for RECORD_AUDIO instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(pref).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void freeEditionTakesPresetSchemesAndRefusesCustomOnes() {
        Preference pref = customize();
        // The free edition hides the custom label colour button.
        assertEquals(View.GONE, pref.findViewById(R.id.ID_SET_LABEL_COLOR).getVisibility());
        pref.findViewById(R.id.ID_COLOR_SCHEME).performClick();
        // Scheme 8 is accepted, saved and shown by its name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        assertEquals(8, Host.prefs().getInt("color_scheme", -1));
        assertEquals(app.getString(R.string.STR_SAKURA), text(pref, R.id.ID_COLOR_SCHEME));

        pref.findViewById(R.id.ID_COLOR_SCHEME).performClick();
        // Scheme 12 is refused, so the saved value stays 8 and a notice opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(12);
        assertEquals(8, Host.prefs().getInt("color_scheme", -1));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.STR_NOTIFY_COLORSCHEME), shadowOf(notice).getMessage().toString());
        // The notice's positive button opens the store page.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.rensarix",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void togglesAndBrightnessSaveTheirKeys() {
        Preference pref = customize();
        int[] toggles = {R.id.ID_HOUR_FORMAT, R.id.ID_BLINK_COLON, R.id.ID_DISPLAY_SECOND, R.id.ID_DISPLAY_LABELS,
                R.id.ID_DISPLAY_BATTERY_LEVEL, R.id.ID_DISPLAY_BATTERY_CHARGING, R.id.ID_CLOSE_BY_END_CHARGE,
                R.id.ID_DISPLAY_ALARM_ON, R.id.ID_ALARM_ICON};
        String[] keys = {"hour_format", "blink_colon", "display_second", "display_labels", "display_status",
                "display_charging", "close_charging", "display_alarm_on", "alarm_icon"};
        // Default of each key before its one click, matched by position to toggles and keys.
        boolean[] before = {true, false, true, true, true, false, false, false, false};
        for (int i = 0; i < toggles.length; i++) {
            pref.findViewById(toggles[i]).performClick();
            // Each click flips the stored value away from its default.
            assertEquals(keys[i], !before[i], Host.prefs().getBoolean(keys[i], before[i]));
        }
        // from Android 6.0 the alarm-icon option is hidden
        assertEquals(View.GONE, pref.findViewById(R.id.ID_ALARM_ICON_SETTING).getVisibility());

        SeekBar bar = pref.findViewById(R.id.ID_BRIGHTNESS);
        // The bar starts at 5, its top.
        assertEquals(5, bar.getProgress());
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Progress 2 turns automatic brightness off and stores 2, shown as 50%.
        assertEquals("50%", text(pref, R.id.ID_TEXT_BRIGHTNESS));
        assertFalse(Host.prefs().getBoolean("brightness_auto", true));
        assertEquals(2, Host.prefs().getInt("brightness", -1));
        bar.setProgress(5);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Moving back to 5 selects automatic brightness and stores 1 as the level.
        assertEquals(app.getString(R.string.STR_BRIGHTNESS_AUTO), text(pref, R.id.ID_TEXT_BRIGHTNESS));
        assertTrue(Host.prefs().getBoolean("brightness_auto", false));
        assertEquals(1, Host.prefs().getInt("brightness", -1));
    }

    @Test
    public void warningShowsUntilDontShowAgain() {
        Host.warnsUntilDontShowAgain(Robolectric.buildActivity(Preference.class).setup(), R.string.screen_saver_warning_text);
        assertTrue(Host.prefs().getBoolean("dont_show_again_sc", false));
    }

    // ---- job 15: colour picker

    void touch(View view, float x, float y) {
        // Sends a down and an up at the same point with the same time, as a single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Text of the R, G and B fields, then the three bar positions, as "r,g,b r,g,b".
     */
    String rgb(ColorPicker picker) {
        return text(picker, R.id.ID_R) + "," + text(picker, R.id.ID_G) + "," + text(picker, R.id.ID_B) + " "
                + ((SeekBar) picker.findViewById(R.id.ID_COLOR_RED)).getProgress() + ","
                + ((SeekBar) picker.findViewById(R.id.ID_COLOR_GREEN)).getProgress() + ","
                + ((SeekBar) picker.findViewById(R.id.ID_COLOR_BLUE)).getProgress();
    }

    @Test
    public void pickerEditsThePartsColourAndCustomizeRepaintsItsButton() {
        // Scheme 12 is saved with a pure blue label colour, which shows the label colour button.
        Host.edit().putInt("color_scheme", 12).putInt("label_color2", 0xFF0000FF).commit();
        ActivityController<Preference> customize = Robolectric.buildActivity(Preference.class).setup();
        customize.get().findViewById(R.id.ID_SET_LABEL_COLOR).performClick();
        // The button opens ColorPicker.
        assertEquals(ColorPicker.class.getName(),
                shadowOf(customize.get()).getNextStartedActivity().getComponent().getClassName());

        ColorPicker picker = Robolectric.buildActivity(ColorPicker.class).setup().get();
        Button ok = picker.findViewById(R.id.ID_COLOR_SET_BTN);
        // The picker opens on the saved colour, in both its fields and its bars.
        assertEquals("0,0,255 0,0,255", rgb(picker));
        assertEquals(0xFF0000FF, ((ColorDrawable) ok.getBackground()).getColor());
        // The button's text is each channel taken from 255: blue 0,0,255 gives yellow 255,255,0.
        assertEquals(0xFFFFFF00, ok.getCurrentTextColor());

        // the square keeps the saved hue: its top right corner is the pure colour
        View view = picker.findViewById(R.id.ID_COLOR_PICKER);
        // Near the top right of the square gives almost pure blue, 1,1,254.
        touch(view, 299, 101);
        assertEquals("1,1,254 1,1,254", rgb(picker));
        // the ring's right side is red
        touch(view, 375, 200);
        // A tap on the ring's right side sets pure red.
        assertEquals("255,0,0 255,0,0", rgb(picker));

        ((EditText) picker.findViewById(R.id.ID_G)).setText("300");
        ((EditText) picker.findViewById(R.id.ID_R)).setText("");
        // Green typed as 300 shows as 255 and the emptied red field as 0.
        assertEquals("0,255,0 0,255,0", rgb(picker));
        // typed digits stay in the order typed
        String[] typed = {"123", "45"};
        int[] fields = {R.id.ID_R, R.id.ID_G};
        // Each field is selected whole, and each digit then replaces the selection and moves the
        // cursor one on, as a key press does.
        for (int i = 0; i < 2; i++) {
            EditText field = picker.findViewById(fields[i]);
            field.selectAll();
            for (char digit : typed[i].toCharArray()) {
                Editable keys = field.getText();
                int at = field.getSelectionStart();
                keys.replace(at, field.getSelectionEnd(), String.valueOf(digit));
                Selection.setSelection(keys, at + 1);
            }
        }
        assertEquals("123,45,0 123,45,0", rgb(picker));
        ((SeekBar) picker.findViewById(R.id.ID_COLOR_BLUE)).setProgress(16);
        // Moving the blue bar to 16 also updates the blue field.
        assertEquals("123,45,16 123,45,16", rgb(picker));
        // 0x7B, 0x2D and 0x10 are 123, 45 and 16; the text is 255 minus each, 132, 210 and 239.
        assertEquals(0xFF7B2D10, ((ColorDrawable) ok.getBackground()).getColor());
        assertEquals(0xFF84D2EF, ok.getCurrentTextColor());

        // OK saves the colour under "label_color2" and closes the picker.
        ok.performClick();
        assertEquals(0xFF7B2D10, Host.prefs().getInt("label_color2", 0));
        assertTrue(picker.isFinishing());
        // Resuming Customize repaints its button in the new colour and its text in the same
        // complement.
        customize.pause().resume();
        Button label = customize.get().findViewById(R.id.ID_SET_LABEL_COLOR);
        assertEquals(0xFF7B2D10, ((ColorDrawable) label.getBackground()).getColor());
        assertEquals(0xFF84D2EF, label.getCurrentTextColor());
    }
}
