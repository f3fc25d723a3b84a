/*
 * Thin wrapper over the system vibrator that plays a pattern or cancels it, and skips both when no
 * vibrator service was returned.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrationPlayer extends Activity{
	Vibrator vr;
	
	VibrationPlayer(Context context) {
		vr = (Vibrator)context.getSystemService(VIBRATOR_SERVICE);
	}
	
	void Start(long[] Pattern, int Repeat) {
		if(vr!=null)
			vr.vibrate(Pattern, Repeat);
	}
	
	void Stop() {
		if(vr!=null)
			vr.cancel();
	}
}
