/*
 * Wraps one MediaPlayer held in mp. A Create overload builds it from a raw resource or from a
 * path, Playback prepares and starts it, and Stop and destroy end it. Each call reports its
 * outcome as an int, 0 on success, instead of throwing.
 */
package meltero.library;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer extends Activity {
	MediaPlayer mp;
	
	/**
	 * Stops and releases any current player, then loads a raw resource through an android.resource
	 * URI. Returns 0, -2 if the source fails, -4 if the stream type fails.
	 */
	public int Create(Context context, int resourceId, int streamType)
	{
		Stop();
		destroy();
		
		mp = new MediaPlayer();
		
		try{
			String path = "android.resource://" + context.getPackageName() + "/" + String.valueOf(resourceId);
			Log.d("AudioPlayer", "Create path " + path);

			mp.setDataSource(context, Uri.parse(path));
		}
		catch (IOException e){
			Log.d("AudioPlayer", "Create Error " + -2);
			return -2;
		}		
		try {
			mp.setAudioStreamType(streamType);
		}
		catch (Exception e){
			Log.d("AudioPlayer", "Create Error " + -4);
			return -4;
		}
		
		return 0;
	}
	
	/**
	 * Unlike the resource overload, this does not call Stop before releasing. It returns -1 if the
	 * path cannot be set as the source and -3 if setting the stream type fails.
	 */
	public int Create(String path, int streamType)
	{
		destroy();
		mp = new MediaPlayer();
		
		try{
			mp.setDataSource(path);
		}
		catch (Exception e){
			Log.d("AudioPlayer", "Create Error " + -1);
			return -1;
		}		
		try {
			mp.setAudioStreamType(streamType);
		}
		catch (Exception e){
			Log.d("AudioPlayer", "Create Error " + -3);
			return -3;
		}
		
		return 0;
	}
    
	/**
	 * The context must be an Activity, because a failed cast is caught and returns -1.
	 */
	public int SetVolumeControlStream(Context context, int streamType)
	{
		try{
			((Activity)context).setVolumeControlStream(streamType);
		}
		catch(Exception e){
			Log.d("AudioPlayer", "Create Error " + -1);
    		return -1;
		}
		return 0;
	}
    
    public int Playback(boolean isRoop)
    {
    	if (mp != null){
    		
    		try{
        		mp.setLooping(isRoop);
        		// prepare runs synchronously on every call, so Playback must follow a Create. Any
        		// exception from looping, prepare or start returns -1.
        		mp.prepare();
        		mp.start();
    			return 0; // Normal
        	}catch(Exception e){
        		Log.d("AudioPlayer", "Playback Error " + -1);
    			return -1; // Illegal Operation
        	} 
		}else{
			Log.d("AudioPlayer", "Playback Error " + -2);
			return -2; // not initialized
		}
	}
    
    public void Stop()
    {
		if (mp != null) mp.stop();
	}
        
    public void destroy()
    {
		if (mp != null) {
			mp.release();
	    	// Nulling mp makes Playback return -2 and Stop do nothing until the next Create.
	    	mp = null;
		}
	}
   
}
