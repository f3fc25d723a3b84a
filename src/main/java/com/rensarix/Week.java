/*
 * Weekday editor for the alarm whose id AlarmList.GetAlarmId returns when the screen opens.
 * onCreate loads each day's flag into its toggle, and each day handler commits that toggle's new
 * state as soon as it is tapped. No lifecycle method here saves anything, so the handlers are the
 * only writes.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ToggleButton;

/**
 * Edits the seven weekday flags of one alarm, each stored as "<day>_" + AlarmId in the
 * "rensarix" preferences.
 */
public class Week extends Activity {
	/**
	 * Read once in onCreate, and every key built later uses it, so the screen edits a single alarm
	 * for its whole lifetime.
	 */
	int AlarmId;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.week);

        // Must be read before any key is built below.
        AlarmId = AlarmList.GetAlarmId();

        ToggleButton datatb = (ToggleButton)findViewById(R.id.ID_WEEK_SUN);
        SharedPreferences pref = getSharedPreferences("rensarix",MODE_PRIVATE);
        // A missing key defaults to true, so an alarm with no saved flags shows every day enabled.
        datatb.setChecked(pref.getBoolean("sunday_" + AlarmId, true));

        datatb = (ToggleButton)findViewById(R.id.ID_WEEK_MON);
        datatb.setChecked(pref.getBoolean("monday_" + AlarmId, true));

        datatb = (ToggleButton)findViewById(R.id.ID_WEEK_TUE);
        datatb.setChecked(pref.getBoolean("tuesday_" + AlarmId, true));

        datatb = (ToggleButton)findViewById(R.id.ID_WEEK_WED);
        datatb.setChecked(pref.getBoolean("wednesday_" + AlarmId, true));

        datatb = (ToggleButton)findViewById(R.id.ID_WEEK_THU);
        datatb.setChecked(pref.getBoolean("thursday_" + AlarmId, true));

        datatb = (ToggleButton)findViewById(R.id.ID_WEEK_FRI);
    	datatb.setChecked(pref.getBoolean("friday_" + AlarmId, true));

    	datatb = (ToggleButton)findViewById(R.id.ID_WEEK_SAT);
        datatb.setChecked(pref.getBoolean("saturday_" + AlarmId, true));
    }

	/**
	 * Takes a View, the signature a layout onClick attribute expects. It finds the toggle by id
	 * rather than using v, and commit writes synchronously, so the value is stored before the
	 * method returns.
	 */
	public void onSunday(View v) {
        ToggleButton datatb = (ToggleButton)findViewById(R.id.ID_WEEK_SUN);
        Context context = v.getContext();
        SharedPreferences pref = context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("sunday_" + AlarmId, datatb.isChecked());
        editor.commit();
	}

	/**
	 * Same pattern as onSunday with the "monday_" key; this prefix must match the one read in
	 * onCreate or the flag will not load when the screen reopens.
	 */
	public void onMonday(View v) {
        ToggleButton datatb = (ToggleButton)findViewById(R.id.ID_WEEK_MON);
        Context context = v.getContext();
        SharedPreferences pref = context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("monday_" + AlarmId, datatb.isChecked());
        editor.commit();
	}

	public void onTuesday(View v) {
        ToggleButton datatb = (ToggleButton)findViewById(R.id.ID_WEEK_TUE);
        Context context = v.getContext();
        SharedPreferences pref = context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("tuesday_" + AlarmId, datatb.isChecked());
        editor.commit();
	}

	public void onWednesday(View v) {
        ToggleButton datatb = (ToggleButton)findViewById(R.id.ID_WEEK_WED);
        Context context = v.getContext();
        SharedPreferences pref = context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("wednesday_" + AlarmId, datatb.isChecked());
        editor.commit();
	}

	public void onThursday(View v) {
        ToggleButton datatb = (ToggleButton)findViewById(R.id.ID_WEEK_THU);
        Context context = v.getContext();
        SharedPreferences pref = context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("thursday_" + AlarmId, datatb.isChecked());
        editor.commit();
	}

	public void onFriday(View v) {
        ToggleButton datatb = (ToggleButton)findViewById(R.id.ID_WEEK_FRI);
        Context context = v.getContext();
        SharedPreferences pref = context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("friday_" + AlarmId, datatb.isChecked());
        editor.commit();
	}

	/**
	 * Example: for AlarmId 3, unchecking Saturday stores false under "saturday_3", which onCreate
	 * reads back the next time.
	 */
	public void onSaturday(View v) {
		ToggleButton datatb = (ToggleButton)findViewById(R.id.ID_WEEK_SAT);
        Context context = v.getContext();
        SharedPreferences pref = context.getSharedPreferences("rensarix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("saturday_" + AlarmId, datatb.isChecked());
        editor.commit();
	}
}
