/*
 * Records mono 16-bit microphone audio at 44100 Hz and turns each read frame into one loudness
 * number, the mean absolute sample value. The constructor opens the recorder, registers the
 * listener and starts recording. destroy stops and releases it, after which start and stop do
 * nothing.
 */
package com.rensarix;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioRecord.OnRecordPositionUpdateListener;
import android.media.MediaRecorder.AudioSource;

public class Mic {
    private static final int    AUDIO_SAMPLE_FREQ   = 44100;
    private static final int    AUDIO_BUFFER_SIZE   = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_FREQ,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
    /**
     * getMinBufferSize counts bytes, and each 16-bit sample takes two, so this is the frame length
     * in samples.
     */
    private static final int    FRAME_BUFFER_SIZE   = AUDIO_BUFFER_SIZE / 2;
    private short[] buffer = new short[FRAME_BUFFER_SIZE];
    private AudioRecord record;
    Mic(OnRecordPositionUpdateListener listener) {
		record = 	new AudioRecord(AudioSource.MIC
							,AUDIO_SAMPLE_FREQ
							,AudioFormat.CHANNEL_IN_MONO
							,AudioFormat.ENCODING_PCM_16BIT
							,AUDIO_BUFFER_SIZE);
    	record.setRecordPositionUpdateListener(listener);
    	// The listener is called each time FRAME_BUFFER_SIZE more frames have been recorded.
    	record.setPositionNotificationPeriod(FRAME_BUFFER_SIZE);
    	record.startRecording();
    	record.read(buffer, 0, FRAME_BUFFER_SIZE); 
    }
    public void start(){
    	if(record == null)return;
    	record.startRecording();
    }
    public void stop(){
    	if(record == null)return;
    	record.stop();
    }
    /**
     * Reads from the record passed in, not the field, into the shared buffer.
     */
    public short getLevel(AudioRecord record){
        record.read(buffer, 0, FRAME_BUFFER_SIZE);  
        return calcVuData(buffer);
    }
    private short calcVuData(short[] bufs){
    	short vu = 0;
    	try{
	    	int sum = 0;
	    	for(int i = 0;i < bufs.length;i++){
	    		sum += Math.abs(bufs[i]);
	    	}
	    	// For example, samples 100 and -300 give sum 400 and level 200; an empty buffer throws
	    	// on the division and yields 0.
	    	vu = (short)Math.min(sum / bufs.length, Short.MAX_VALUE);
    	}catch(Exception e){
    		return 0;
    	}
    	return vu;
    }
    void destroy() {
    	if(record != null){
	    	record.stop();
	    	record.release();
	    	record = null;
    	}
    }

}
