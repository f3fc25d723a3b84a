/*
 * Runs the full-screen alarm screen. On creation it picks a layout for the current orientation,
 * wakes the display and shows over the lock screen. It schedules sound and vibration to start 1.5
 * s later and an automatic stop 10 minutes later, and it refreshes a clock label every second. The
 * sound comes from a per-alarm file path in the "rensarix" preferences, with a bundled resource as
 * fallback, and the alarm-stream volume is overridden per alarm and restored on stop. The buttons,
 * pause, destroy and Back/Home all go through stopAlarm; Stop cancels this alarm's pending snooze
 * and Snooze schedules a new one through AlarmFileManager.
 */
package com.rensarix;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Alarm extends Activity{
	//時刻表示更新のタイマータスク
	MyTimerTask timerTask = null;
	Timer mTimer = null;
	Handler mHandler = new Handler();
	
	//自動停止（アラームが鳴りっぱなしの状態を止める）用
	Handler handler;
	/**
	 * 10 × 60 × 1000 = 600000 ms, so the alarm is silenced after 10 minutes of ringing.
	 */
	final int ALARM_WORKING_TIME = 10*60*1000;
	
	//動作開始を少し遅らせる用
	Handler handler_on;
	
	AudioManager audio;
	MediaPlayer mp;
	/**
	 * Read in CreateMusic before the per-alarm volume is applied, and written back to the alarm
	 * stream by StopMusic.
	 */
	int VolumeBackup;	/** この画面で一時的に設定する音量を退避しておく */
	private KeyguardManager km;
	
	//バイブレーション
	private Vibrator vib;
	/**
	 * Used with repeat index 0: wait 1 s, vibrate 1 s, then repeat from the start until cancel().
	 */
	private long[] vibration_pattern = {1000 , 1000};
	
	//画面を点灯状態にする用
	private PowerManager.WakeLock wl;
	
	//誤爆防止
	private boolean endable = false;
	
	//アラームID
	int AlarmId;
	
	/**
	 * CreateMusic must run before StartPlayMusic because it prepares mp. When the device is
	 * locked, a dim wake lock is held until stopAlarm releases it. endable is set last, so
	 * stopAlarm calls made before this point do nothing.
	 */
	private void startAlarm(){
		CreateMusic();
		StartPlayMusic();
		if(km.isKeyguardLocked()){
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, ":disableLock");
			wl.acquire();
		}
		
		endable = true;
	}
	
	/**
	 * Does nothing until startAlarm has set endable. endable is never cleared, so later calls run
	 * again but find mp null and the lock not held.
	 */
	private void stopAlarm(){
		if(endable == true){
			StopMusic();
			ReleaseAlarmScreen();
			
			// wl can also be the lock that ForceOn created and already released, so isHeld is
			// checked before release.
			if( wl != null ){
				if( wl.isHeld() ){
					wl.release();
				}
			}
			Log.d("Alarm","<<<<< release >>>>>");
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)	{
   		super.onCreate(savedInstanceState);
   		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		
		Configuration config = getResources().getConfiguration();
		// Locking the orientation to the one found here keeps the layout chosen below.
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			//横画面
			setContentView(R.xml.alarm_on);

			//一応横表示を維持しようとする
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {

			//縦画面
			setContentView(R.xml.alarm_on_v);

			//一応縦表示を維持しようとする
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		//どのアラームか受け取る
		AlarmId = BootedReceiver.GetAlarmId();
		vib = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
		
		//自動停止の予約
		handler = new Handler();
		// Only silences the alarm and lets the screen turn off; the activity itself stays open.
		handler.postDelayed(new Runnable(){
			public void run(){
				stopAlarm();
			}
		}, ALARM_WORKING_TIME);
		
		handler_on = new Handler();
		// Sound and vibration start 1500 ms after creation, on the main thread.
		handler_on.postDelayed(new Runnable(){
			public void run(){
				Log.d("delay","Start!");
				startAlarm();
			}
		}, 1500);
		
		//画面の表示更新のタイマー
		timerTask = new MyTimerTask();
		// Daemon timer: the first tick comes after 100 ms, then one every 1000 ms until onDestroy
		// cancels it.
		mTimer = new Timer(true);
		mTimer.schedule(timerTask, 100, 1000);
		
		// Runs on every creation, locked or not, so that the screen is lit and shown above the
		// keyguard.
		ForceOn();
		Log.d("Force On","Start!");
	}

	/**
	 * Cancelling the snooze broadcast for this id keeps an earlier snooze from ringing again after
	 * the user stops the alarm.
	 */
	public void onClickStop(View v){
		AnimationBtn(v);

		stopAlarm();
		AlarmFileManager fm = new AlarmFileManager();
		fm.CancelSnooze(v.getContext(),AlarmId);
		finish();
	}

	public void onClickSnooze(View v){
		AnimationBtn(v);

		stopAlarm();
		AlarmFileManager fm = new AlarmFileManager();
		
		//スヌズの時間を取得
		SharedPreferences sp = v.getContext().getSharedPreferences("rensarix",Context.MODE_PRIVATE);
		// With no snooze_<id> saved this is 5, and SetSnoozeTime schedules a ring 5 × 60 = 300 s
		// from now.
		int snooze = sp.getInt("snooze_"+AlarmId, 5);
		fm.SetSnoozeTime(this.getBaseContext(),AlarmId,snooze);
		finish();
		
	}
	
	/**
	 * -1 for either value shows a placeholder. When hour_format is true (the default) the time is
	 * shown in 12-hour form, for example 13:05 → "PM 1 : 05", 12:30 → "PM 12 : 30" and 0:07 → "AM
	 * 12 : 07". The minute is always padded to two digits.
	 */
	void SetTimeText(int hour,int minute) {
		//時間表示の設定
		TextView time_txt = (TextView)findViewById(R.id.ID_TIME_TEXT);
		if(hour == -1 || minute == -1){
				time_txt.setText("-- : --");
		} else {
			//共通データ読み取りオブジェクトの作成
			SharedPreferences sp = this.getSharedPreferences("rensarix",MODE_PRIVATE);
	
			//時間表示形式のデータを読み取る
			boolean b_hour_format = sp.getBoolean("hour_format", true);
			String min;
			if(minute < 10){
				min = "0"+minute;
			} else {
				min = ""+minute;
			}
			if(b_hour_format == true){

				if(hour > 11){
					hour -= 12;
					
					if(hour==0){
						hour=12;
					}
					time_txt.setText("PM "+hour+" : "+min);
				} else {
					
					if(hour==0){
						hour=12;
					}
					time_txt.setText("AM "+hour+" : "+min);
				}
				
			} else {
				time_txt.setText(hour+" : "+min);
			}
		}
	}
	
	
	/**
	 * When the device is unlocked, a wake lock with ACQUIRE_CAUSES_WAKEUP is taken only to turn
	 * the screen on and is dropped at once; ON_AFTER_RELEASE keeps the screen lit briefly
	 * afterwards. The window flags then show the screen over the keyguard and keep it on until
	 * ReleaseAlarmScreen clears FLAG_KEEP_SCREEN_ON.
	 */
	void ForceOn(){
		if(km.isKeyguardLocked() == false ){
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP	| PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, ":disableLock");
			wl.acquire();
			if( wl != null ){
				if( wl.isHeld() ){
					wl.release();
				}
			}
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD	
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON	
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED	
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		Log.d("Force On","Start!");
	}
	
	void ReleaseAlarmScreen(){
		Log.d("Alarm","Release");
		
		//画面点灯維持の解除
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		
		Log.d("Alarm","onStop");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		Log.d("Alarm","Pause");
		
		// Leaving the screen silences a ringing alarm, because pausing goes through stopAlarm.
		stopAlarm();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		Log.d("Alarm","Resume");
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		Log.d("Alarm","Destroy");

		stopAlarm();
		// A start still pending (the screen closed within the first 1.5 s) and the time display
		// end with the screen.
		handler_on.removeCallbacksAndMessages(null);
		// Stops the per-second time updates so that no more work is posted to mHandler after
		// destruction.
		mTimer.cancel();
		handler = null;
		handler_on = null;

	}
	
	public boolean onKeyDown(int keyCode,KeyEvent msg){
		// Back or Home silences the alarm first; the key is then passed on for its normal
		// handling.
		if(keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK){
			stopAlarm();
				return super.onKeyDown(keyCode,msg);
		} else {
			return super.onKeyDown(keyCode,msg);
		}
	}
	
	void StopVibration(){
		if(vib != null ){
			vib.cancel();
		}
	}
	
	/** アラーム音のファイルパスを取得する */
	String GetAlarmMusic(Context c){

		//ファイル名の取得
		String music_path = null;
		
		SharedPreferences sp = c.getSharedPreferences("rensarix",Context.MODE_PRIVATE);	
		music_path = sp.getString("music_path_"+AlarmId, null);

		return music_path;
	}
	
	/**
	 * Falls back to the bundled R.raw.alarm in three cases: when no music_path_<id> is saved, when
	 * the saved path cannot be set as the source, or when prepare fails. Each fallback releases
	 * the old player and builds a new one. Every player loops on STREAM_ALARM, and the hardware
	 * volume keys are pointed at that stream.
	 */
	public void CreateMusic(){
		String file_name = GetAlarmMusic(this);

		if(file_name == null){
			//無ければ初期のを使う
			file_name = "android.resource://"+getPackageName()+"/"+R.raw.alarm;
			try {
				mp = new MediaPlayer();
				mp.setDataSource(this, Uri.parse(file_name));
				mp.setAudioStreamType(AudioManager.STREAM_ALARM);
				this.setVolumeControlStream(AudioManager.STREAM_ALARM);
				mp.setLooping(true);
			} catch (IOException e) {    
				
				e.printStackTrace();
			}
		} else {
			//ちゃんとファイルがあるなら使う
			try {
				mp = new MediaPlayer();
				mp.setDataSource(file_name);
				mp.setAudioStreamType(AudioManager.STREAM_ALARM);
				this.setVolumeControlStream(AudioManager.STREAM_ALARM);
				mp.setLooping(true);
			} catch (Exception e) {    
				e.printStackTrace();
				
				//初期の音を使う事にする
				file_name = "android.resource://"+getPackageName()+"/"+R.raw.alarm;
				try {
					mp.release();
					mp = new MediaPlayer();
					mp.setDataSource(this, Uri.parse(file_name));
					mp.setAudioStreamType(AudioManager.STREAM_ALARM);
					this.setVolumeControlStream(AudioManager.STREAM_ALARM);
					mp.setLooping(true);
				} catch (IOException e1) {    
					e1.printStackTrace();
				}
			}
		}
		try {
			mp.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			
			//初期の音を使う事にする
			file_name = "android.resource://"+getPackageName()+"/"+R.raw.alarm;
			try {
				mp.release();
				mp = new MediaPlayer();
				mp.setDataSource(this, Uri.parse(file_name));
				mp.setAudioStreamType(AudioManager.STREAM_ALARM);
				this.setVolumeControlStream(AudioManager.STREAM_ALARM);
				mp.setLooping(true);
				mp.prepare();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		//このアラーム固有の設定音量に設定する
		Log.d("music","Music Create");
		SharedPreferences sp = this.getSharedPreferences("rensarix",MODE_PRIVATE);
		// volume_<id> defaults to 5 and is applied on the raw stream index scale without the UI
		// flag.
		int v = sp.getInt("volume_"+AlarmId,5);
		
		//AudioManagerを生成し、自分の音量を取得しておく
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		// This must be read before setStreamVolume below, or StopMusic would restore the per-alarm
		// value instead of the user's own.
		VolumeBackup = audio.getStreamVolume(AudioManager.STREAM_ALARM);
		
		audio.setStreamVolume(AudioManager.STREAM_ALARM, v, 0);
		Log.d("music","Create volume is "+audio.getStreamVolume(AudioManager.STREAM_ALARM));
		
	}
	
	/** マナーモードの有無を判定し、音が鳴ってるか決定する */
	public void StartPlayMusic(){
		// mp is null only if CreateMusic could not construct a player. manner_mode_<id> makes the
		// ringer mode decide: normal plays, silent does nothing, vibrate only vibrates. Otherwise
		// the sound always plays, with vibration added when vibration_<id> is set.
		if(mp != null){
			
			SharedPreferences sp = this.getSharedPreferences("rensarix",MODE_PRIVATE);
			boolean b_manner_mode = sp.getBoolean("manner_mode_"+AlarmId, false);
			if(b_manner_mode == true){
				AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				switch(am.getRingerMode()){
				case AudioManager.RINGER_MODE_NORMAL:

					mp.start();
					break;
				case AudioManager.RINGER_MODE_SILENT:
	
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
	
					StartVibration();
					break;
				}
			} else {
				//マナーモードチェックをする必要が無い 直接鳴らす
				mp.start();
				//サウンドと一緒にバイブも設定されていたらバイブレーション
				boolean b_vibration = sp.getBoolean("vibration_"+AlarmId, false);
				if(b_vibration == true){
					StartVibration();
				}
			}
			Log.d("music","Music Start");
			
		}
	}
	
	void StartVibration(){
		if(vib != null ){
			// Repeat index 0 loops the pattern indefinitely; StopVibration cancels it.
			vib.vibrate( vibration_pattern , 0);
		}
	}
	
	/**
	 * The volume is restored only when a player existed. Vibration is stopped either way, which
	 * also covers the vibrate-only ringer case.
	 */
	public void StopMusic(){
		if(mp != null){
			mp.stop();	// ストップ
			mp.release();	// リソースの解放
			mp = null;
			if(audio != null){
				audio.setStreamVolume(AudioManager.STREAM_ALARM, VolumeBackup, 0);
			}
			Log.d("music","Music Stop");
		}
		StopVibration();
	}

	/**
	 * TimerTask.run executes on the Timer's own thread, so the view update is posted to mHandler,
	 * which was created on the main thread.
	 */
	class MyTimerTask extends TimerTask{

		
		@Override
		public void run() {

			mHandler.post( new Runnable() {
				
				public void run() {
					Calendar cal = Calendar.getInstance();
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int minute = cal.get(Calendar.MINUTE);

					SetTimeText(hour,minute);
				}
			});

	    }
	}
	
	void AnimationBtn(View v){
		// Scales about the view's centre. CycleInterpolator(0.5) runs half a sine cycle, so over
		// 500 ms the view grows from 0.8 to 1.2 and shrinks back to 0.8.
		ScaleAnimation anim = new ScaleAnimation( 0.8f, 1.2f, 0.8f, 1.2f, v.getWidth()/2, v.getHeight()/2 );
		anim.setDuration(500);
		anim.setInterpolator(new CycleInterpolator(0.5f));
		v.startAnimation(anim);
	}
}
