/*
 * Runs a full-screen seven-segment desk clock that redraws about twice a second, can chime or
 * speak the hour, and can announce a full battery. A daemon Timer posts each tick to the
 * main-thread Handler. That tick re-sets the Painter view as content, which drives onDraw, and
 * counts down the option-button and navigation-bar counters. onDraw reads the current Calendar
 * time, picks colours from the scheme tables, and lays out the date, clock, battery and alarm rows
 * as fractions of the screen size; it also fires the sounds or text-to-speech. Settings are loaded
 * from the "rensarix" SharedPreferences in onResume, and a battery BroadcastReceiver and an
 * optional microphone listener update shared fields that the next draw reads.
 */
package com.rensarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import meltero.library.PaintButton;

/**
 * Implements TextToSpeech.OnInitListener so the Tts object built in onResume reports back through
 * onInit.
 */
public class MainActivity extends Activity implements TextToSpeech.OnInitListener {
	final boolean grid = false;
	final static boolean LVL_ENABLE = false;
	/**
	 * Static so CloseActivity can ask for closing without an instance; onDraw checks it and calls
	 * finish, and onResume clears it.
	 */
	static boolean CloseReq = false;
	/**
	 * Option button geometry as fractions: its side is 10% of the longer display edge, and its
	 * centre sits at 80% of the width and 20% of the height.
	 */
	static final float OPTION_BUTTON_SIZE = 0.1f;
	static final float OPTION_BUTTON_POS_X = 0.8f;
	static final float OPTION_BUTTON_POS_Y = 0.2f;
	/**
	 * Ticks left to show the option button. It is set to 6 by a touch or by the system bars coming
	 * back, and lowered by one per 500 ms tick, so the button stays about three seconds.
	 */
	int ShowBtn = 0;
	
	
	/**
	 * Counts timer ticks between re-hides of the navigation bar.
	 */
	int CloseTime = 0;
	View view;
	boolean AlarmStatus = false;
	
	//////////////////////////// from Preference
	boolean AmPmOn = true;
	boolean DotBlinkOn = true;
	boolean SecDispOn = true;
	boolean DisplayAlarmOn = false;
	
	/**
	 * Values for DateSeq, which choose the left-to-right order of the day, month and year groups
	 * in onDraw.
	 */
	final int DATE_DAY_FIRST = 0;
	final int DATE_MONTH_FIRST = 1;
	final int DATE_YEAR_FIRST = 2;
	int DateSeq = DATE_DAY_FIRST;
	
	/**
	 * Clap sensitivity from preferences: 0 leaves the microphone off, and 1 to 3 pick thresholds
	 * in setDetectParam, with 3 the lowest.
	 */
	int screen_saver_clap = 0;
	
	boolean LabelDispOn = true;
	boolean StatusOn = true;
	/**
	 * Marks an AlarmTimeOclock slot that holds no on-the-hour alarm; no real hour equals -1.
	 */
	final int INVALID_PARAM = -1;
	//////////////////////////////////////////////////
	Handler mHandler = new Handler();
	MyTimerTask timerTask = null;
	Timer mTimer = null;
	
	int BatteryLevel;
	boolean BatteryCharging = false;
	boolean DisplayBatteryCharging;
	/**
	 * Values for Style: the full layout with date and clock, the clock alone, or the date alone.
	 */
	final int STYLE_FULL = 0;
	final int STYLE_CLOCK_ONLY = 1;
	final int STYLE_DATE_ONLY = 2;
	int Style = STYLE_FULL;
	
	/**
	 * Index 0 to 4 into BrightnessLevel and into every five-entry colour table below; onDraw
	 * indexes those tables with it directly, so it must stay in that range.
	 */
	int ScreenParamIndex = 0;
	boolean BrightnessAuto = true;
	/**
	 * Window brightness for each ScreenParamIndex, applied by SetBrightness only when
	 * BrightnessAuto is false.
	 */
	final float[] BrightnessLevel = {0.01f,0.25f,0.50f,0.75f,1.0f};
	/**
	 * Unlit-segment and label colours per brightness step, used by preset schemes 3 to 6, which
	 * have no table of their own.
	 */
	final int[] OffColorPattern = {0xFF282828, 0xFF181818, 0xFF101010, 0xFF0E0E0E, 0xFF0C0C0C};	
	final int[] LabelColorOffset = {0xFF808080, 0xFF404040, 0xFF303030, 0xFF202020, 0xFF202020};
	
	final int[] OffColorPatternLcd = {0xFFE4E280, 0xFFE4E280, 0xFFE4E280, 0xFFE4E280, 0xFFE4E280};	
	final int[] LabelColorOffsetLcd = {0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000};
	
	final int[] OffColorPatternBlue = {0xFF003579, 0xFF003D82, 0xFF003D82, 0xFF003F84, 0xFF004085};
	final int[] LabelColorOffsetBlue = {0xFF808080, 0xFF909090, 0xFFA0A0A0, 0xFFA0A0A0, 0xFFA0A0A0};

	final int[] OffColorPatternOrange = {0xFFEF8F30, 0xFFF39334, 0xFFF19536, 0xFFF49839, 0xFFF49839};
	final int[] LabelColorOffsetOrange = {0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000};
	
	final int[] OffColorPatternChocorate = {0xFF100804,0xFF100804,0xFF100804,0xFF100804,0xFF100804,};
	final int[] LabelColorPatternChocorate = {0xFFA88054,0xFFA88054,0xFFA88054,0xFFA88054,0xFFA88054,};
	
	final int[] OffColorPatternSakura = {0xFFFFA0C8,0xFFFFA0C8,0xFFFFA0C8,0xFFFFA0C8,0xFFFFA0C8,};
	final int[] LabelColorPatternSakura = {0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF,};
	
	final int[] OffColorPatternDandelion = {0xFF005A00,0xFF005A00,0xFF005A00,0xFF005A00,0xFF005A00,};
	final int[] LabelColorPatternDandelion = {0xFFFFC800,0xFFFFC800,0xFFFFC800,0xFFFFC800,0xFFFFC800,};
	
	int ColorSchemeIndex = 0;
	/**
	 * Each row is {lit segment colour, background colour} for preset scheme index 0 to 9; indices
	 * 10 and above use the edit_ colours instead.
	 */
	final int[][] ColorScheme = {{0xFF404040,0xFFF4F290},
								 {0xFFFFFFFF,0xFF00458A},
								 {0xFF202020,0xFFFF9F40}, //orange
								 {0xFF4B80FF,0xFF000000}, //Blue
								 {0xFFFF2020,0xFF000000},
								 {0xFF10FF10,0xFF000000},
								 {0xFFFFFFFF,0xFF000000}, //digital_white
								 {0xFFFFFFFF,0xFF281408},
								 {0xFFFFFFFF,0xFFFFA0C8}, //sakura
								 {0xFFFFFFFF,0xFF006400}, //dandelion
								 };												      
	/**
	 * Canvas mirroring chosen by the "reverse" preference; setReverse and getReversedOptionBtnPos
	 * decide which axes each value flips.
	 */
	enum REVERSE {NO_REVERSE,FLIP_HORIZONTAL,FLIP_UPSIDE_DOWN,FLIP_UPSIDE_DOWN_AND_HORIZONTAL};
	REVERSE reverse = REVERSE.NO_REVERSE;
	enum FLAME_TYPE {RECTANGLE,ROUND_RECTANGLE};
	FLAME_TYPE flame_type = FLAME_TYPE.ROUND_RECTANGLE;
	/**
	 * Colours of a user-edited scheme, read in RestoreSettingParam from keys suffixed with
	 * ColorSchemeIndex-10 and used only when that index is 10 or more.
	 */
	int edit_background_color = 0;
	int edit_off_color = 0;
	int edit_on_color = 0;
	int edit_label_color = 0;
	/**
	 * For alarm slots 0 to 6: the alarm hour if the alarm is enabled and set at minute 0, else
	 * INVALID_PARAM. A match with the current hour silences the hourly signal.
	 */
	int[] AlarmTimeOclock = new int [7];
	/**
	 * Bit 0 enables the hourly signal and bit 1 the full-battery signal; onDraw tests them with &1
	 * and &2.
	 */
	int SelectSignalType = 0;
	/**
	 * 0 is off, 1 plays a sound and 2 speaks through text-to-speech; SelectBattery100Type uses the
	 * same values.
	 */
	int SelectTimeSignalType = 0;
	int SelectBattery100Type = 0;
	/**
	 * Sound indexes handed to PlaySelectSound.
	 */
	int SelectSound_TimeSignal = 0;
	int SelectSound_Battery100 = 4;
	/**
	 * For each hour 0 to 23, whether the hourly signal may sound at that hour.
	 */
	boolean[] TimeSignalEnable = new boolean[24];
	/**
	 * Window brightness saved in onResume and written back in onPause.
	 */
	float BrightnessBkup;
	/**
	 * Horizontal offset added to every x position so that a width-capped drawing area stays
	 * centred; set in onCreate.
	 */
	int Adjust_Xperia = 0;
	
	private PowerManager.WakeLock wakelock;
	AudioPlayer play;
	PaintComponents Pcp;
    Mic mic; 
	Tts tts;
	ScreenSaver screen_saver;
	
	/**
	 * Hysteresis pair. The state becomes detected above clap_detection_level and is released below
	 * clap_release_level; levels in between keep the previous state.
	 */
	short clap_detection_level = 2100;
	short clap_release_level = 1600;
	/**
	 * Current and last-handled detection states; only a change from released to detected counts as
	 * a clap.
	 */
	boolean detected_state = false;
	boolean pre_detected_state = false;
	boolean isInvalidClapDetection = false;
	

    /**
     * Tests whether a point lies inside the square option button, centred at the fixed fractions
     * and sized from the longer edge. For 1920x1080 the centre is (1536, 216) and the half side is
     * 96, so x 1440 to 1632 and y 120 to 312 hit. Points on the edge count as inside.
     */
    private boolean IsTouchingButton(float x,float y){
    	int WH = 0;
    	if(Display_w<Display_h){
    		WH = Display_h;
    	}
    	else{
    		WH = Display_w;
    	}
    	float px = Display_w*MainActivity.OPTION_BUTTON_POS_X;
    	float py = Display_h*MainActivity.OPTION_BUTTON_POS_Y;
    	float sx = (MainActivity.OPTION_BUTTON_SIZE*WH)/2;
    	float sy = (MainActivity.OPTION_BUTTON_SIZE*WH)/2;
    	if(x<px-sx) return false;
    	if(y<py-sy) return false;
    	if(px+sx<x) return false;
    	if(py+sy<y) return false;
    	return true;
    }
	
	/**
	 * Any touch-down shows the option button for six ticks. A touch-down inside the button also
	 * opens the option list, whose four items match the options menu ids 0 to 3. Returning true
	 * consumes every touch event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(IsTouchingButton(event.getX(),event.getY())){
				String DataListTitle = getString(R.string.STR_OPTION);
		     	CharSequence[] data_list = {getString(R.string.STR_ALARM),getString(R.string.STR_TIME_SIGNAL),getString(R.string.STR_CUSTOMIZE),getString(R.string.STR_HELP)};
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(DataListTitle);
				builder.setItems(data_list, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
							case 0:
							{
								Intent intent = new Intent(getBaseContext(),AlarmList.class);
								startActivity(intent);
							}
							break;
							case 1:
								OpenSoundSetting();
								break;
							case 2:
							{
								Intent intent = new Intent(getBaseContext(),Preference.class);
								startActivity(intent);

							}
							break;
							case 3:
							{
								Intent intent = new Intent(getBaseContext(),Help.class);
								startActivity(intent);
							}
							break;
						}
					}
				});
				builder.create().show();		
			}
			ShowBtn = 6;
		}
		return true;
	}
	
	
	/**
	 * Wakes the screen and lets the window show over the lock screen. When the keyguard is not
	 * locked, a full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on as it is acquired,
	 * and ON_AFTER_RELEASE delays the timeout after release. The window flags then keep the screen
	 * on while this activity is shown.
	 */
	void ForceOn() {
		
		KeyguardManager km;
		km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		boolean Locked = km.isKeyguardLocked();
		
   		if(Locked == false){
   			PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
   			wakelock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, ":disableLock");    	
   			wakelock.acquire();
   			if(wakelock != null)
   				wakelock.release();
   		}
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
	       		| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
	       		| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
	    );
		Log.d("Force On", "Start!");
	}
	
    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // CloseBars must run before UpdateView, because requestWindowFeature is rejected once
        // content has been set.
        super.onCreate(savedInstanceState);
        CloseBars();
        play = new AudioPlayer();
	    view = new Painter(this);
        UpdateView();	   	
    	// Ticks start after 500 ms and repeat every 500 ms. The task only posts to mHandler, so
    	// the UI work runs on the main thread.
    	timerTask = new MyTimerTask();
    	mTimer = new Timer(true);
    	mTimer.schedule(timerTask, 500, 500);
        // Physical screen size including system bars; getRealSize returns (0, 0) below API 13 or
        // on failure.
        Display_w = getRealSize().x;
        Display_h = getRealSize().y;
        
        // In landscape, a screen wider than 1.8:1 has its drawing width capped and the slack split
        // evenly on both sides. For 2560x1080 the ratio is 2.37, so the new width is 1944 and
        // Adjust_Xperia is (2560-1944)/2 = 308.
        if(Display_h<Display_w){
        	final float AspectRatioMin = 1.8f;
        	float aspectRatio = (float)Display_w/Display_h;
        	if(aspectRatio>AspectRatioMin){
        		int old_dw = Display_w;
        		int new_dw = (int)(AspectRatioMin * Display_h);
				Adjust_Xperia = (old_dw-new_dw)/2;
				Display_w = new_dw;

        	}
        }
        else{
        	Adjust_Xperia = 0;
        }
	    
        Log.d("main", "create");
        
        
   
    }
	/**
	 * Picks thresholds from screen_saver_clap: 3 is the most sensitive (1100/600) and 1 the least
	 * (3100/2600). Any other value keeps the current levels, which start at 2100/1600.
	 */
	void setDetectParam(){
	   switch(screen_saver_clap){
	   case 3:
		   clap_detection_level = 1100;
		   clap_release_level = 600;
		   break;
	   case 2:
		   clap_detection_level = 2100;
		   clap_release_level = 1600;
		   break;
	   case 1:
		   clap_detection_level = 3100;
		   clap_release_level = 2600;
		   break;
	   }
   }
   
   /**
    * Builds the microphone listener only when clapping is enabled. Each periodic callback compares
    * the level with the thresholds, and a rising edge resets the screen saver.
    */
   void initMic(){
	   if(screen_saver_clap==0) return;
	   setDetectParam();
	   AudioRecord.OnRecordPositionUpdateListener updateListener = new AudioRecord.OnRecordPositionUpdateListener(){

		@Override
		public void onMarkerReached(AudioRecord recorder) {
			
		}

		@Override
		public void onPeriodicNotification(AudioRecord recorder) {
			// With setting 2, a level of 2500 sets detected, 1800 keeps it and 1500 releases it.
			// onClapAction runs only on the edge from released to detected.
			short l = mic.getLevel(recorder);
			Log.d("MIC : ",l + " : " +clap_detection_level+ " : " +clap_release_level);
			if(l > clap_detection_level){
				detected_state = true;
			}
			else if(l < clap_release_level){
				detected_state = false;
			}
			if(detected_state != pre_detected_state){
				// While this is set, the change is ignored and pre_detected_state is left alone,
				// so the same edge is seen again at the next callback after the field clears.
				if(isInvalidClapDetection){
					return;
				}
				if(detected_state){
					onClapAction();
					Log.d("MIC detect: ",l + " : " +clap_detection_level);
				}
				pre_detected_state = detected_state;
			}
		}};
		// If the Mic cannot be built, clapping is switched off in preferences so later resumes
		// skip it; the in-memory screen_saver_clap is left unchanged here.
		try{
			mic = new Mic(updateListener);
		}
		catch(Exception e){
			SharedPreferences sp = this.getSharedPreferences("rensarix", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
	   		editor.putInt("screen_saver_clap", 0);
	   		editor.commit();
		}
   }
   /**
    * A clap resets the screen saver, as a touch does through ShowBtn in onDraw.
    */
   void onClapAction(){
	   screen_saver.reset();
   }
	
   /**
    * Chooses Japanese when the LANGUAGE string resource reads exactly "JAPANESE", otherwise
    * English. onDraw also uses it to place the AM/PM word.
    */
   private Locale getLocale() {
	   String LanguageText = getString(R.string.LANGUAGE);
	   return (LanguageText.compareTo("JAPANESE")==0) ? Locale.JAPANESE : Locale.ENGLISH ;
   }

   /**
    * Called once the text-to-speech engine is ready. It sets the engine locale only when a spoken
    * mode (type 2) is chosen for either signal; otherwise nothing happens.
    */
   public void onInit(int status) {
	   if(SelectTimeSignalType>1 || SelectBattery100Type>1){
		   try{
			   Locale loc;
			   loc = getLocale();
			   int ret = tts.init(status, loc );
			   // Only LANG_NOT_SUPPORTED gets a dialog, and its yes button opens a store page for
			   // a speech engine.
			   switch(ret){
			   case TextToSpeech.LANG_AVAILABLE:
				   break;
			   case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
				   break;
			   case TextToSpeech.LANG_COUNTRY_AVAILABLE:
				   break;
			   case TextToSpeech.LANG_NOT_SUPPORTED:
		           AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		               alertDialog.setPositiveButton(getString(R.string.STR_YES),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									startTtsSetup();
								}
							});
		           alertDialog.setNegativeButton(getString(R.string.STR_NO), null);
		           alertDialog.setMessage(R.string.STR_TTS_LOCALE_ERROR).show();
		           break;
		   }
		   // Any result other than SUCCESS, or an exception below, turns both signals off.
		   // Clearing bits 0 and 1 maps SelectSignalType 3 to 0 and 7 to 4; both types go back to
		   // 0, and all three values are saved.
		   if(ret != TextToSpeech.SUCCESS){
			   SelectSignalType = SelectSignalType & ~3;
               SelectTimeSignalType = 0;
               SelectBattery100Type = 0;
			   SharedPreferences sp =  getBaseContext().getSharedPreferences("rensarix", android.content.Context.MODE_PRIVATE);
			   SharedPreferences.Editor editor = sp.edit();
               editor.putInt("time_signal", SelectSignalType);
               editor.putInt("time_signal_type", SelectTimeSignalType);
   			   editor.putInt("battery_100_type", SelectBattery100Type);
   			   editor.commit();
		   }
		}
		catch(Exception e){
			SelectSignalType = SelectSignalType & ~3;
               SelectTimeSignalType = 0;
               SelectBattery100Type = 0;
			   SharedPreferences sp =  getBaseContext().getSharedPreferences("rensarix", android.content.Context.MODE_PRIVATE);
			   SharedPreferences.Editor editor = sp.edit();
               editor.putInt("time_signal", SelectSignalType);
               editor.putInt("time_signal_type", SelectTimeSignalType);
   			   editor.putInt("battery_100_type", SelectBattery100Type);
   			   editor.commit();
		}
		// Re-sets the view so the next draw uses the changed settings.
		UpdateView();	   	
	   }
   }
   private void startTtsSetup() {
   		openWeb("https://play.google.com/store/apps/details?id=com.google.android.tts");
   }

   /**
    * Hands the URL to whichever app handles ACTION_VIEW for it.
    */
   void openWeb(String url){
	   Uri uri = Uri.parse(url);
	   Intent intent = new Intent( Intent.ACTION_VIEW, uri );
	   startActivity( intent );
   }
	/**
	 * Hides the title bar and goes full screen. On API 14 and later it also hides the navigation
	 * bar and listens for the bars coming back, which shows the option button. Older versions only
	 * set FLAG_FULLSCREEN. Any exception is swallowed.
	 */
	void CloseBars(){
		try{
	        requestWindowFeature(Window.FEATURE_NO_TITLE);        	//title bar off
	        if(Build.VERSION.SDK_INT >= 14){                                                            // if Android version is 4.0 or over 
	        	final View decorView = this.getWindow().getDecorView();
	        	if(decorView == null){
	        		return;
	        	}
	        	decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){	
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// SYSTEM_UI_FLAG_VISIBLE is 0, so this branch runs only when every hide
						// flag has been cleared.
						if(visibility==View.SYSTEM_UI_FLAG_VISIBLE){
							ShowBtn = 6;
						}
					}  	
		        });
	        	decorView.setSystemUiVisibility(
	        			  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	        			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	        			| View.SYSTEM_UI_FLAG_FULLSCREEN);                              //full screen mode
	        }
	        else{
	        	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);					//full screen mode
	        }
		}
        catch(Exception e){
        	
        }
	}
	
	/**
	 * Re-applies the hide flags without the title-bar request, because the system clears
	 * hide-navigation after user interaction. The timer calls this every eighth tick.
	 */
	void CloseNaviBar(){
		try{
	        if(Build.VERSION.SDK_INT >= 14){                                                            // if Android version is 4.0 or over 
	        	final View decorView = this.getWindow().getDecorView();
	        	if(decorView == null){
	        		return;
	        	}
	        	decorView.setSystemUiVisibility(
	        			  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	        			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	        			| View.SYSTEM_UI_FLAG_FULLSCREEN);                              //full screen mode
	        }
		}
        catch(Exception e){
        	//nop
        }

	}
	
	/**
	 * Loads every setting from the "rensarix" preferences into fields. An exception, such as a
	 * stored ordinal beyond an enum's values, stops loading at that point and leaves the rest of
	 * the fields as they were.
	 */
	void RestoreSettingParam(){
		
		try{
			SharedPreferences sp = this.getSharedPreferences("rensarix", MODE_PRIVATE);
			AmPmOn = sp.getBoolean("hour_format", true);
			DotBlinkOn = sp.getBoolean("blink_colon", false);
			SecDispOn = sp.getBoolean("display_second", true);
			LabelDispOn = sp.getBoolean("display_labels", true);
			StatusOn = sp.getBoolean("display_status", true);
			ColorSchemeIndex = sp.getInt("color_scheme", 3);
			ScreenParamIndex = sp.getInt("brightness", 1);
			BrightnessAuto = sp.getBoolean("brightness_auto", true);
			SelectSignalType = sp.getInt("time_signal", 0);
			SelectTimeSignalType = sp.getInt("time_signal_type", 0);
			SelectBattery100Type = sp.getInt("battery_100_type", 0);
			
			
			SelectSound_TimeSignal = sp.getInt("Sound_TimeSignal", 0);
			SelectSound_Battery100 = sp.getInt("Sound_Battery100", 4);
			DateSeq = sp.getInt("date_format", 0);
			Style = sp.getInt("display_item", 0);
			DisplayBatteryCharging = sp.getBoolean("display_charging", false);
			orientation_type = ORIENTATION_TYPE.values()[sp.getInt("orientation_type", 0)];
			// Edited colours live under keys ending in ColorSchemeIndex-10, so scheme 12 reads
			// "background_color2". For a preset scheme the values are read but onDraw does not use
			// them.
			edit_background_color = sp.getInt("background_color"+(ColorSchemeIndex-10), 0xFF000000);
			edit_off_color = sp.getInt("negative_color"+(ColorSchemeIndex-10), 0xFF888888);
			edit_on_color = sp.getInt("positive_color"+(ColorSchemeIndex-10), 0xFFFFFFFF);
			edit_label_color = sp.getInt("label_color"+(ColorSchemeIndex-10), 0xFFFFFFFF);
			flame_type = FLAME_TYPE.values()[sp.getInt("flame_type", 0)];
			// The ScreenSaver is rebuilt on every load with the type stored by ordinal. onDraw
			// dereferences it, so this must have run before the first draw.
			int screenSaver =  sp.getInt("screen_saver", 1);
			screen_saver = new ScreenSaver(ScreenSaver.SCREEN_SAVER_TYPE.values()[screenSaver]);
			screen_saver_clap =  sp.getInt("screen_saver_clap", 0);
			reverse = REVERSE.values()[sp.getInt("reverse", REVERSE.NO_REVERSE.ordinal())];
			for(int i=0;i<24;i++){
				TimeSignalEnable[i] = sp.getBoolean("speak_enable_"+i, true);
			}
			// When the alarm indicator is shown, AlarmStatus becomes true if any of the seven
			// alarm_on_ flags is set.
			DisplayAlarmOn = sp.getBoolean("display_alarm_on", false);
			if(DisplayAlarmOn){
				AlarmStatus = false;
				if(sp.getBoolean("alarm_on_0", false)){
					AlarmStatus = true;
				}
				if(sp.getBoolean("alarm_on_1", false)){
					AlarmStatus = true;
				}
				if(sp.getBoolean("alarm_on_2", false)){
					AlarmStatus = true;
				}
				if(sp.getBoolean("alarm_on_3", false)){
					AlarmStatus = true;
				}
				if(sp.getBoolean("alarm_on_4", false)){
					AlarmStatus = true;
				}
				if(sp.getBoolean("alarm_on_5", false)){
					AlarmStatus = true;
				}
				if(sp.getBoolean("alarm_on_6", false)){
					AlarmStatus = true;
				}
			}
		}
		catch(Exception e){
			
		}
	}
	
	
	
	
    /**
     * Re-sets the same Painter as content on every tick; any exception is swallowed.
     */
    void UpdateView(){
	    try{
	   		setContentView(view);
   		}
		catch(Exception e){
			
		}

    }
	
    /**
     * Only raises the flag; the activity finishes during the next onDraw.
     */
    static void CloseActivity(){
		CloseReq = true;
    } 
    
    /**
     * Sets this window's brightness from 0 to 1. It does nothing while BrightnessAuto is on, so
     * the system brightness applies and the restore in onPause is skipped as well.
     */
    void SetBrightness(float b){

    	if(BrightnessAuto){
    		return;
    	}
    	try{
	    	WindowManager.LayoutParams lp = getWindow().getAttributes();
	    	lp.screenBrightness = b;
	    	getWindow().setAttributes(lp);
    	}
    	catch(Exception e){
    		
    	}
    };
    /**
     * Reads this window's own brightness override, not the system setting, and returns 0.5 if the
     * attributes cannot be read. An untouched window reports BRIGHTNESS_OVERRIDE_NONE (-1);
     * writing that back with SetBrightness returns control to the system.
     */
    float GetPublicBrightness(){
    	try{
    		WindowManager.LayoutParams lp = getWindow().getAttributes();
    		return lp.screenBrightness;
    	}
    	catch(Exception e){
   			return 0.5f;
    	}
    }
    /**
     * Drawing area size in pixels, set once in onCreate; the width may be capped as described
     * there.
     */
    int Display_w;
    int Display_h;
    /**
     * Returns the full display size in pixels, system bars included. API 17 and later use
     * getRealSize; API 13 to 16 call getRawWidth and getRawHeight by reflection. Otherwise, or on
     * any exception, it returns (0, 0).
     */
    @SuppressLint("NewApi")
	private Point getRealSize() {
    	Display disp = getWindowManager().getDefaultDisplay();
    	Point point = new Point(0, 0);
    	try {
    		if (Build.VERSION.SDK_INT >= 17) {
    			disp.getRealSize(point);
             }
    		else if (Build.VERSION.SDK_INT >= 13) {
    			Method getRawWidth = Display.class.getMethod("getRawWidth");
    			Method getRawHeight =Display.class.getMethod("getRawHeight");
    			point.set(((Integer) getRawWidth.invoke(disp)).intValue(), ((Integer) getRawHeight.invoke(disp)).intValue());
             }
    	}catch (Exception e) {
    		
    	}
    	return point;
    }
	
	/**
	 * Requests the close and marks the clock as no longer working in preferences.
	 */
	void CloseMyself(){
		CloseActivity();
		setWorkingFlag(false);
	}
	
	int GetBatteryLevel(){
		return BatteryLevel;
	}
	boolean IsBatteryCharging(){
		return BatteryCharging;
	}
	
	/**
	 * メニューを生成する
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Item ids 0 to 3 are the cases handled in onOptionsItemSelected, in the same order as the
		// touch option list.
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.STR_ALARM).setIcon(R.drawable.alarm);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.STR_TIME_SIGNAL).setIcon(R.drawable.sound);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.STR_CUSTOMIZE).setIcon(R.drawable.setting);
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.STR_HELP).setIcon(R.drawable.help);
		return true;
	}
	/**
	 * メニューが押された場合
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Unknown ids return false so the framework can handle them.
		switch (item.getItemId()) {
		case 0:
			Intent i0 = new Intent(getBaseContext(),AlarmList.class);
			startActivity(i0);
			break;
		case 1:
			OpenSoundSetting();
			break;
		case 2:
			Intent i2 = new Intent(getBaseContext(),Preference.class);
			startActivity(i2);
			break;
		case 3:
			Intent i3 = new Intent(getBaseContext(),Help.class);
			startActivity(i3);
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Offers a two-item list that opens either the hourly-signal editor or the full-battery
	 * editor.
	 */
	void OpenSoundSetting(){
		CharSequence[] list; 
		list = new CharSequence[]{getString(R.string.STR_TIME_SIGNAL_OCLOCK),getString(R.string.STR_TIME_SIGNAL_BATTERY_FULL)};
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(MainActivity.this);
		alt_bld.setTitle(R.string.STR_TIME_SIGNAL); // ダイアログタイトルを設定
		alt_bld.setCancelable(true);
		alt_bld.setItems(list, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dailog, int position) {
				switch(position){
				case 0:
					Intent i0 = new Intent(getBaseContext(),TimeSignalEdit.class);
					startActivity(i0);
					break;
				case 1:
					Intent i1 = new Intent(getBaseContext(),Battery100Edit.class);
					startActivity(i1);
					break;
				};
			}
		});
		AlertDialog alt = alt_bld.create();
		alt.show();		
	}
	/**
	 * Maps a stored sound index 0 to 11 to a raw resource; any other index plays the same sound as
	 * 0.
	 */
	void PlaySelectSound(int SelectSound){
		switch(SelectSound){
		case 0:
			  PlaySound(R.raw.check);
      	    break;
      	case 1:
			  PlaySound(R.raw.beatup);
      	    break;
      	case 2:
			  PlaySound(R.raw.bell);
      	    break;
      	case 3:
			  PlaySound(R.raw.biton);
      	    break;
      	case 4:
			  PlaySound(R.raw.cure);
      	    break;
      	case 5:
			  PlaySound(R.raw.pickup);
      	    break;
      	case 6:
			  PlaySound(R.raw.bird);
      	    break;
      	case 7:
			  PlaySound(R.raw.jingle);
      	    break;
      	case 8:
			  PlaySound(R.raw.popup);
      	    break;
      	case 9:
			  PlaySound(R.raw.select);
      	    break;
      	case 10:
			  PlaySound(R.raw.chime);
      	    break;
      	case 11:
			  PlaySound(R.raw.tsuzumi);
      	    break;
      	default:
			  PlaySound(R.raw.check);
      	    break;
		}
	}
	
	/**
	 * Custom view that draws the whole clock in onDraw. Its constructor creates the shared Pcp and
	 * a pb that is given this view's Paint.
	 */
	class Painter extends View{
   		Painter(Context c){
   			super(c);
   			Pcp = new PaintComponents();
   			pb = new PaintButton(pnt);
   		}

   		/**
   		 * Layout and colour values recomputed on every draw; the size fields are overwritten
   		 * before they are used.
   		 */
   		int width;
   		int height;
   		int year,month,day,hour,minute,second,week;
   		Canvas cnvs;
   		Calendar cal;
   		int YearSize,MonthSize,DaySize;
   		int MinuteSize,HourSize,SecondSize;
   		int AmPmSize;
   		int WeekSize;
   		int DotSize;
   		int LabelColor = 0;
   		int OnColor = 0;
   		int OffColor = 0;
   		int BackgroundColor = 0;
   		float second_label_adjust = 0;
   		
   		/**
   		 * Vertical shift added to rows so the layout stays balanced when the date or status rows
   		 * are hidden; reset to 0 at the start of each draw.
   		 */
   		float AdjustY = 0;
   		boolean Landscape;
   		Paint pnt = new Paint();
		
		Paint7Seg P7s = new Paint7Seg();
		PaintButton pb;
		
		/**
		 * Draws four digits three digit-widths apart around x. For 2024 the digits are
		 * 2024/1000=2, 20-20=0, 202-200=2 and 2024-2020=4, drawn at x-9s, x-3s, x+3s and x+9s.
		 */
		void DisplayYear(float x,float y,int year,int size,int asize){
			P7s.Set7Seg(x - (size * 3 * 3), y, year / 1000, size);
			P7s.Set7Seg(x - (size * 3), y, year/100-(year/1000)*10, size);
			P7s.Set7Seg(x + (size * 3), y, year/10-(year/100)*10, size);
			P7s.Set7Seg(x + (size * 3 * 3), y, year-(year/10)*10, size);
			if(LabelDispOn){
				Pcp.DrawText(x-(asize*1.3f),y+(size*7),"YEAR",LabelColor,asize,true);
			}
		}
		/**
		 * Draws two digits. A leading zero is passed as -1, the same value used for absent battery
		 * digits, so 7 gives -1 then 7.
		 */
		void DisplayMonth(float x,float y,int month,int size,int asize){
			int upper = month/10;
			if(upper == 0){
				P7s.Set7Seg(x - (size * 3), y, -1, size);
			}
			else{
				P7s.Set7Seg(x - (size * 3), y, upper, size);
			}
			P7s.Set7Seg(x + (size * 3), y, month-(upper)*10, size);
			if(LabelDispOn){
				Pcp.DrawText(x-(asize*1.7f),y+(size*7),"MONTH",LabelColor,asize,true);	
			}
		}
		/**
		 * Same two-digit scheme as DisplayMonth, with the label at a different offset.
		 */
		void DisplayDay(float x,float y,int day,int size,int asize){
			int upper = day/10;
			if(upper == 0){
				P7s.Set7Seg(x - (size * 3), y, -1, size);
			}
			else{
				P7s.Set7Seg(x - (size * 3), y, upper, size);
			}
			P7s.Set7Seg(x + (size * 3), y, day-(upper)*10, size);
			if(LabelDispOn){
				Pcp.DrawText(x-(asize*1.0f),y+(size*7),"DAY",LabelColor,asize,true);	
			}
		}
		/**
		 * Unlike month and day, the tens place passes 0 rather than -1, so 9 gives 0 then 9.
		 */
		void DisplayHour(float x,float y,int hour,int size,int asize){
			P7s.Set7Seg(x - (size * 3), y, hour/10, size);
			P7s.Set7Seg(x + (size * 3), y, hour-(hour/10)*10, size);
			if(LabelDispOn){
				Pcp.DrawText(x-(asize*1.3f),y+(size*6),"HOUR",LabelColor,asize,true);	
			}
		}
		/**
		 * Also stores the label row in second_label_adjust so the SECOND label lines up with
		 * MINUTE; DisplaySecond must run after this in the same draw.
		 */
		void DisplayMinute(float x,float y,int minute,int size,int asize){
			P7s.Set7Seg(x - (size * 3), y, minute/10, size);
			P7s.Set7Seg(x + (size * 3), y, minute-(minute/10)*10, size);
			if(LabelDispOn){
				Pcp.DrawText(x-(asize*2.0f),y+(size*6),"MINUTE",LabelColor,asize,true);	
				second_label_adjust = y+(size*6);
			}
		}
		void DisplaySecond(float x,float y,int second,int size,int asize){
			// With seconds off the value becomes -9999, which gives -999 and -9 for the two
			// places; onDraw only calls this when SecDispOn is set.
			second = SecDispOn? second:-9999;
			P7s.Set7Seg(x - (size * 3), y, second/10, size);
			P7s.Set7Seg(x + (size * 3), y, second-(second/10)*10, size);
			if(LabelDispOn && SecDispOn){
				Pcp.DrawText(x-(asize*2.0f),second_label_adjust,"SECOND",LabelColor,asize,true);	
			}
		}
	   
	   /**
	    * Mirrors the canvas before anything is drawn. FLIP_UPSIDE_DOWN scales both axes by -1 and
	    * shifts by (-w, -h), mapping (x, y) to (w-x, h-y), a half-turn. FLIP_HORIZONTAL mirrors x
	    * only, and FLIP_UPSIDE_DOWN_AND_HORIZONTAL mirrors y only.
	    */
	   void setReverse(Canvas cnvs,float w,float h){
			if (reverse == REVERSE.FLIP_UPSIDE_DOWN) {
				cnvs.scale(-1, -1);
				cnvs.translate(-w, -h);
			} else if (reverse == REVERSE.FLIP_HORIZONTAL) {
				cnvs.scale(-1, 1);
				cnvs.translate(-w, 0);
			} else if (reverse == REVERSE.FLIP_UPSIDE_DOWN_AND_HORIZONTAL) {
				cnvs.scale(1, -1);
				cnvs.translate(0, -h);
			}
	   }
	   
   		/**
   		 * Draws one frame and also runs the effects tied to the clock: the hourly and battery
   		 * signals, the screen-saver step and any pending close. Its colour, layout and signal
   		 * choices read fields set by RestoreSettingParam, the battery receiver and the touch
   		 * handlers.
   		 */
   		@Override
		protected void onDraw(Canvas cnvs) {
			final boolean RemodelingTime = true;
			super.onDraw(cnvs);
			this.cnvs = cnvs;
			Landscape = true;
   			YearSize = 15;
   			MonthSize = 10;
   			DaySize = 10;
   			HourSize = 20;
			MinuteSize = 20;
   			SecondSize = 10;
		   	P7s.SetCanvasPaint(this.cnvs,pnt);
		   	Pcp.SetCanvasPaint(this.cnvs,pnt);
   			// Uses the possibly capped Display_w from onCreate, not the view's own measured size.
   			width = Display_w;
   			height = Display_h;
   			// Called before any drawing, so every later coordinate is in the mirrored space.
   			setReverse(cnvs,width,height);
   			if(width<height){
   				Landscape = false;
   			}

   			// Presets 0, 1, 2, 7, 8 and 9 have their own unlit and label tables, and 3 to 6 share
   			// OffColorPattern and LabelColorOffset. Indices 10 and above use the edited colours
   			// and ignore the brightness step.
   			if(ColorSchemeIndex == 0){
   				BackgroundColor = ColorScheme[ColorSchemeIndex][1];
   				LabelColor = LabelColorOffsetLcd[ScreenParamIndex];
   				OffColor = OffColorPatternLcd[ScreenParamIndex];
   				OnColor = ColorScheme[ColorSchemeIndex][0];
   			}
   			else if(ColorSchemeIndex == 1){
   				BackgroundColor = ColorScheme[ColorSchemeIndex][1];
   				LabelColor = LabelColorOffsetBlue[ScreenParamIndex];
   				OffColor = OffColorPatternBlue[ScreenParamIndex];
   				OnColor = ColorScheme[ColorSchemeIndex][0];
   			}
   			else if(ColorSchemeIndex == 2){
   				BackgroundColor = ColorScheme[ColorSchemeIndex][1];
   				OffColor = OffColorPatternOrange[ScreenParamIndex];
   				LabelColor = LabelColorOffsetOrange[ScreenParamIndex];
   				OnColor = ColorScheme[ColorSchemeIndex][0];
   			}
   			else if(ColorSchemeIndex == 7){
   				BackgroundColor = ColorScheme[ColorSchemeIndex][1];
   				OffColor = OffColorPatternChocorate[ScreenParamIndex];
   				LabelColor = LabelColorPatternChocorate[ScreenParamIndex];
   				OnColor = ColorScheme[ColorSchemeIndex][0];
   			}
   			else if(ColorSchemeIndex == 8){
   				BackgroundColor = ColorScheme[ColorSchemeIndex][1];
   				OffColor = OffColorPatternSakura[ScreenParamIndex];
   				LabelColor = LabelColorPatternSakura[ScreenParamIndex];
   				OnColor = ColorScheme[ColorSchemeIndex][0];
   			}
   			else if(ColorSchemeIndex == 9){
   				BackgroundColor = ColorScheme[ColorSchemeIndex][1];
   				OffColor = OffColorPatternDandelion[ScreenParamIndex];
   				LabelColor = LabelColorPatternDandelion[ScreenParamIndex];
   				OnColor = ColorScheme[ColorSchemeIndex][0];
   			}

   			else{
				if(ColorSchemeIndex >= 10){
		   			BackgroundColor = edit_background_color;
		   			OffColor = edit_off_color;
		   			OnColor = edit_on_color;
		   			LabelColor = edit_label_color;
				}
				else{
	   				BackgroundColor = ColorScheme[ColorSchemeIndex][1];
	   				OffColor = OffColorPattern[ScreenParamIndex];
	   				LabelColor = LabelColorOffset[ScreenParamIndex];
	   				OnColor = ColorScheme[ColorSchemeIndex][0];
				}
   			}
   			
   			// The screen saver gets the final say on all four colours.
   			BackgroundColor = screen_saver.getScreenColor(BackgroundColor);
   			LabelColor = screen_saver.getScreenColor(LabelColor);
   			OnColor = screen_saver.getScreenColor(OnColor);
   			OffColor = screen_saver.getScreenColor(OffColor);

   			
   			// For the rounded frame the screen is filled black first, so the corners outside the
   			// rounded rectangle stay black. The radius is the longer edge divided by 15 in integer
   			// math, 129 for a width of 1944.
   			if(flame_type == FLAME_TYPE.ROUND_RECTANGLE){
	   			Pcp.DrawBackground(0xff000000);
	   			pnt.setColor(BackgroundColor);
	        	int wh = width > height? width:height;
	        	RectF r = new RectF(0, 0, width, height);
	        	cnvs.drawRoundRect(r, wh/15, wh/15, pnt);
   			}
   			else{
	   			Pcp.DrawBackground(BackgroundColor);
   			}
			
    		P7s.SetOffColor(OffColor);
			P7s.SetOnColor(OnColor);
			Pcp.SetOffColor(OffColor);
			Pcp.SetOnColor(OnColor);
			cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, hence the increment.
			month = cal.get(Calendar.MONTH);
			month++;
			day = cal.get(Calendar.DATE);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);
			second = cal.get(Calendar.SECOND);
			week = cal.get(Calendar.DAY_OF_WEEK);
			
			AdjustY = 0;
			
			boolean SignalEnable = true;
			// The hourly signal needs bit 0, the exact top of the hour and an hour not yet
			// signalled. The view redraws about twice a second, so PreHour stops a second play
			// within second 0.
			if((SelectSignalType&1)==1 && second==0 && minute==0 && hour!=PreHour){
				PreHour = hour;
				// Any enabled on-the-hour alarm at this hour silences the signal, and SignalEnable
				// then also blocks the battery signal in this frame.
				for(int i=0;i<7;i++){
					if(AlarmTimeOclock[i] == hour){
						SignalEnable = false;
					}
				}
				if(SignalEnable && TimeSignalEnable[hour]){
					if(SelectTimeSignalType==1){
						  PlaySelectSound(SelectSound_TimeSignal);
					}
					else if(SelectTimeSignalType==2){
						// Spoken 12-hour form: hour 0 uses text 12, hours 1 to 12 use their own
						// entry, and 13 to 23 use hour-12. So 15 speaks text 3 with the PM word;
						// am_pm is 1 for hours 12 to 23.
						if(AmPmOn){
							int am_pm = (hour>11)?1:0;
					    	String AmPm;
           					if(tts.getLocale() == Locale.JAPANESE){
           						AmPm = getString(IdList.TIME_SIGNAL_SPEAK_AM_PM_J[am_pm]);
           					}
           					else{
           						AmPm = getString(IdList.TIME_SIGNAL_SPEAK_AM_PM[am_pm]);           						
           					}
					    	String msg;
					    	if(hour == 0){
           						if(tts.getLocale() == Locale.JAPANESE){
           							msg = getString(IdList.TIME_SIGNAL_SPEAK_DEFAULT_TEXT_J[12]);
           						}
           						else{
           							msg = getString(IdList.TIME_SIGNAL_SPEAK_DEFAULT_TEXT[12]);
           						}
					    	}
					    	else if(hour <= 12){
           						if(tts.getLocale() == Locale.JAPANESE){
           							msg = getString(IdList.TIME_SIGNAL_SPEAK_DEFAULT_TEXT_J[hour]);
           						}
           						else{
           							msg = getString(IdList.TIME_SIGNAL_SPEAK_DEFAULT_TEXT[hour]);
           						}
						    }
					    	else{
           						if(tts.getLocale() == Locale.JAPANESE){
           							msg = getString(IdList.TIME_SIGNAL_SPEAK_DEFAULT_TEXT_J[hour-12]);
           						}
           						else{
           							msg = getString(IdList.TIME_SIGNAL_SPEAK_DEFAULT_TEXT[hour-12]);
           						}
						    }
					    	// Japanese puts the AM/PM word before the hour, English after it.
					    	String text = (getLocale()==Locale.JAPANESE)? AmPm + " " + msg : msg + " " + AmPm;
							tts.speak(text);
						}
						else{

       						// The 24-hour form indexes the text tables directly by hour 0 to 23.
       						String msg;
           					if(tts.getLocale() == Locale.JAPANESE){
           						msg = getString(IdList.TIME_SIGNAL_SPEAK_DEFAULT_TEXT_J[hour]);
           					}
           					else{
           						msg = getString(IdList.TIME_SIGNAL_SPEAK_DEFAULT_TEXT[hour]);
           					}
					    	tts.speak(msg);
						}
					}
				}
			}
			
			// The battery signal needs bit 1 and a level that differs from the last draw. It fires
			// once per change, and only when the new level is exactly 100.
			if((SelectSignalType&2)==2 && GetBatteryLevel()!=PreBtrLvl){
				PreBtrLvl = GetBatteryLevel();
				if(PreBtrLvl==100 && SignalEnable){
					if(SelectBattery100Type==1){
						  PlaySelectSound(SelectSound_Battery100);
					}
					else if(SelectBattery100Type==2){
   						String msg;
           				if(tts.getLocale() == Locale.JAPANESE){
           					msg = getString(R.string.STR_SPEAK_TEXT_BATTERY_100J);
           				}
           				else{
           					msg = getString(R.string.STR_SPEAK_TEXT_BATTERY_100);
           				}
					    tts.speak(msg);	
					}
				}
			}

			if(RemodelingTime){
				// Date rows; D is their baseline y. For STYLE_FULL in landscape it is 15% of the
				// height with the status row and 20% without, and in portrait 35%. Date-only puts
				// it at half height and lifts it by AdjustY when the status row is shown.
				if(Style == STYLE_FULL || Style == STYLE_DATE_ONLY){
					float D;
					if(Style == STYLE_DATE_ONLY){
						if(StatusOn){
							if(Landscape){
								AdjustY = width * -1 * 0.05f;
							}
							else{
								AdjustY = width * -1 * 0.13f;
							}
						}
						D = height*0.5f;
					}
					else{
						D = 0.35f;
						if(!Landscape){
							D *= height;
						}
						else if(!StatusOn){
							D = 0.2f*height;
						}
						else{
							D = 0.15f*height;
						}
					}


					// Digit size is 5/400 of the width in integer math, 24 for a width of 1944;
					// the label size is twice that.
					YearSize = (5*(width))/400;
					// DateSeq picks x positions. Day first puts day, month and year at 0.1, 0.3
					// and 0.58 of the width, and month first swaps day and month. Any other value
					// gives year, month and day at 0.18, 0.46 and 0.66.
					switch(DateSeq){
					case DATE_DAY_FIRST:
						DisplayYear((width*0.58f)+Adjust_Xperia, D+AdjustY, year, YearSize,YearSize*2);
						break;
					case DATE_MONTH_FIRST:
						DisplayYear((width*0.58f)+Adjust_Xperia, D+AdjustY, year, YearSize,YearSize*2);
						break;
					default:
						DisplayYear((width*0.18f)+Adjust_Xperia, D+AdjustY, year, YearSize,YearSize*2);
						break;
					}
					MonthSize = (5*(width))/400;
					switch(DateSeq){
					case DATE_DAY_FIRST:
						DisplayMonth((width*0.3f)+Adjust_Xperia, D+AdjustY, month, MonthSize,MonthSize*2);
						break;
					case DATE_MONTH_FIRST:
						DisplayMonth((width*0.1f)+Adjust_Xperia, D+AdjustY, month, MonthSize,MonthSize*2);
						break;
					default:
						DisplayMonth((width*0.46f)+Adjust_Xperia, D+AdjustY, month, MonthSize,MonthSize*2);
						break;
					}
					DaySize = (5*(width))/400;
					switch(DateSeq){
					case DATE_DAY_FIRST:
						DisplayDay((width*0.1f)+Adjust_Xperia, D+AdjustY, day, DaySize,DaySize*2);
						break;
					case DATE_MONTH_FIRST:
						DisplayDay((width*0.3f)+Adjust_Xperia, D+AdjustY, day, DaySize,DaySize*2);
						break;
					default:
						DisplayDay((width*0.66f)+Adjust_Xperia, D+AdjustY, day, DaySize,DaySize*2);
						break;
					}
					
					
					if(Style == STYLE_DATE_ONLY){
						// the portrait positions are absolute and ignore AdjustY
						D = (0.49f*(height))+AdjustY;
						if(!Landscape){
							D = (0.498f*(height));
							if(StatusOn){
								D = (0.425f*(height));
							}
						}
						// DAY_OF_WEEK runs from 1 (Sunday) to 7, so week-1 gives 0 to 6.
						WeekSize = width/100;
					    Pcp.DrawDotWeek((width*0.8f)+Adjust_Xperia, D, WeekSize, week-1);
						
					}
					else{
						D = (0.14f*(height));
						if(!Landscape){
							D = (0.35f*(height));
						}
						else if(!StatusOn){
							D = (0.2f*(height));
						}
						D += AdjustY; 
						WeekSize = width/100;
					    Pcp.DrawDotWeek((width*0.8f)+Adjust_Xperia, D, WeekSize, week-1);
					}
					// Without the status row, the clock below shifts down by 5% of the width.
					if(StatusOn == false){
						AdjustY = width*0.05f;
					}
				}
				else{
					// Clock only: AdjustY lifts the clock to make room for the status row, and
					// lifts it more in portrait.
					if(StatusOn){
						AdjustY = width * -1 * 0.05f;
						if(!Landscape){
							AdjustY = width * -0.2f;
						}
					}
					else if(!Landscape){
						AdjustY = width * -0.1f;
					}
				}
				
				if(Style == STYLE_FULL || Style == STYLE_CLOCK_ONLY){
					int display_hour = hour;
					// Without seconds, the hour, colon and minute shift right by width/30 to
					// recentre; the seconds position would use half of that.
					int ads = (SecDispOn)? 0 : width/30;
					// amAdjuster keeps the AM/PM choice and display_hour keeps the 24-hour value,
					// because hour is rewritten for 12-hour display: 0 becomes 12, 13 becomes 1
					// and 12 stays 12.
					boolean amAdjuster = AmPmOn;
					if(AmPmOn)
					{
						if(hour>=12){
							hour -= 12;
						}
						if(hour==0){
							hour = 12;
						}
					}
					if(Landscape){
						if(Style == STYLE_CLOCK_ONLY && StatusOn){
							AdjustY = width*-0.05f;
						}
					}
					else{
						if(Style == STYLE_FULL && StatusOn){
							AdjustY = width*-0.05f;
						}
						if(Style == STYLE_CLOCK_ONLY && StatusOn){
							AdjustY = width*-0.1f;
						}
					}

					// Hour and minute digits are width/40, which is 48 for a width of 1944, with a
					// label size of 72.
					HourSize = width/40;
					DisplayHour((width*0.275f)+ads+Adjust_Xperia, ((height*0.53f))+AdjustY, hour, HourSize,(HourSize*3)/2);
					
					AmPmSize = width/20;
					// Indicator 1 is for hours before noon and 2 from noon on; it is placed above
					// the hour digits.
					if(amAdjuster){
						if(display_hour<12){
							Pcp.SetAMPM((((width*0.035f))+Adjust_Xperia)+ads, ((height*0.53f)-(HourSize*2.4f))+AdjustY, 1, AmPmSize);
						}
						else{
							Pcp.SetAMPM((((width*0.035f))+Adjust_Xperia)+ads, ((height*0.53f)-(HourSize*2.4f))+AdjustY, 2, AmPmSize);
						}	
					}
					DotSize = (width/50);
					// With blinking on, the colon is drawn unlit on odd seconds and lit on even
					// ones.
					if(second%2!=0 && DotBlinkOn){
						Pcp.DrawDot((width*0.455f)+ads+Adjust_Xperia,((height*0.53f)-(DotSize*2.5f))+AdjustY,OffColor,DotSize);
						Pcp.DrawDot((width*0.455f)+ads+Adjust_Xperia,((height*0.53f)+(DotSize*1.5f))+AdjustY,OffColor,DotSize);	
					}
					else{
						Pcp.DrawDot((width*0.455f)+ads+Adjust_Xperia,((height*0.53f)-(DotSize*2.5f))+AdjustY,OnColor,DotSize);
						Pcp.DrawDot((width*0.455f)+ads+Adjust_Xperia,((height*0.53f)+(DotSize*1.5f))+AdjustY,OnColor,DotSize);	
					}
					MinuteSize = width/40;
					DisplayMinute((width*0.655f)+ads+Adjust_Xperia, ((height*0.53f))+AdjustY, minute, MinuteSize,(MinuteSize*3)/2);
					SecondSize = (5*(width))/400;
					if(SecDispOn){
						DisplaySecond((width*0.89f)+(ads/2.0f)+Adjust_Xperia, ((height*0.53f)+(MinuteSize*2))+AdjustY, second, SecondSize,(SecondSize*3));
					}
				}
				
				// Battery row: three seven-segment places at size*18, 19 and 20 past w. Level 100
				// shows 1 0 0, 57 shows a blank then 5 7, and 7 shows two blanks then 7.
				if(StatusOn){
					int batLevel = GetBatteryLevel();
					int size = width/30;
					float w = width*0.21f;
					float h = height*0.90f;
					if(!Landscape){
						h = height*0.65f;
						if(Style == STYLE_CLOCK_ONLY || Style == STYLE_DATE_ONLY){
							h = height*0.60f;
						}
					}
					else{
						if(Style == STYLE_CLOCK_ONLY){
							h = height*0.85f;
						}
						else if(Style == STYLE_DATE_ONLY){
							h = height*0.7f;
						}
					}
					// only the battery icon moves left when labels are hidden
					float iconW = w;
					if(!LabelDispOn){
						iconW *= 0.3f;
					}
				    Pcp.SetBatteryLevel(iconW+Adjust_Xperia, h-(size/2), batLevel, size, LabelDispOn,DisplayBatteryCharging && IsBatteryCharging());
					if(batLevel==100){
						P7s.Set7Seg(w+Adjust_Xperia + (size * 18), h+(size * 0.0f), batLevel/100, size/7);
					}
					else{
						P7s.Set7Seg(w+Adjust_Xperia + (size * 18), h+(size * 0.0f), -1, size/7);
					}
					if(batLevel<10){
						P7s.Set7Seg(w+Adjust_Xperia + (size * 19), h+(size * 0.0f), -1, size/7);
					}
					else{
						P7s.Set7Seg(w+Adjust_Xperia + (size * 19), h+(size * 0.0f), (batLevel/10)-(batLevel/100)*10, size/7);
					}
					P7s.Set7Seg(w+Adjust_Xperia + (size * 20), h+(size * 0.0f), batLevel-(batLevel/10)*10, size/7);
				    Pcp.DrawText(w+Adjust_Xperia + (size * 21), h+(size * 0.5f), "%", LabelColor,width/30,true);
				    if(LabelDispOn){
				    	Pcp.DrawText(w+Adjust_Xperia - (size * 5), h+(size * 0.35f), "BATTERY", LabelColor,width/30,true);
				    }	
				}
					
				// ALARM is lit when any alarm is on, and SOUND when any signal bit is set. Their
				// positions are fixed fractions for each style, orientation and status-row
				// setting.
				if(DisplayAlarmOn){
					float w;
					float h;
					float h2;
					if(Style == STYLE_CLOCK_ONLY ){
						if(StatusOn){
							if(Landscape){
								w = width*0.85f;
								h = 0.31f;
								h *= height;
								h2 = 0.36f;
								h2 *= height;
							}
							else{
								w = width*0.85f;
								h = 0.435f;
								h *= height;
								h2 = 0.455f;
								h2 *= height;
							}
						}
						else{
							if(Landscape){
								w = width*0.85f;
								h = 0.40f;
								h *= height;
								h2 = 0.45f;
								h2 *= height;
							}
							else{
								w = width*0.85f;
								h = 0.435f;
								h *= height;
								h2 = 0.455f;
								h2 *= height;
							}
						}
					}
					else if(Style == STYLE_DATE_ONLY){
						if(Landscape){
							if(StatusOn){
								w = width*0.84f;
								h = 0.34f;
								h *= height;
								h2 = 0.38f;
								h2 *= height;
							}
							else{
								w = width*0.84f;
								h = 0.43f;
								h *= height;
								h2 = 0.47f;
								h2 *= height;
							}
						}
						else{
							if(StatusOn){
								w = width*0.84f;
								h = 0.405f;
								h *= height;
								h2 = 0.42f;
								h2 *= height;
							}
							else{
								w = width*0.84f;
								h = 0.475f;
								h *= height;
								h2 = 0.49f;
								h2 *= height;
							}
						}
					}
					else{
						if(Landscape){
							if(StatusOn == false){
								w = width*0.85f;
								h = 0.485f;
								h *= height;
								h2 = 0.535f;
								h2 *= height;
							}
							else{
								w = width*0.85f;
								h = 0.40f;
								h *= height;
								h2 = 0.45f;
								h2 *= height;
							}
						}
						else{
							if(StatusOn){
								w = width*0.85f;
								h = 0.46f;
								h *= height;
								h2 = 0.48f;
								h2 *= height;
							}
							else{
								w = width*0.85f;
								h = 0.52f;
								h *= height;
								h2 = 0.54f;
								h2 *= height;
							}
						}
					}
					int color1 = AlarmStatus? OnColor:OffColor;
					int color2 = (SelectSignalType==0)? OffColor:OnColor;
					Pcp.DrawText(w + Adjust_Xperia, h, "ALARM", color1, width/40, false);
					Pcp.DrawText(w + Adjust_Xperia, h2, "SOUND", color2, width/40, false);
				}
				
				
				// The button side is 10% of the longer display edge, and its centre comes from
				// getReversedOptionBtnPos.
				if(ShowBtn>0){
		    		int btnSize;
		        	if(Display_w<Display_h){
		        		btnSize = Display_h;
		        	}
		        	else{
		        		btnSize = Display_w;
		        	}
		    		FLOAT_XY f = getReversedOptionBtnPos();
		        	pb.SetOptionButton(0xFF000000,0xFF888888,0xFFFFFFFF, Display_w*f.x,Display_h*f.y,btnSize*OPTION_BUTTON_SIZE, 10, cnvs);
				}
	    		
				// The screen saver advances on every draw and is held reset while the option
				// button is shown.
				screen_saver.drive(minute,second);	
				if(ShowBtn>0){
					screen_saver.reset();
				}
				
				// A close asked for through CloseActivity takes effect here; the flag is cleared
				// first so finish is called once.
				if(CloseReq){
					CloseReq = false;
					finish();
				}
			
			
			}
		}
	}
   	
    /**
     * Runs on the Timer thread and only posts work to mHandler. Each tick redraws, counts
     * CloseTime up to 7 and then, on the next tick, resets it and re-hides the navigation bar,
     * about every four seconds. It also lowers ShowBtn.
     */
    class MyTimerTask extends TimerTask{
        public void run(){
            mHandler.post(new Runnable(){
				public void run(){
					UpdateView();
					if(CloseTime>6){
						CloseTime = 0;
						CloseNaviBar();
					}
					else{
						CloseTime++;
					}
					if(ShowBtn>0){
						ShowBtn--;
					}
				}
            });
        }
    }

	
	/**
	 * Order matters here. AlarmTimeOclock and BrightnessBkup are taken before RestoreSettingParam,
	 * and RestoreSettingParam must come before setOrientation, SetBrightness and initMic, which
	 * read the fields it loads.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    MainActivity.CloseReq = false;
	    ForceOn();
	    
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
	    intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
	    // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
	    // straight away; onPause unregisters the same receiver.
	    registerReceiver(mBroadcastReceiver, intentFilter);
    	// The speech engine is created once and reused across resumes; onInit runs later, when it
    	// is ready.
    	if(tts == null){
    		tts = new Tts(this,this);
    	}
    	BrightnessBkup = GetPublicBrightness();
    	SharedPreferences sp = this.getSharedPreferences("rensarix", MODE_PRIVATE);
		AlarmFileManager afm = new AlarmFileManager();
		// An alarm counts only if it is enabled and set at minute 0; its hour then silences the
		// hourly signal.
		for(int o=0;o<7;o++){
			if(afm.GetAlarmMinute(this, o) == 0 && sp.getBoolean("alarm_on_"+o, false)){
				AlarmTimeOclock[o] = afm.GetAlarmHour(this, o);
			}
			else{
				AlarmTimeOclock[o] = INVALID_PARAM;
			}
		}
	    RestoreSettingParam();
	    setOrientation(orientation_type);
	    SetBrightness(BrightnessLevel[ScreenParamIndex]);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ShowBtn = 0;
	    
	    Log.d("main", "resume");
	    
	    // Marks the clock as running in preferences; onPause and CloseMyself clear the mark.
	    setWorkingFlag(true);
	    
	    initMic();
	}
	
	/**
	 * Undoes onResume: restores brightness, drops keep-screen-on, unregisters the receiver, stops
	 * sound and releases the microphone.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    SetBrightness(BrightnessBkup);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    unregisterReceiver(mBroadcastReceiver);
	    StopSound();
        Log.d("main", "pause");
        if (mic != null){
        	mic.destroy();
        }
        setWorkingFlag(false);
	}
	@Override
	public void onStop () { 
		super.onStop();
        Log.d("main", "stop");
	}
	/**
	 * バッテリー残量受信インテント
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Updates the battery fields that onDraw reads. A status other than the four listed leaves
		// BatteryCharging unchanged, and a missing level reads as 0.
		public void onReceive(Context context, Intent intent) {
			try{
				//intentからフィルターされたインテント情報を取得
				String action = intent.getAction();
				if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
					int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					switch (status) {
			        case BatteryManager.BATTERY_STATUS_CHARGING:
			            BatteryCharging = true;
			            break;
			        case BatteryManager.BATTERY_STATUS_DISCHARGING:
			        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			        case BatteryManager.BATTERY_STATUS_FULL:
			            BatteryCharging = false;
			            break;
					}
					BatteryLevel = level;
					
				}
				// On unplugging, the activity closes only if the close_charging preference is set,
				// and the close happens during the next draw.
				if(action.equals("android.intent.action.ACTION_POWER_DISCONNECTED")){
					
					Context context2 = MainActivity.this.view.getContext();
				    SharedPreferences data = context2.getSharedPreferences("rensarix",MODE_PRIVATE);
				    boolean close_charging = data.getBoolean("close_charging", false);
				    if(close_charging){
				        Log.d("ChargingChecker", "USB DISCONNECTED");
		        		CloseMyself();
				    }
				}
			}
			catch(Exception e){
				// Any failure shows the battery as empty and not charging.
				BatteryLevel = 0;
				BatteryCharging = false;
			}
		}
	};
	
	/**
	 * Releases the speech engine and cancels the tick timer.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tts.destroy();
		mTimer.cancel();
	}
	
	
	/**
	 * Plays on the notification stream, so the notification volume applies; StopSound stops it in
	 * onPause.
	 */
	void PlaySound(int id){
		play.Create(this, id, AudioManager.STREAM_NOTIFICATION);
		play.Playback(false);
	}
	void StopSound(){
		play.Stop();
	}
	
    /**
     * Button centre as fractions of the display width and height.
     */
    class FLOAT_XY{
    	float x;
    	float y;
    	FLOAT_XY(float X,float Y){
    		x = X;
    		y = Y;
    	}
    }

	/**
	 * Scales a pixel length by a fraction: 1944 and 0.1 give 194.4.
	 */
	float CalcScale(int WH,float scale){
		return (WH*scale);
	}
	
	
    /**
     * Returns the button centre as fractions, replacing p with 1-p on each axis that setReverse
     * mirrors. Upside down gives (0.2, 0.8), horizontal gives (0.2, 0.2), and upside down and
     * horizontal gives (0.8, 0.8).
     */
    FLOAT_XY getReversedOptionBtnPos(){
    	FLOAT_XY f;
		switch(reverse){
		case NO_REVERSE:
			f = new FLOAT_XY(OPTION_BUTTON_POS_X,OPTION_BUTTON_POS_Y);
			break;
		case FLIP_UPSIDE_DOWN:
			f = new FLOAT_XY(OPTION_BUTTON_POS_X * -1 + 1,OPTION_BUTTON_POS_Y * -1 + 1);
			break;
		case FLIP_HORIZONTAL:
			f = new FLOAT_XY(OPTION_BUTTON_POS_X * -1 + 1,OPTION_BUTTON_POS_Y);
			break;
		case FLIP_UPSIDE_DOWN_AND_HORIZONTAL:
			f = new FLOAT_XY(OPTION_BUTTON_POS_X,OPTION_BUTTON_POS_Y * -1 + 1);
			break;
		default:
			f = new FLOAT_XY(OPTION_BUTTON_POS_X,OPTION_BUTTON_POS_Y);
		}
		return f;
    }

    /**
     * Starts at -1, so the first top of the hour after launch always qualifies.
     */
    int PreHour = -1;//IDLE
    /**
     * Last battery level seen by the battery signal in onDraw.
     */
    int PreBtrLvl = 100;//IDLE
    enum ORIENTATION_TYPE{AUTO,LANDSCAPE,PORTRAIT};
    ORIENTATION_TYPE orientation_type;
    
    /**
     * LANDSCAPE follows the sensor between both landscape directions, PORTRAIT is fixed, and AUTO
     * follows the sensor freely.
     */
    void setOrientation(ORIENTATION_TYPE ORIENTATION){
		switch(ORIENTATION){
		case LANDSCAPE:
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case PORTRAIT:
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}
    }
    
	/**
	 * Stores the "working" flag with commit, so the write is finished before this returns.
	 */
	private void setWorkingFlag(boolean flag){
	    Context context = getBaseContext();
	    SharedPreferences sp = context.getSharedPreferences("rensarix",MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putBoolean("working", flag);
	    editor.commit();
	}
}
