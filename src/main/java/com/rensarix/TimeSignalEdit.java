/*
 * Settings screen for the hourly time signal. It reads the chosen signal type, the chosen sound
 * and the speak toggles from the "rensarix" preferences, shows or hides the matching panels, and
 * writes each change back. onCreate runs restoreData before setText because setText indexes the
 * label arrays with the values restoreData loads, and the dialogs reuse those arrays. Choosing
 * type 2 creates the speech engine; if its onInit callback reports a failure, it sets tts_error
 * and reruns restoreData and setText so the screen falls back to type 0. onPause stops any preview
 * sound and saves the toggles.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class TimeSignalEdit extends Activity implements TextToSpeech.OnInitListener {
	/**
	 * Index into SOUND_ITEM and IdList.SOUND_SRC_ID of the chosen signal sound, stored as
	 * "Sound_TimeSignal".
	 */
	int 								SelectSound_TimeSignal;
	/**
	 * Bit flags stored as "time_signal"; this screen only touches bit 0x01, which is set whenever
	 * a nonzero signal type is chosen.
	 */
	int 								SelectSignalType;
	/**
	 * Index into SOUND_TYPE: 0 hides the sound and hour panels, 1 shows the sound list, and 2
	 * shows the speech settings.
	 */
	int 								SelectTimeSignalType;
	
	/**
	 * Null unless the package is com.evtedor, so every lifecycle method checks it first.
	 */
	AdView 								adView;
    AudioPlayer							play=null;
    
    Tts									tts=null;
	/**
	 * Set by onInit when speech setup fails; restoreData reads it and then clears it.
	 */
	boolean 							tts_error = false;
	
	/**
	 * Built by setText from string resources, and null until setText has run.
	 */
	String[]	SOUND_TYPE;
	String[]	SOUND_ITEM;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.notification_sound);
        
        // The package name decides the variant: only com.evtedor gets a banner, and every other
        // package collapses the container.
        if( getPackageName().compareTo("com.evtedor")==0 ) {
        	adView = startAdMob(TimeSignalEdit.this, "ca-app-pub-0000000000000000/0000000000", R.id.ID_ADMOB_TIME_SIGNAL_TOP);
        } else {
        	((LinearLayout)findViewById(R.id.ID_ADMOB_TIME_SIGNAL_TOP)).setVisibility(View.GONE);
        }
        
        play = new AudioPlayer();

        restoreData();

        setText();
    }
	
	private Locale getLocale() {
		// Needs an exact match on the LANGUAGE resource; any other value, including a different
		// letter case, selects English.
		if( getString(R.string.LANGUAGE).compareTo("JAPANESE")==0 ) {
			return Locale.JAPANESE;
		}
		return Locale.ENGLISH;
	}
	
	/**
	 * Called by the speech engine after initTTS creates Tts; the status is handed to Tts.init,
	 * which picks the language.
	 */
	public void onInit(int status) {
		try {
			int result;
			Locale locale = getLocale();
			result = tts.init(status, locale);
			
			// Any result other than SUCCESS ends by setting tts_error, whichever branch shows the
			// message.
			if (result != TextToSpeech.SUCCESS) {
				switch (result) {
				// The Yes button opens the store page of a speech engine, and No only closes the
				// dialog.
				case Tts.LOCALE_ERROR:
					final Context context = TimeSignalEdit.this;
					AlertDialog.Builder builder = new AlertDialog.Builder(TimeSignalEdit.this);
					builder.setPositiveButton(getString(R.string.STR_YES), new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which){
						     Utility.openWeb(context, "https://play.google.com/store/apps/details?id=com.google.android.tts");
						 }
					});
					builder.setNegativeButton(getString(R.string.STR_NO), null);
					Utility.openConfirm(TimeSignalEdit.this, builder, R.string.STR_TTS_ERROR, R.string.STR_TTS_LOCALE_ERROR);
					break;
				case Tts.INIT_ERROR:
					Utility.showMessage(TimeSignalEdit.this, R.string.STR_TTS_ERROR, R.string.STR_TTS_INIT_ERROR);
					break;
				default:
					// Unknown codes show the error title with the numeric code appended, for
					// example the title text followed by 1.
					Utility.showMessage(TimeSignalEdit.this, getString(R.string.STR_TTS_ERROR), getString(R.string.STR_TTS_ERROR) + result);
					break;
				}
				tts_error = true;
			}
		} catch (Exception e) {
			tts_error = true;
			Utility.showMessage(TimeSignalEdit.this, R.string.STR_TTS_ERROR, R.string.STR_TTS_INIT_ERROR);
		}
		// Example: type 2 was chosen and setup fails, so restoreData clears bit 0x01, saves type 0
		// and resets the flag, and setText relabels the button with SOUND_TYPE[0].
		if( tts_error ) {
			restoreData();
			setText();
		}
	}
	
	/**
	 * Creates the banner in code and adds it to the layout container, which must already exist, so
	 * this runs after setContentView.
	 */
	private AdView startAdMob(Context context, String adUnitID, int resourceID) {
		AdView adView = new AdView(context);
		adView.setAdUnitId(adUnitID);
		adView.setAdSize(AdSize.BANNER);
		((LinearLayout)findViewById(resourceID)).addView(adView);
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
		return adView;
	}
	
	protected void onResume() {
		super.onResume();
		if( adView != null )
			adView.resume();
	}

	/**
	 * Shuts down the speech engine only if initTTS created one.
	 */
	public void onDestroy() {
		if( adView != null )
			adView.destroy();
        super.onDestroy();
        if( tts!=null )
        	tts.destroy();
    }
	
	protected void onPause() {
		if( adView != null )
			adView.pause();
		super.onPause();
		// Stops a preview still playing from the sound dialog, then saves the speak toggles.
		StopSound();
		storeData();
	}
	
	void PlaySound(int resourceIdx) {
		// Plays the resource on the notification stream, so the notification volume controls the
		// preview.
		play.Create(TimeSignalEdit.this, resourceIdx, AudioManager.STREAM_NOTIFICATION);
		play.Playback(false);
	}
	void StopSound() {
		play.Stop();
	}
	
	void restoreData() {
		SharedPreferences pref = getSharedPreferences("rensarix",MODE_PRIVATE);
        SelectSignalType = pref.getInt("time_signal", 0);
        SelectTimeSignalType = pref.getInt("time_signal_type", 0);
        SelectSound_TimeSignal	= pref.getInt("Sound_TimeSignal", 0);
        
        // After a failed speech setup, an active type (1 or 2) is reset to 0 and that type is
        // saved, so the next restore also starts from 0.
        if( tts_error ) {
        	if( (SelectSignalType & 0x01) != 0 ) {
        		SelectTimeSignalType = 0;
        		SelectSignalType &= ~0x01;
        		
        		SharedPreferences.Editor editor = pref.edit();
            	editor.putInt("time_signal_type", SelectTimeSignalType);
            	editor.commit();
        	}
        	tts_error = false;
        }
        // Panel visibility uses the same mapping as the type dialog, so a restored type looks the
        // same as a freshly chosen one.
        showSoundSelector((SelectTimeSignalType==1)?true:false);
        showTtsSetting((SelectTimeSignalType==2)?true:false);
        showSoundHour((SelectTimeSignalType != 0)?true:false);

        // Toggle i is stored as "speak_enable_"+i, in the order of IdList.SPEAK_ENABLE_TB_ID, and
        // a missing key counts as enabled.
        for(int i=0;i < IdList.SPEAK_ENABLE_TB_ID.length;i++) {
        	((ToggleButton)findViewById(IdList.SPEAK_ENABLE_TB_ID[i])).setChecked(
        		pref.getBoolean("speak_enable_"+i, true) );
        }
	}
	
	void storeData() {
		Context context = getBaseContext();
		SharedPreferences pref = context.getSharedPreferences("rensarix",MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		// Uses the same index-to-key mapping as restoreData, so reordering
		// IdList.SPEAK_ENABLE_TB_ID changes which saved value each toggle gets.
		for(int i=0;i < IdList.SPEAK_ENABLE_TB_ID.length;i++) {
        	boolean enable = ((ToggleButton)findViewById(IdList.SPEAK_ENABLE_TB_ID[i])).isChecked();
        	editor.putBoolean("speak_enable_"+i, enable);
        }
		editor.commit();
	}
	
	private void setText( ) {
		SOUND_TYPE		= setStringArray(IdList.SOUND_TYPE_STR_ID);
		SOUND_ITEM		= setStringArray(IdList.SOUND_ITEM_STR_ID);
		// While bit 0x01 is clear, the label shows entry 0 whatever type index is stored.
		if( (SelectSignalType & 0x01)==0x01 ) {
			setButtonText(R.id.ID_SELECT_SOUND_TYPE, SOUND_TYPE[SelectTimeSignalType]);
		} else {
			setButtonText(R.id.ID_SELECT_SOUND_TYPE, SOUND_TYPE[0]);
		}
		setButtonText(R.id.ID_OPEN_SOUND_LIST, SOUND_ITEM[SelectSound_TimeSignal]);
	}
	
	void setButtonText(int ButtonID, String strMode) {
		Button button = (Button)findViewById(ButtonID);
		button.setText(strMode);
	}
	/**
	 * Resolves each resource id to its string and keeps the order of the id array.
	 */
	String[] setStringArray(int[] StringID) {
		String[] StringArray = new String[StringID.length];
		for(int i=0;i < StringID.length;i++ ) {
			StringArray[i] = getString(StringID[i]);
		}
		return StringArray;
	}
	
	public void onSelectSoundType(View v){
		openSelectSoundOrSpeak();
		Utility.animateButton(v);
	}
	
	public void onOpenSoundList(View v){
		// com.evtedor shows an information dialog in place of the sound list.
		if( getPackageName().compareTo("com.evtedor")==0 ) {
			OpenMessage( v.getContext(), R.string.STR_SOUND_INFO );
    	} else {
    		openSoundSelect();				
    	}
		Utility.animateButton(v);
	}
	
	/**
	 * The Close button has an empty handler, so it only dismisses the dialog.
	 */
	void OpenMessage( final Context context, int message ) {
		AlertDialog.Builder builder = new AlertDialog.Builder( TimeSignalEdit.this );
	    builder.setPositiveButton(R.string.STR_NOYIFY_OPEN_GOOGLEPLAY, new DialogInterface.OnClickListener(){
	    	public void onClick(DialogInterface dialog, int which){
	    		Utility.openWeb(context, "https://play.google.com/store/apps/details?id=com.rensarix");
	    	}
	    });	    
	    builder.setNegativeButton(R.string.STR_NOYIFY_CLOSE, new DialogInterface.OnClickListener(){
	    	public void onClick(DialogInterface dialog, int which){
	    		
	    	}
	    });
		Utility.openConfirm(context, builder, R.string.STR_NOTIFY, message);
	}
	
	public void onEnableSpeak(View v){
		// This passes for every package name except com.rensarix, unlike the
		// com.evtedor checks elsewhere.
		if( getPackageName().compareTo("com.rensarix")!=0 ) {
			// Free版は次の機能を使えないようにする
			ToggleButton btn = (ToggleButton)findViewById( v.getId());
			// Puts the toggle back on, then shows the notice explaining the limit.
			btn.setChecked(true);
			OpenMessage( v.getContext(), R.string.STR_NOYIFY_TIMESIGNAL );
		}
	}

	void openSelectSoundOrSpeak(){
		AlertDialog.Builder builder = new AlertDialog.Builder( TimeSignalEdit.this );
		builder.setTitle(getString(R.string.STR_SOUND_TYPE));
		builder.setCancelable(true);
	    builder.setItems(SOUND_TYPE, new DialogInterface.OnClickListener(){
	    	public void onClick(DialogInterface dialog, int which){
	    		// Index 0 clears bit 0x01 and any other index sets it; the flags and the type are
	    		// committed together so restoreData later reads a matching pair.
	    		if( which==0 ) {
	    			SelectSignalType &= ~0x01;
	    		} else {
	    			SelectSignalType |= 0x01;
	    		}
	    		SelectTimeSignalType = which;
	    		
	    		SharedPreferences pref = TimeSignalEdit.this.getBaseContext().getSharedPreferences("rensarix", Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = pref.edit();
		    	editor.putInt("time_signal", SelectSignalType);
		    	editor.putInt("time_signal_type", SelectTimeSignalType);
		    	editor.commit();
		    	
	    		setButtonText(R.id.ID_SELECT_SOUND_TYPE, SOUND_TYPE[which]);
	    		showSoundSelector((which==1)?true:false);
	    		showTtsSetting((which==2)?true:false);
	    		showSoundHour((which==0)?false:true);
	    		
	    		// Only type 2 needs the speech engine, and initTTS does nothing when one already
	    		// exists.
	    		if( which == 2 )
	    			initTTS();
	    	}
	    });
	    builder.show();
    }
	
	void showSoundSelector(boolean open) {
		LinearLayout LLayout = (LinearLayout)findViewById(R.id.LL_SOUND_SELECT_TIME_SIGNAL);
		if( open ) {
			LLayout.setVisibility(View.VISIBLE);
		} else {
			LLayout.setVisibility(View.GONE);
		}
	}
	
	void showTtsSetting(boolean open) {
		LinearLayout LLayout = (LinearLayout)findViewById(R.id.LL_TTS_SETTING);
		if( open ) {
			LLayout.setVisibility(View.VISIBLE);
		} else {
			LLayout.setVisibility(View.GONE);
		}
	}
	
	void showSoundHour(boolean open) {
		LinearLayout LLayout = (LinearLayout)findViewById(R.id.LL_READ_HOUR);
		if( open ) {
			LLayout.setVisibility(View.VISIBLE);
		} else {
			LLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each tap saves the selection and starts a preview at once, so leaving the dialog without
	 * pressing OK still keeps the new sound.
	 */
	void openSoundSelect(){
		AlertDialog.Builder builder = new AlertDialog.Builder( TimeSignalEdit.this );
		builder.setCancelable(true);
		builder.setTitle(getString(R.string.STR_TIME_SIGNAL_SOUND));
		builder.setSingleChoiceItems(SOUND_ITEM, SelectSound_TimeSignal, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences pref = TimeSignalEdit.this.getBaseContext().getSharedPreferences("rensarix", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				SelectSound_TimeSignal = which;
				editor.putInt("Sound_TimeSignal", which);
				editor.commit();
				// The SOUND_ITEM index is also the index into IdList.SOUND_SRC_ID, so both arrays
				// must line up.
				PlaySound(IdList.SOUND_SRC_ID[which]);
			}
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK stops the preview and refreshes the button with the saved selection.
				StopSound();
				setButtonText(R.id.ID_OPEN_SOUND_LIST, SOUND_ITEM[SelectSound_TimeSignal]);
			}
        });
        builder.show();
    }
	
	public void onOpenTtsSetting(View v){
		openTtsSetting();
		Utility.animateButton(v);
	}
	
	void openTtsSetting() {
		Intent intent = new Intent();
		// Opens the system speech settings; any exception, for example when no activity handles
		// this action, is caught so the screen stays open.
		intent.setAction("com.android.settings.TTS_SETTINGS");
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public void onOpenTtsDownload(View v){
		Utility.openWeb(v.getContext(), "https://play.google.com/store/apps/details?id=com.google.android.tts");
		Utility.animateButton(v);
	}
	
	public void onTest(View v){
		// With no engine yet, a tap only starts the engine and speaks nothing; a later tap speaks.
		if( tts==null ) {
			initTTS();
			return;
		}
		String text;
		// The identity comparison matches because Tts stores the same Locale constant that
		// getLocale here returns.
		if( tts.getLocale() == Locale.JAPANESE ) {
			text = getString(R.string.STR_TEST_HOURJ);
		} else {
			text = getString(R.string.STR_TEST_HOUR);			
		}
		tts.speak(text);
		Utility.animateButton(v);
	}
	
	/**
	 * Creates an engine only when none exists, so the screen keeps a single engine.
	 */
	private void initTTS() {
		if( tts==null )
			tts = new Tts(TimeSignalEdit.this, TimeSignalEdit.this);
	}
}
