/*
 * Lists audio files found on external storage and stores the tapped file's path under a preference
 * key built from the alarm id. onCreate shows a cancellable spinner and starts a background thread
 * on this activity. run() scans two roots: the card found through the mount tables, and the
 * standard external storage directory. It then posts to the main thread to dismiss the spinner and
 * attach the list. LoadMusicFilesToList fills musicFiles and FileNum through searchMusicFiles,
 * then builds the adapter and FilePathList so row positions and path indices match; bgThread is
 * shared by onCreate, run, the cancel listener and onStop.
 */
package meltero.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

import com.rensarix.AlarmList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class FileList extends Activity implements Runnable {
	
	Thread bgThread;
	ProgressDialog PD;				
	Handler		handler = new Handler();
	
	ListView listView;
	ArrayAdapter<String> adapter;
	
	/**
	 * Read once in onCreate and appended to the preference key in SaveAlarmMusic, so each id keeps
	 * its own saved path.
	 */
	int AlarmId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
 		
 		super.onCreate(savedInstanceState);
		setContentView(R.xml.file_list);
		AlarmId = AlarmList.GetAlarmId();
		
		// Locks the screen to whichever orientation it is in now, so a rotation during the scan
		// does not recreate the activity; if reading the configuration throws, portrait is used.
		Configuration config = getResources().getConfiguration();
		try {
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}			
		} catch(Exception e){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		try {
			// A new instance starts with bgThread null, so the dialog is shown and one scan thread
			// started per creation; any exception while setting up closes the screen.
			if(bgThread == null){
				PD = new ProgressDialog(this);
				PD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				PD.setMessage("Please wait");
				PD.setOnCancelListener( new DialogInterface.OnCancelListener(){					//取消被按下的处理
					public void onCancel(DialogInterface dialog) { 
						// Finishes only while a scan is marked as running; the thread itself is
						// not stopped, only its field cleared.
						if( bgThread != null ){		//存在线程的时候
							finish();
							bgThread = null;		//线程空
						}
					}
				});
				PD.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
					 
					public void onClick(DialogInterface dialog, int which) {
						// Sends the Cancel button through the cancel listener above, so both paths
						// behave the same.
						dialog.cancel();
					} 
				}); 
				PD.setCanceledOnTouchOutside(false);
				PD.show();								//表示
			
				bgThread = new Thread(this);			//创建线程
				if( bgThread != null )					//存在线程的时候
					bgThread.start();					//开始线程
				else	finish();							
			}
		} catch(Exception e){
			finish();	
		}	 
	}
	
	@Override
	public void run(){
		
		// onStop or a cancel may have cleared bgThread before the thread got here; then the scan
		// is skipped, but the post below still runs.
		if( bgThread != null  ){ 
			Log.d("bgThread", "search start" );
			LoadMusicFilesToList();
			Log.d("bgThread", "search end" );				
					
		} else  {
			Log.d("bgThread", " is null" );
			finish();		
		}
		// handler was created with the activity on the main thread, so this block runs there,
		// where views may be touched.
		handler.post( new Runnable() {
			public void run() {
				PD.dismiss();
				listView = (ListView) findViewById(R.id.FILE_LIST_ID);
				listView.setAdapter(adapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
						// ArrayAdapter ids equal row positions, so id indexes FilePathList
						// directly; row 0 is the fixed first entry whose path is null.
						if(FileNum > 0)
							SaveAlarmMusic( view.getContext(), FilePathList[ (int) id ] );
						finish();
					}
				} );
			}
		}
		);
	}	
	
	void SaveAlarmMusic( Context context, String path ) {
		
        // commit() writes before finish() runs; with AlarmId 3 the key is music_path_3.
        SharedPreferences.Editor ed = context.getSharedPreferences("rensarix",  MODE_PRIVATE).edit();
        ed.putString( "music_path_" + AlarmId, path );
        ed.commit(); 
        Log.d("AlarmMusic", "set path is " + path );
	}

	/**
	 * musicFiles and FileNum are filled by searchMusicFiles; FilePathList is built from them with
	 * one extra leading slot.
	 */
	private List<File> musicFiles;
	String[] FilePathList;
	int FileNum = 0; 
	
	@SuppressLint("InlinedApi")
	void LoadMusicFilesToList() {
		musicFiles = new ArrayList<File>();
	
		// Reset before both scans because searchMusicFiles only ever increments it.
		FileNum = 0;
		try {
			// getMount_sd throws if the fstab file cannot be opened or a matching line has fewer
			// than three tokens; the catch logs it and the external storage scan below still runs.
			String s = getMount_sd(); 
			if (s != null) {
				searchMusicFiles(new File(s + "/music/"));
				searchMusicFiles(new File(s + "/audio/"));
				searchMusicFiles(new File(s + "/media/"));
			}
		} catch(Exception e ) {  Log.d("AlarmMusic", "Mount SD getting path error"); }
		try {
			// getMount_sd drops this same path from its candidates on SDK 9 and above, so the two
			// roots differ there.
			String s2 = Environment.getExternalStorageDirectory().getPath();
			if(s2!=null) {
				searchMusicFiles(new File(s2 + "/music/"));
				searchMusicFiles(new File(s2 + "/audio/"));
				searchMusicFiles(new File(s2 + "/media/"));
			}
		} catch(Exception e ) {  Log.d("AlarmMusic", "EX storage getting path error"); }
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// One extra slot for the fixed first row: with 3 files found FileNum becomes 4, rows are
		// the fixed label then three titles, and paths are null, p1, p2, p3.
		FileNum = FileNum + 1; 
		FilePathList = new String[ FileNum ];
		FilePathList[0] = null;
		adapter.add("test"); 

		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		
		// Starts at 1 so each file's path sits at the same index as its row.
		int i =1;
		for (File file : musicFiles) {
			String title;
			
			FilePathList[ i ] = file.getPath(); 
			try {
				// The row shows the embedded title tag when present; a null title or any read
				// error falls back to the file name, so every file still gets exactly one row.
				mmr.setDataSource( FilePathList[ i ] );
				title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				if( title==null)
					adapter.add( file.getName() ); 
				else adapter.add( title );
			}
			catch( Exception E) { 		adapter.add( file.getName() ); }
			
			i++;
		} 
		// Errors on release are ignored; the list is already built by now.
		try { mmr.release(); } catch( Exception E) { }
	}

	/**
	 * Walks the tree depth first, adding every matching file to musicFiles and counting it in
	 * FileNum.
	 */
	private void searchMusicFiles(File file) {
		
		// A directory that does not exist is not a directory and its name does not end in an audio
		// suffix, so it adds nothing.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null when the directory cannot be read; that branch is simply
			// skipped.
			if( children == null)
				return;
			
			for (File child : children) {
				searchMusicFiles(child);
			}
		} else {
			// The suffix test is case sensitive: only all-lower or all-upper extensions match, so
			// a name ending in Mp3 is not added.
			if (file.getName().endsWith("mp3")  
			||  file.getName().endsWith("MP3")
			||	file.getName().endsWith("m4a")
			||	file.getName().endsWith("M4A")
			||	file.getName().endsWith("ogg")
			||	file.getName().endsWith("OGG")
			||	file.getName().endsWith("mp4")
			||	file.getName().endsWith("MP4")
			||	file.getName().endsWith("wav")
			||	file.getName().endsWith("WAV")) {
				musicFiles.add(file);
				FileNum++;
			}
		}
	}

	/**
	 * Returns the first mount point listed in vold.fstab that is not the standard external storage
	 * path and appears in /proc/mounts, or null if none is left.
	 */
	private String getMount_sd(){		
		
		List<String> mounts = new ArrayList<String>();			//mountsを作成
		Scanner Scanner = null;									//Scannerの初期化
		String path = null;										//pathの初期化
		
		try { 													//試す
		    Scanner = new Scanner( new FileInputStream( new File("/system/etc/vold.fstab")));//Scannerの生成

		    while( Scanner.hasNextLine() ) {					//Scanしているとき
		        String line = Scanner.nextLine();				//行を読み出す
		        // The third space-separated token is taken as the mount point; a point listed on
		        // several lines is kept once.
		        if( line.startsWith("dev_mount") ||  line.startsWith("fuse_mount") ){	//devmountかfusemountが始めのとき
		            line = line.replaceAll("\t"," ");			//tabをスペースに変換
		            String[] tokens = line.split(" ");			//スペースで区切る
		            if( mounts.contains(tokens[2]) == false ) {	//mountsの中にtokens[2]が無いとき
		                mounts.add(tokens[2]); 					//mountsにtokens[2]を追加する
		            }
		        }
		    }
		} catch( FileNotFoundException Error ) { 				//例外の時
		    // An fstab file that cannot be opened becomes an unchecked exception, which
		    // LoadMusicFilesToList catches and logs.
		    throw new RuntimeException( Error );				//エラーを出力
		} finally {												//最後に
		    if( Scanner!= null ) { 								//Scannerがnull出ないとき
		        Scanner.close(); 								//Scannerを閉じる
		}}

		// /sdcard指定を排除する
		if( Build.VERSION.SDK_INT >= 9 ) 
			mounts.remove( Environment.getExternalStorageDirectory().getPath() );
			
		for( int i = 0; i<mounts.size(); i++ ) {				//mountsを順に
			String string = mounts.get(i);						//取り出す
			if( isMounted(string) == false ) { 					//マウントされていないとき
				// Decrementing i after removal keeps the element that shifted into slot i from
				// being skipped.
				mounts.remove(i--);								//リストから外す
			}
		}

		if( mounts.size()>0 ) {									//mountsの要素が0より大きいとき						
			path = mounts.get(0);
		} else { 
			path = null;										//パスnull
		}
		return path;											//そのpathを返す
	}
	  
	/**
	 * True if any line of /proc/mounts contains the given text; this is a substring match, so a
	 * path that begins a longer mounted path also counts.
	 */
	public boolean isMounted( String mountpoint ) {
		
	    boolean flag = false;									//フラグを作成,falseで初期化
	    Scanner Scanner = null;									//Scannerの初期化
	    try {													//試す
	    Scanner = new Scanner( new FileInputStream( new File("/proc/mounts")));	//mountsのデバイスを読み込む
	        while(Scanner.hasNextLine() ){						//1行ずつ取り出す
	            String line = Scanner.nextLine();				//1行を読み込む
	            if( line.contains(mountpoint) ){ 				//mountpointを含むとき
	                flag = true;								//flagをtrue
	                break; 										//終了
	    }}} catch( FileNotFoundException Error ){  				//例外の時
	        throw new RuntimeException(Error); 					//エラーを出力
	    } finally { 											//最後
	        if( Scanner != null ) {								//Scannerがnull出ないとき
	            Scanner.close(); 								//Scannerを閉じる
	    }}
	    return flag; 											//flagを出力
	}
	  
	public void onStop(){
		super.onStop();

		// Marks the scan as no longer wanted, so a later cancel does not call finish and a run
		// that has not yet reached its check skips the scan.
		bgThread = null;
	}
}
