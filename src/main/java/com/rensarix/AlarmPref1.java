/*
 * Edits the settings of one alarm, chosen by the id that AlarmList.GetAlarmId returns when the
 * screen is created. onCreate and onResume read the saved values and show them on the buttons,
 * seek bar and day toggles. Each click handler opens a dialog or picker, writes the choice back at
 * once with commit, and updates its button text. Keys are built as a setting name plus AlarmId, so
 * every handler must use the same AlarmId field for reads and writes to stay consistent.
 */
package com.rensarix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Settings screen for one alarm. Every per-alarm value lives in the "rensarix" preferences file
 * under a key ending in AlarmId, so "volume_3" belongs to alarm 3.
 */
public class AlarmPref1 extends Activity
implements SeekBar.OnSeekBarChangeListener{

	/**
	 * Handle to the "rensarix" preferences, set in onCreate; the vibration and snooze dialogs
	 * write through it, so they rely on onCreate having run first.
	 */
	SharedPreferences sp;
	/**
	 * Fixed for the life of this screen; every per-alarm key below appends it.
	 */
	int AlarmId;
	String vibration_items[];
	AdView adView2,adView3;

	private final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_time1);

        AlarmFileManager fm = new AlarmFileManager();
        // AlarmId must be set before any key is built, so this comes ahead of every preference
        // read.
        AlarmId = AlarmList.GetAlarmId();

		// An unset alarm time arrives here as -1 and SetTimeText shows "-- : --" for it.
		SetTimeText( fm.GetAlarmHour(this, AlarmId) , fm.GetAlarmMinute(this, AlarmId));

		SeekBar seekBar = (SeekBar)findViewById(R.id.ID_SET_VOLUME_SEEK);
	    seekBar.setOnSeekBarChangeListener(this);
	    AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

	    vibration_items = new String[3];
		vibration_items[0] = getString(R.string.STR_NO_VIBRATION);
		vibration_items[1] = getString(R.string.STR_ENABLE_VIBRATION);
		vibration_items[2] = getString(R.string.STR_FOLLOW_VIBRATE_MODE);

		sp = getSharedPreferences("rensarix",MODE_PRIVATE );
		int volume = sp.getInt("volume_"+AlarmId,5);
		// setMax runs before setProgress so the saved volume is clamped to this device's
		// alarm-stream range and not to the seek bar's default maximum; a stored 5 on a device
		// whose maximum is 7 stays 5.
		seekBar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM));
		seekBar.setProgress(volume);




        // Setting AdMob
        if(getPackageName().compareTo("com.evtedor") == 0 ){
    		// Ads are built only when the package name matches one exact value; both banners get
    		// their own request.
    		adView2 = new AdView(this);
    	    adView2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	    adView2.setAdSize(AdSize.BANNER); //320x50
    	    LinearLayout linear_layout = (LinearLayout)findViewById(R.id.ID_ADMOB_ALARM_TIME2);
    	    linear_layout.addView(adView2);
    	    AdRequest adRequest = new AdRequest.Builder().build();
    	    adView2.loadAd(adRequest);

    		adView3 = new AdView(this);
    	    adView3.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	    adView3.setAdSize(AdSize.BANNER); //320x50
    	    LinearLayout linear_layout2 = (LinearLayout)findViewById(R.id.ID_ADMOB_ALARM_TIME3);
    	    linear_layout2.addView(adView3);
    	    AdRequest adRequest2 = new AdRequest.Builder().build();
    	    adView3.loadAd(adRequest2);

        }else{
    		// For any other package both ad containers are set to GONE, so they take up no layout
    		// space.
    		LinearLayout linear_layout = (LinearLayout)findViewById(R.id.ID_ADMOB_ALARM_TIME2);
    		linear_layout.setVisibility(LinearLayout.GONE);
    		LinearLayout linear_layout2 = (LinearLayout)findViewById(R.id.ID_ADMOB_ALARM_TIME3);
    		linear_layout2.setVisibility(LinearLayout.GONE);
        }


        // snooze
        int snooze_time = sp.getInt("snooze_" + AlarmId, 5);
        // Snooze defaults to 5 minutes when the alarm has no saved value.
        Button b = (Button)findViewById(R.id.ID_SNOOZE);
        b.setText(snooze_time + " " + getString(R.string.STR_MIN));


		// vibration
		boolean enable_vibration = sp.getBoolean("vibration_" + AlarmId, false);
		boolean enable_manner_mode = sp.getBoolean("manner_mode_" + AlarmId, false);
		// The two stored flags are folded into one index into vibration_items; manner mode wins
		// over vibration when both are true.
		int vibrationParam = getVibrationParam(enable_manner_mode, enable_vibration);
		Button b2 = (Button)findViewById(R.id.ID_VIBRATION);
		b2.setText(vibration_items[vibrationParam]);


        // Day toggles are filled last, after AlarmId and the layout are ready.
        onCreateWeek();
	}

	protected void onResume(){
		super.onResume();

		if(adView2 != null)
			adView2.resume();

        // Music
        SharedPreferences sp = getSharedPreferences("rensarix",MODE_PRIVATE );
        // A null path means no music file was ever chosen for this alarm.
        String path = sp.getString("music_path_"+AlarmId, null);
        String title = "";
        if(path != null ){
            try{
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    			mmr.setDataSource(path);
    			// With no title tag the file name is shown instead, so "/sdcard/a.mp3" shows as
    			// "a.mp3".
    			if(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) == null){
                    File file = new File(path);
                    title = file.getName();
    			}else
                    title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                mmr.release();
            }catch (Exception e){
                // Any failure reading the file, such as a missing or unreadable path, also falls
                // back to the bare file name.
                File file = new File(path);
                title = file.getName();
            }
        }else{
        	// With no path the button shows the buzzer label instead of a title.
        	title += getString(R.string.STR_BUZZER_SOUND);
        }

		Button b = (Button)findViewById(R.id.ID_SET_MUSIC);
		b.setText(title);


		// The warning appears on every resume until the user picks "don't show again", which sets
		// this global, non-per-alarm flag.
		if(sp.getBoolean("dont_show_again", false) == false){
			showAlertMessage();
        }
	}

	void showAlertMessage(){
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle(getString(R.string.warning));
        alertDlg.setMessage(getString(R.string.alarm_warning_text));



		// The positive button only closes the dialog and stores nothing, so the warning returns on
		// the next resume.
		alertDlg.setPositiveButton(

				getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

					}
				});

		// Kept as a final local so the anonymous listener can reach the preferences through the
		// activity.
		final AlarmPref1 context = this;

		alertDlg.setNegativeButton(

				getString(R.string.alarm_alart_dont_show_again),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						SharedPreferences sp = context.getSharedPreferences("rensarix",MODE_PRIVATE );
				        SharedPreferences.Editor edit = sp.edit();
				        edit.putBoolean("dont_show_again", true);
				        edit.commit();
					}
				});


        alertDlg.create().show();

	}

	/**
	 * Last vibration choice made in this screen; it starts at 2 and is not read from preferences,
	 * so picking item 2 as the first choice shows no toast.
	 */
	int preitem = 2;
	public void onVibration(View v){
		final Context context = v.getContext();
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		alertbox.setItems(vibration_items,
		    new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	boolean isVibration = false;
		        	boolean isMannerMode = false;

		        	// Index order must match vibration_items: 0 is off, 1 is always vibrate, 2
		        	// follows the phone's mode; getVibrationParam maps the flags back the same
		        	// way.
		        	switch(which){
		        	case 0:
		        		isVibration = false;
		        		isMannerMode = false;
		        		break;
		        	case 1:
		        		isVibration = true;
		        		isMannerMode = false;
		        		break;
		        	case 2:
		        		isVibration = false;
		        		isMannerMode = true;
		        		// The silent-mode warning shows only when the choice changes to item 2
		        		// from another item, not when item 2 is picked again.
		        		if(preitem != 2)
		        			Toast.makeText(context, getString(R.string.STR_SILENT_MODE_WARNING), Toast.LENGTH_LONG).show();
		        		break;
		        	}
		        	// Recorded before saving so the next pick can compare against it.
		        	preitem = which;

			        // The two flags are committed separately; together they hold one of three
			        // states, and both true never results from this dialog.
			        sp.edit().putBoolean("vibration_" + AlarmId, isVibration).commit();
			        sp.edit().putBoolean("manner_mode_" + AlarmId, isMannerMode).commit();

		        	Button b = (Button)findViewById(R.id.ID_VIBRATION);
		    		b.setText(vibration_items[which]);
		        }
		    });
		Utility.openList(this, alertbox, R.string.STR_VIBRATION);
		Utility.animateButton(v);
	}



	/**
	 * Selectable snooze lengths in minutes; the dialog's row index picks from here, so the labels
	 * and this array must keep the same length and order.
	 */
	final int snooze_time_list[] ={1,3,5,10,15,30,45,60};
	public void onSnoozeTime(View v){
		String items[] = new String[8];
		String min = getString(R.string.STR_MIN);
		for(int ii=0; ii<8; ii++){
			items[ii] = snooze_time_list[ii] + " " + min;
		}

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setItems(items,
		    new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {

		            // Row 3 gives 10, which is saved under "snooze_" plus the id and shown as "10"
		            // plus the minute label.
		            int snooze_time = snooze_time_list[which];
		    		sp.edit().putInt("snooze_" + AlarmId, snooze_time).commit();

		    		Button b = (Button)findViewById(R.id.ID_SNOOZE);
		    		b.setText(snooze_time + " " + getString(R.string.STR_MIN));
		        }
		    });
		Utility.openList(this, alertbox, R.string.STR_SNOOZE);
		Utility.animateButton(v);
	}



	public void onToWeekList(View v){
		Intent intent = new Intent(v.getContext(), Week.class);
		startActivity(intent);
		Utility.animateButton(v);
	}



	/**
	 * Shows a 24-hour time on the time button, in AM/PM form when "hour_format" is true, the
	 * default.
	 */
	void SetTimeText(int hour,int minute){
        Button b = (Button)findViewById(R.id.ID_SET_TIME);

        // Either part being -1 marks an unset time.
        if(hour == -1 || minute == -1){
        	b.setText("-- : --");
        }else{
        	String ampm = "AM";

        	SharedPreferences sp = getSharedPreferences("rensarix",MODE_PRIVATE );
            boolean hour_format = sp.getBoolean("hour_format", true);


        	String m = "";
        	// The minute is zero-padded in both branches, so 7 becomes "07".
        	if(hour_format == true){
        		if(minute < 10)
        			m = "0"+minute;
        		else
        			m = ""+minute;

        		// Hours 12 to 23 are PM and drop by 12; 13:05 becomes "PM 1 : 05".
        		if(hour > 11){
        			ampm = "PM";
        			hour = hour - 12;
        		}else{
        			ampm = "AM";
        		}
        		// Midnight and noon both read as 12, so 0:07 shows "AM 12 : 07" and 12:30 shows
        		// "PM 12 : 30".
        		if(hour == 0)
        			hour = 12;
        		b.setText(ampm+" "+hour+" : "+m);
        	}else{
        		if(minute < 10)
        			m = "0"+minute;
        		else
        			m = ""+minute;
        		// In 24-hour form the hour is not padded: 9:05 shows "9 : 05".
        		b.setText(hour+" : "+m);
        	}
        }

	}

	public void onClickButton(View v){
    	ScaleAnimation   anim = new ScaleAnimation(0.90f, 1.0f, 0.90f, 1.0f, v.getWidth()/2, v.getHeight()/2);
    	anim.setDuration(0);
    	anim.setInterpolator(new CycleInterpolator(0.05f));
    	v.startAnimation(anim);

    	SharedPreferences sp = getSharedPreferences("rensarix",MODE_PRIVATE );
        boolean hour_format = sp.getBoolean("hour_format", true);
    	AlarmFileManager fm = new AlarmFileManager();
		// The time is read again through AlarmList.GetAlarmId, while the result below is saved
		// under the AlarmId field.
		int hour = fm.GetAlarmHour(this, AlarmList.GetAlarmId());
		int minute = fm.GetAlarmMinute(this, AlarmList.GetAlarmId());

		// An unset time (-1) is clamped to 0, so the picker opens at 00:00 instead of receiving a
		// negative value.
		if(hour < 0)
			hour = 0;

		if(minute < 0)
			minute = 0;

        // The picker's 24-hour flag is the opposite of hour_format, matching how SetTimeText
        // displays the time.
        TimePickerDialog dialog2 =
        	    new TimePickerDialog(this,
        	new TimePickerDialog.OnTimeSetListener() {
        	    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        	    {
		    		AlarmFileManager fm = new AlarmFileManager();
        	    	fm.SaveAlarmTime(view.getContext(), AlarmId, hourOfDay, minute);
        	        SetTimeText(hourOfDay , minute);

        			SharedPreferences sp = view.getContext().getSharedPreferences("rensarix",MODE_PRIVATE );
        	        SharedPreferences.Editor edit;
        	        edit = sp.edit();
        	        // Setting a time also switches this alarm on.
        	        edit.putBoolean("alarm_on_"+AlarmId, true);
        	        edit.commit();
        	    }

        	}, hour , minute , !hour_format);
        dialog2.show();

	}

	public void onSelectMusic(View v){
		// When the permission is not yet granted this call starts a request and returns false, so
		// the file list does not open on this tap.
		if(!checkAlarmPermission( Manifest.permission.READ_EXTERNAL_STORAGE ,  REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION))
			return;

		Intent intent = new Intent(v.getContext(), FileList.class);
		startActivity(intent);
		Utility.animateButton(v);
	}


	/**
	 * Returns true only when the permission is already granted; otherwise it asks for it and
	 * returns false.
	 */
	boolean checkAlarmPermission(String permission,int request_code){

		if(PermissionChecker.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED){
			requestPermission(permission, request_code);
		}else{
			Log.d("permission","checkSelfPermission: GRANTED");
			return true;
		}
		return false;
	}

	private void requestPermission(final String permission,final int request_code){
		// When the system says an explanation is due, the request is sent only after the user
		// presses OK in the dialog.
		if(ActivityCompat.shouldShowRequestPermissionRationale(this,permission)){
			Log.d("permission","shouldShowRequestPermissionRationale:追加説明");

			AlertDialog.Builder alert=new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.permission_enable));
			alert.setMessage(getString(R.string.permission_retry_text));

			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(AlarmPref1.this,new String[]{permission},request_code);
				}
			});
			alert.create().show();
		}else{
			ActivityCompat.requestPermissions(this,new String[]{permission},request_code);
		}
	}



	public void onSelectMusicHelp(View v){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage( getString(R.string.STR_ALARM_SOUND_HELP_MSG) );
		alertDialog.setPositiveButton("OK",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Log.d("AlertDialog","Positive which :" + which);
		    return;
		  }
		});
		alertDialog.show();
		Utility.animateButton(v);
	}




	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	    // The volume is saved only when the drag ends, not on every step of the slider.
	    int progress = seekBar.getProgress();
	    Context context =seekBar.getContext();

	    SharedPreferences sp = context.getSharedPreferences("rensarix",MODE_PRIVATE );
        SharedPreferences.Editor edit;
        edit = sp.edit();
        edit.putInt("volume_"+AlarmId, progress);
        edit.commit();
	    Log.d("AlarmPref","progress " + progress);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		TextView v = (TextView)findViewById(R.id.ID_SET_VOLUME_TEXT);
	    // A level of 0 or below shows the mute label; any other level clears the text.
	    if(progress <= 0){
			v.setText(R.string.STR_MUTE);
	    }else{
			v.setText("");
	    }
	}



	public void onCreateWeek(){
		SharedPreferences sp = getSharedPreferences("rensarix",MODE_PRIVATE );
		{
			ToggleButton sun = (ToggleButton)findViewById(R.id.ID_WEEK_SUN);
			// Every day defaults to checked, so a new alarm repeats daily.
			sun.setChecked(sp.getBoolean("sunday_"+AlarmId, true));

			ToggleButton mon = (ToggleButton)findViewById(R.id.ID_WEEK_MON);
			mon.setChecked(sp.getBoolean("monday_"+AlarmId, true));

			ToggleButton tue = (ToggleButton)findViewById(R.id.ID_WEEK_TUE);
			tue.setChecked(sp.getBoolean("tuesday_"+AlarmId, true));

			ToggleButton wed = (ToggleButton)findViewById(R.id.ID_WEEK_WED);
			wed.setChecked(sp.getBoolean("wednesday_"+AlarmId, true));

			ToggleButton thu = (ToggleButton)findViewById(R.id.ID_WEEK_THU);
			thu.setChecked(sp.getBoolean("thursday_"+AlarmId, true));

			ToggleButton fri = (ToggleButton)findViewById(R.id.ID_WEEK_FRI);
			fri.setChecked(sp.getBoolean("friday_"+AlarmId, true));

			ToggleButton sat = (ToggleButton)findViewById(R.id.ID_WEEK_SAT);
			sat.setChecked(sp.getBoolean("saturday_"+AlarmId, true));

		}
	}

	public void onSunday(View v){
		ToggleButton sun = (ToggleButton)findViewById(R.id.ID_WEEK_SUN);

	    SharedPreferences sp = v.getContext().getSharedPreferences("rensarix",MODE_PRIVATE );
        SharedPreferences.Editor edit = sp.edit();
        // Each day handler stores the toggle's state after the click, under that day's key plus
        // AlarmId.
        edit.putBoolean("sunday_"+AlarmId, sun.isChecked());
        edit.commit();
	}

	public void onMonday(View v){
		ToggleButton mon = (ToggleButton)findViewById(R.id.ID_WEEK_MON);

	    SharedPreferences sp = v.getContext().getSharedPreferences("rensarix",MODE_PRIVATE );
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("monday_"+AlarmId, mon.isChecked());
        edit.commit();
	}

	public void onTuesday(View v){
		ToggleButton tue = (ToggleButton)findViewById(R.id.ID_WEEK_TUE);

	    SharedPreferences sp = v.getContext().getSharedPreferences("rensarix",MODE_PRIVATE );
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("tuesday_"+AlarmId, tue.isChecked());
        edit.commit();
	}

	public void onWednesday(View v){
		ToggleButton wed = (ToggleButton)findViewById(R.id.ID_WEEK_WED);

	    SharedPreferences sp = v.getContext().getSharedPreferences("rensarix",MODE_PRIVATE );
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("wednesday_"+AlarmId, wed.isChecked());
        edit.commit();
	}

	public void onThursday(View v){
		ToggleButton thu = (ToggleButton)findViewById(R.id.ID_WEEK_THU);

	    SharedPreferences sp = v.getContext().getSharedPreferences("rensarix",MODE_PRIVATE );
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("thursday_"+AlarmId, thu.isChecked());
        edit.commit();
	}

	public void onFriday(View v){
		ToggleButton fri = (ToggleButton)findViewById(R.id.ID_WEEK_FRI);

	    SharedPreferences sp = v.getContext().getSharedPreferences("rensarix",MODE_PRIVATE );
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("friday_"+AlarmId, fri.isChecked());
        edit.commit();
	}

	public void onSaturday(View v){
		ToggleButton sat = (ToggleButton)findViewById(R.id.ID_WEEK_SAT);

	    SharedPreferences sp = v.getContext().getSharedPreferences("rensarix",MODE_PRIVATE );
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("saturday_"+AlarmId, sat.isChecked());
        edit.commit();
	}


	public void onPause(){
		if(adView2 != null)
			adView2.pause();

		// Called before super.onPause so it runs each time the user leaves this screen.
		AlarmList.showIcon(this);
		super.onPause();
	}

	public void onDestroy() {
	    if (adView2 != null) {
	    	adView2.destroy();
	    }
	    super.onDestroy();
	}

	/**
	 * Returns 2 for manner mode, 1 for vibration and 0 otherwise; manner mode takes precedence
	 * when both flags are true.
	 */
	private int getVibrationParam(boolean isMannerMode,boolean isVibration){
		int id = 0;
		if(isMannerMode){
			id = 2;
		}else if(isVibration){
			id = 1;
		}else{
			id = 0;
		}
		return id;
	}
}
