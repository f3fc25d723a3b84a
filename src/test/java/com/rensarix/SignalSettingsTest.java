/*
 * Robolectric tests for the time-signal, battery-full and Help screens. Each test seeds shared
 * preferences through Host, builds the activity with setup(), drives it by clicks and dialog
 * items, then checks preferences, view visibility, dialog messages and started intents. The int
 * "time_signal" packs one bit per feature: the time-signal screen sets or clears value 1, and the
 * battery-full screen sets or clears value 2, each leaving the other bit alone. Helpers read the
 * latest alert dialog or the next started activity, so each check must follow the click that
 * produced it.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-18: time-signal and battery-full settings, and Help. */
@RunWith(RobolectricTestRunner.class)
public class SignalSettingsTest {
    /**
     * The application resolves expected strings, and its shadow turns on activity-resolution
     * checks in the Help test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts to TextView, so the id must name a TextView or subclass.
     */
    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns View.VISIBLE or View.GONE as compared in the tests.
     */
    int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Clicking the type button must open a list dialog; item 0 is buzzer, 1 is sound and 2 is
     * speech, as the tests show.
     */
    void chooseType(Activity a, int which) {
        a.findViewById(R.id.ID_SELECT_SOUND_TYPE).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /**
     * Reads the message of the most recently shown dialog, not of any dialog shown earlier.
     */
    String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Pops the next started intent from the shadow's queue, so calls must match the order of the
     * clicks.
     */
    String startedData(Activity a) {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    /** The TTS settings and download buttons send their intents; Test speaks once the engine it starts is ready. */
    String ttsButtons(Activity a) {
        Host.click(a, R.string.LABEL_TTS_SETTING);
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        Host.click(a, R.string.LABEL_TTS_DOWNLOAD);
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.tts", startedData(a));
        // This first Test click comes before the engine reports init and is expected to speak
        // nothing.
        Host.click(a, R.string.LABEL_TEST);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Without an available language, a successful init shows the missing-voice dialog instead
        // of readying speech.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Only this second click, made after onInit(SUCCESS), is expected to produce the spoken
        // text returned below.
        Host.click(a, R.string.LABEL_TEST);
        return shadowOf(tts).getLastSpokenText();
    }

    // ---- job 16: time signal settings

    @Test
    public void timeSignalTypeSavesItsBitAndShowsItsPanel() {
        // Bit 2 starts set: type 1 gives 2 | 1 = 3, and type 0 gives back 2, with bit 2 kept.
        Host.edit().putInt("time_signal", 2).commit();
        TimeSignalEdit edit = Robolectric.buildActivity(TimeSignalEdit.class).setup().get();
        // The read-hour row is hidden for the default type and shown once type 1 is chosen.
        assertEquals(View.GONE, shown(edit, R.id.LL_READ_HOUR));

        chooseType(edit, 1);
        assertEquals(3, Host.prefs().getInt("time_signal", -1));
        assertEquals(1, Host.prefs().getInt("time_signal_type", -1));
        assertEquals(View.VISIBLE, shown(edit, R.id.LL_SOUND_SELECT_TIME_SIGNAL));
        assertEquals(View.GONE, shown(edit, R.id.LL_TTS_SETTING));
        assertEquals(View.VISIBLE, shown(edit, R.id.LL_READ_HOUR));
        // The sound-list button shows an info message dialog here rather than a list.
        edit.findViewById(R.id.ID_OPEN_SOUND_LIST).performClick();
        assertEquals(app.getString(R.string.STR_SOUND_INFO), message());

        chooseType(edit, 0);
        assertEquals(2, Host.prefs().getInt("time_signal", -1));
        assertEquals(app.getString(R.string.STR_BUZZER_SOUND), text(edit, R.id.ID_SELECT_SOUND_TYPE));
        assertEquals(View.GONE, shown(edit, R.id.LL_SOUND_SELECT_TIME_SIGNAL));
    }

    @Test
    public void speechStartsTheEngineAndAFailedInitResetsTheType() {
        TimeSignalEdit edit = Robolectric.buildActivity(TimeSignalEdit.class).setup().get();
        chooseType(edit, 2);
        assertEquals(View.VISIBLE, shown(edit, R.id.LL_TTS_SETTING));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Failed init shows an error dialog, stores type 0, relabels the button as buzzer and
        // hides the TTS panel.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(app.getString(R.string.STR_TTS_INIT_ERROR), message());
        assertEquals(0, Host.prefs().getInt("time_signal_type", -1));
        assertEquals(app.getString(R.string.STR_BUZZER_SOUND), text(edit, R.id.ID_SELECT_SOUND_TYPE));
        assertEquals(View.GONE, shown(edit, R.id.LL_TTS_SETTING));

        // no voice for the language: "Yes" opens the engine's store page
        chooseType(edit, 2);
        // No language availability is added, so this success path leads to the missing-voice
        // dialog whose positive button opens the store page.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.tts", startedData(edit));
    }

    @Test
    public void hourTogglesSpringBackOnInTheFreeEditionAndAreSavedOnLeaving() {
        // Only hour 7 is stored off; the other hours have no key and show as on.
        Host.edit().putBoolean("speak_enable_7", false).commit();
        ActivityController<TimeSignalEdit> controller = Robolectric.buildActivity(TimeSignalEdit.class).setup();
        TimeSignalEdit edit = controller.get();
        // IdList maps each hour index to its toggle, whose label is the hour number.
        ToggleButton seven = edit.findViewById(IdList.SPEAK_ENABLE_TB_ID[7]);
        ToggleButton eight = edit.findViewById(IdList.SPEAK_ENABLE_TB_ID[8]);
        assertEquals("7", seven.getText().toString());
        assertFalse(seven.isChecked());
        assertTrue(eight.isChecked());

        // Clicking an on toggle leaves it checked and shows the notify message instead of turning
        // it off.
        eight.performClick();
        assertTrue(eight.isChecked());
        assertEquals(app.getString(R.string.STR_NOYIFY_TIMESIGNAL), message());

        // Pausing saves all 24 hours; each read's default is the opposite of the expected value,
        // so a missing key fails: hour 7 defaults to true but must read false.
        controller.pause();
        assertFalse(Host.prefs().getBoolean("speak_enable_7", true));
        for (int hour = 0; hour < 24; hour++) {
            assertEquals(hour != 7, Host.prefs().getBoolean("speak_enable_" + hour, hour == 7));
        }
    }

    @Test
    public void timeSignalTtsButtonsSendTheirIntentsAndTestSpeaks() {
        // Speech type with bit 1 set, so the screen opens with the TTS panel and its buttons.
        Host.edit().putInt("time_signal", 1).putInt("time_signal_type", 2).commit();
        TimeSignalEdit edit = Robolectric.buildActivity(TimeSignalEdit.class).setup().get();
        assertEquals(app.getString(R.string.STR_TEST_HOUR), ttsButtons(edit));
        // A successful init with a supported language leaves the stored type at 2.
        assertEquals(2, Host.prefs().getInt("time_signal_type", -1));
    }

    // ---- job 17: battery-full settings

    @Test
    public void batteryFullTypeSavesItsOwnBitWithItsOwnSoundDefault() {
        // Bit 1 set: battery type 1 gives 1 | 2 = 3, and type 0 gives back 1.
        Host.edit().putInt("time_signal", 1).commit();
        Battery100Edit edit = Robolectric.buildActivity(Battery100Edit.class).setup().get();
        // The battery screen's sound button shows its own default sound label.
        assertEquals(app.getString(R.string.STR_HZ_1s), text(edit, R.id.ID_OPEN_SOUND_LIST));
        chooseType(edit, 1);
        assertEquals(3, Host.prefs().getInt("time_signal", -1));
        assertEquals(1, Host.prefs().getInt("battery_100_type", -1));
        assertEquals(View.VISIBLE, shown(edit, R.id.LL_SOUND_SELECT_BATT100));
        edit.findViewById(R.id.ID_OPEN_SOUND_LIST).performClick();
        assertEquals(app.getString(R.string.STR_SOUND_INFO), message());
        chooseType(edit, 0);
        assertEquals(1, Host.prefs().getInt("time_signal", -1));
        assertEquals(View.GONE, shown(edit, R.id.LL_SOUND_SELECT_BATT100));

        // The battery screen repeats the speech init error and missing-voice paths, storing its
        // reset in "battery_100_type".
        chooseType(edit, 2);
        assertEquals(View.VISIBLE, shown(edit, R.id.LL_TTS_SETTING));
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(0, Host.prefs().getInt("battery_100_type", -1));
        assertEquals(View.GONE, shown(edit, R.id.LL_TTS_SETTING));

        chooseType(edit, 2);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.tts", startedData(edit));
    }

    @Test
    public void batteryFullTtsButtonsSendTheirIntentsAndTestSpeaks() {
        // Bit 2 marks the battery feature with speech as its type.
        Host.edit().putInt("time_signal", 2).putInt("battery_100_type", 2).commit();
        Battery100Edit edit = Robolectric.buildActivity(Battery100Edit.class).setup().get();
        assertEquals(app.getString(R.string.STR_SPEAK_TEXT_BATTERY_100), ttsButtons(edit));
    }

    // ---- job 18: Help

    @Test
    public void helpShowsTheFreeAppAndOpensItsLinks() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        // Version text, icon and the visible buy button mark the free edition.
        assertEquals("Desk Clock Free\nVersion : 1.0\n(C) Rensarix\n\n", text(help, R.id.HELP_VERSION_ID));
        assertEquals(R.drawable.ic_launcher_free,
                shadowOf(((ImageView) help.findViewById(R.id.ICON_ID)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, shown(help, R.id.HELP_BUY));

        Host.click(help, R.string.LABEL_TUTORIAL);
        Intent tutorial = shadowOf(help).getNextStartedActivity();
        assertEquals("com.google.android.youtube", tutorial.getPackage());
        assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
        help.findViewById(R.id.HELP_BUY).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.rensarix", startedData(help));
        Host.click(help, R.string.LABEL_SNS);
        assertEquals("https://twitter.com/example_account", startedData(help));
        Host.click(help, R.string.LABEL_RATE);
        assertEquals("market://details?id=com.evtedor", startedData(help));
        // Confirms the four clicks started exactly four intents.
        assertNull(shadowOf(help).getNextStartedActivity());
        // with neither a store app nor the video app, Rate and Tutorial do nothing
        shadowOf(app).checkActivities(true);
        Host.click(help, R.string.LABEL_RATE);
        Host.click(help, R.string.LABEL_TUTORIAL);
        assertNull(shadowOf(help).getNextStartedActivity());
    }
}
