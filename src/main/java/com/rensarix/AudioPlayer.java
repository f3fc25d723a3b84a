/*
 * Holds one MediaPlayer and rebuilds it for each sound, either from a raw resource id or from a
 * file path, then sets its audio stream type. Callers run a Create method and then Playback, which
 * prepares and starts synchronously; Stop and destroy end and free the player. Each method returns
 * 0 on success and a distinct negative code for the step that failed.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer extends Activity {

	 MediaPlayer mp = null;


	public int Create(Context context ,int rid, int type){

		// Any previous player is stopped and released before a new one is made, so only one is
		// held at a time.
		Stop();
		destroy();

		mp = new MediaPlayer();

		try {
			// Builds an android.resource URI from the package name and the numeric resource id.
			String path = "android.resource://" + context.getPackageName() + "/"  + String.valueOf(rid);
			Log.d("AudioPlayer","Create path " + path);
			mp.setDataSource(context, Uri.parse(path));
	    } catch (IOException e) {
			Log.d("AudioPlayer","Create Error " + -2);
	        return -2;
	    }

		try{
		    mp.setAudioStreamType(type);
		}catch (Exception e){
			Log.d("AudioPlayer","Create Error " + -4);
		    return -4;
		}
		return 0;
	}

	public int Create(String path , int type){

		// Releases any earlier player without stopping it first.
		destroy();
		mp = new MediaPlayer();

		try{
			mp.setDataSource(path);
	    } catch (Exception e) {
			Log.d("AudioPlayer","Create Error " + -1);
	        return -1;
	    }

		try{
		    mp.setAudioStreamType(type);
		}catch (Exception e){
			Log.d("AudioPlayer","Create Error " + -3);
		   return -3;
		}

		return 0;
	}


	public int SetVolumeControlStream(Context context ,int type){
		try{
		   ((Activity)context ).setVolumeControlStream(type);
		}catch (Exception e){
			Log.d("AudioPlayer","Create Error " + -1);
		   return -1;
		}

		return 0;
	}


	/**
	 * Returns -2 when no player has been created, or when destroy has already cleared it.
	 */
	public int Playback(boolean isLoop){

		if(mp != null){
			try {
				mp.setLooping(isLoop);
				// prepare blocks until the source is ready, which is why it runs here, right
				// before start.
				mp.prepare();
				mp.start();
			}
			catch(Exception e){
				Log.d("AudioPlayer","Playback Error " + -1);
				return -1;
			}
			return 0;
		}

		Log.d("AudioPlayer","Playback Error " + -2);
		return -2;
	}


	public void Stop(){
		if(mp != null)
			mp.stop();
	}



	public void destroy(){
		if(mp!=null){
			mp.release();
			mp = null;
		}
	}

}
