/*
 * Shows a picker of audio files found on storage and saves the chosen file's path as the music for
 * the current alarm. onCreate shows a cancelable spinner and starts a background thread. That
 * thread's run scans storage through LoadMusicFilesToList, which fills musicFiles, FilePathList
 * and adapter, then posts back to the main thread to dismiss the spinner and attach the list.
 * FilePathList and the adapter rows share indexes: index 0 is the buzzer row with a null path, and
 * each later index is one found file. bgThread also serves as a stop flag, cleared by cancel and
 * by onStop.
 */
package com.rensarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class FileList extends Activity implements Runnable{
	int AlarmId;
	ListView listView;
	String []FilePathList;
	int FileNum = 0;
	ArrayAdapter<String> adapter;
	ProgressDialog PD;
	Thread bgThread;
	/**
	 * Created during construction on the main thread, so runnables posted to it from the scan
	 * thread run where views may be touched.
	 */
	Handler handler = new Handler();
	private List<File> musicFiles;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.xml.file_list);
		// Read once here; every path saved from this screen is keyed by this id.
		AlarmId = AlarmList.GetAlarmId();
		//画面の向き
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		try{
			// Pins the current orientation so a rotation cannot recreate the activity and restart
			// the scan while the spinner is up.
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		    } else {
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    }
		}catch(Exception e){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
		}

		
		try{
			if(bgThread == null){
				// 進行中ダイアログの設定
				PD = new ProgressDialog(this);
				// スタイルをスピナーに設定
				PD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				String title = getString(R.string.STR_PLEASE_WAIT);
				PD.setMessage(title);
				PD.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Finishing the activity does not stop a scan already running, because run
						// checks bgThread only before it starts searching.
						if (bgThread != null) {
							finish();
							bgThread = null;
						}
					}
				});
	
				title = getString(R.string.STR_CANCEL);
				PD.setButton(DialogInterface.BUTTON_NEGATIVE,
						title,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}});
				// Only the Cancel button or the back key can dismiss the spinner, and both go
				// through the cancel listener.
				PD.setCanceledOnTouchOutside(false);
				PD.show();
				bgThread = new Thread(this);
				if (bgThread != null) {
					bgThread.start();
				}else{
					finish();
				}
			}
		}catch(Exception e){
			finish();
		}
	}
	/**
	 * Runs on bgThread, keeping the slow file scan and metadata reads off the main thread; only
	 * the list setup is posted back through handler.
	 */
	@Override
	public void run(){
		if (bgThread != null) {
			Log.d("bgThread", "search start");
			LoadMusicFilesToList();
			Log.d("bgThread", "search end");
		}else{
			Log.d("bgThread", " is null");
			finish();
		}
        // リストの更新
        handler.post(new Runnable() {
            @Override
            public void run() {
            	PD.dismiss();
                listView = (ListView) findViewById(R.id.FILE_LIST_ID);
                // アダプタを設定
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                	// アイテムをクリックしたときの動作
                	@Override
                	public void onItemClick(AdapterView<?> parent,
                			View view,
                			int position,
                			long id) {
                		// With ArrayAdapter the row id equals its position, so id indexes
                		// FilePathList directly; row 0 saves the null buzzer path.
                		if(FileNum > 0){
                			SaveAlarmMusic(view.getContext(), FilePathList[(int) id]);
                		}
                		finish();
                	}
                });
                
            }
        });
	}
	
	void SaveAlarmMusic(Context activity, String path){
		// SharedPreferencesオブジェクトを設定。確定させたいのでcommit()
		SharedPreferences pref = activity.getSharedPreferences("rensarix", Activity.MODE_PRIVATE);
		// The key is "music_path_" plus the alarm id, e.g. alarm 3 writes music_path_3; commit()
		// writes synchronously, so the value is stored before finish() runs.
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("music_path_" + AlarmId, path);
		editor.commit();
		Log.d("AlarmMusic", "set path is " + path);
	}
	/**
	 * Collects files from one mounted secondary card, then from primary external storage, and
	 * builds the parallel path array and title rows. A failure while locating either root is
	 * logged and that root is skipped.
	 */
	@SuppressLint("InlinedApi")
	void LoadMusicFilesToList(){
		musicFiles = new ArrayList<File>();
		FileNum = 0;
		String path = null;
		try{
			// Mode 5 uses the mount path from the table as is; mode 6 swaps in the first entry
			// under its top-level directory.
			path = getMount_sd(5);
			if(path != null){
				searchMusicFiles(new File(path));
			}else{
				// 5 で見つからなければ6を検索
				path = getMount_sd(6);
				searchMusicFiles(new File(path));
			}
		}catch(Exception e){
			Log.d("AlarmMusic", "Mount SD getting path error");
		}
		//外部ストレージ取得
		try{
		    path = Environment.getExternalStorageDirectory().getPath();
		    if(path != null){
		    	searchMusicFiles(new File(path));
		    }
		}catch(Exception e){
			Log.d("AlarmMusic", "EX storage getting path error");
		}

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// Adds one slot for the buzzer row: with 4 files found, FileNum becomes 5, FilePathList
		// has indexes 0 to 4, and the adapter gets 5 rows.
		FileNum++;
		FilePathList = new String[FileNum];
		FilePathList[0] = null;
		int count = 1;
		String title = getString(R.string.STR_BUZZER_SOUND);
		adapter.add(title);
        // One retriever is reused for every file; a file whose title tag is missing or unreadable
        // is listed by its file name instead.
        MediaMetadataRetriever mr = new MediaMetadataRetriever();
		for(File sel:musicFiles){
			FilePathList[count] = sel.getPath();
			try{
				mr.setDataSource(FilePathList[count]);
				title = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				if(title == null){
					adapter.add(sel.getName());
				}else{
					adapter.add(title);
				}
			}catch (Exception e) {
				adapter.add(sel.getName());
			}
			count++;
		}
		try { mr.release(); } catch (Exception e) { }
	}
	/**
	 * Depth-first walk that skips any file or directory whose name begins with a dot, along with
	 * everything under it. Only names ending in mp3, m4a, ogg or wav, in all lower or all upper
	 * case, are kept, so song.Mp3 is not. FileNum counts each kept file.
	 */
	private void searchMusicFiles(File path) {
		if (path.getName().charAt(0) == '.') return;
		if (path.isDirectory()) {
			File[] children = path.listFiles();
			// listFiles returns null when the directory cannot be read.
			if (children == null) return;
			for (File child:children) {
				searchMusicFiles(child);
			}
		} else {
			if (path.getName().endsWith("mp3") ||
					path.getName().endsWith("MP3") ||
					path.getName().endsWith("m4a") ||
					path.getName().endsWith("M4A") ||
					path.getName().endsWith("ogg") ||
					path.getName().endsWith("OGG") ||
					path.getName().endsWith("wav") ||
					path.getName().endsWith("WAV")){
				musicFiles.add(path);
				FileNum++;
			}
		}
	}
	/**
	 * Reads the vold mount table and returns the first mounted secondary storage path, or null if
	 * none is left. A missing table throws a RuntimeException, which LoadMusicFilesToList catches.
	 */
	private String getMount_sd(int mode){
		List<String> pathList = new ArrayList<String>();
		Scanner fstab = null;
		try {
		    File vold_fstab = new File("/system/etc/vold.fstab");
		    fstab = new Scanner(new FileInputStream(vold_fstab));
		    while(fstab.hasNextLine()){
			String line = fstab.nextLine();
			if(line.startsWith("dev_mount") || line.startsWith("fuse_mount")){
			    // Tabs become spaces and the third field is the mount path, e.g. "dev_mount label
			    // /mnt/ext auto" gives /mnt/ext.
			    String[] split = line.replaceAll("\t"," ").split(" ");
			    String path = split[2];
			    if(!pathList.contains(path)){
				if(6 <= mode){
				    /* find any files or directories */
				    String tmp_path[] = path.split("/");
				    // For /mnt/ext this lists /mnt and keeps the path of whatever entry listFiles
				    // returns first.
				    path = "/" + tmp_path[1];
				    File files[] = new File(path).listFiles();
				    path = files[0].getPath();
				}
				pathList.add(path);
			    }
			}
		    }
		} 
		catch (FileNotFoundException ex) { 
		    throw new RuntimeException(ex); 
		}
		finally {
		    if(null != fstab) { fstab.close(); }    
		}
	    
		// Primary storage, removable or not, is dropped here because it is scanned separately
		// through getExternalStorageDirectory.
		if (Build.VERSION.SDK_INT >= 9) {
			pathList.remove(Environment.getExternalStorageDirectory().getPath());
		}
		for(int i = 0; i < pathList.size(); i++){
		    if(!isMounted(pathList.get(i))){
			pathList.remove(i);
			// Steps back after a removal so the element shifted into slot i is checked too.
			i--;
		    }
		}
		String path = null;
		if(pathList.size() > 0)path = pathList.get(0);            
		return path;
	}
	/**
	 * Returns true at the first line of /proc/mounts containing path as a substring, so /mnt/ext
	 * also matches a line naming /mnt/ext2.
	 */
	public boolean isMounted(String path) {
	    boolean result = false;
	    Scanner fstab = null;
	    try {
		    File proc_mounts = new File("/proc/mounts");
		    fstab = new Scanner(new FileInputStream(proc_mounts));
		    while(fstab.hasNextLine()){
			String line = fstab.nextLine();
			if(line.contains(path)){
			    result = true;
			    break;
			}
		    }
		} 
		catch (FileNotFoundException ex) { 
		    throw new RuntimeException(ex); 
		}
		finally {
		    if(null != fstab) { fstab.close(); }    
		}
		return result;
	}
	/**
	 * Clearing bgThread makes a scan that has not started skip its search; a scan already running
	 * still completes.
	 */
	@Override
	public void onStop() {
	    super.onStop();
	    bgThread = null;
	}
}
