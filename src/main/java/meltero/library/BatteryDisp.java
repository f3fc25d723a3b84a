/*
 * Draws a segmented level indicator onto a Canvas with a shared Paint. Its color is reset for each
 * segment, so earlier color settings on that Paint are overwritten. Segments step from x,y in the
 * chosen direction and are drawn as one of three shapes.
 */
package meltero.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BatteryDisp {
	Paint mPs;
	public enum BAR_TYPE {HORIZON_TO_RIGHT, HORIZON_TO_LEFT, VERTICAL_TO_UPPER, VERTICAL_TO_LOWER};
	public enum ROUND_TYPE{SQUARE, ROUND_SQUARE, CIRCLE};
	
	public BatteryDisp(Paint ps)
	{
		mPs = ps;
	}
	
	public void SetLevelBar(int pcent, int level, int on, int off, float x, float y, float w, float h, float offset, BAR_TYPE barType, ROUND_TYPE roundType, Canvas canvas)
	{
		int maxLvl = 100;
		int lvl = pcent;
		float tmpX = x;
		float tmpY = y;
		
		// Number of bars is clamped to 2..100, and the lit level to 0..bars
		if (pcent < 2) lvl = 2;
		if (pcent > maxLvl) lvl = maxLvl;
		if (lvl < level) level = lvl;
		if (level < 0) level = 0;
		
		// With pcent 5 and level 3, five segments are drawn: the first three in on and the last
		// two in off.
		for(int i = 1; i <= lvl; i++) {
			
			if (i <= level) {
				mPs.setColor(on);
			} else {
				mPs.setColor(off);
			}
    		
			switch (barType) {
			case HORIZON_TO_RIGHT:
    			if (i == 1) {
    				tmpX = x;
    			} else {
    				// Each later segment moves by its size plus offset. With w 10 and offset 2,
    				// segment 3 starts at x + 24.
    				tmpX += w + offset;
    			}
    			break;
			case HORIZON_TO_LEFT:
    			if (i == 1) {
    				tmpX = x;
    			} else {
    				tmpX -= w + offset;
    			}
    			break;
			case VERTICAL_TO_UPPER:
    			if (i == 1) {
    				tmpY = y;
    			} else {
    				tmpY -= h + offset;
    			}
    			break;
			case VERTICAL_TO_LOWER:
    			if (i == 1) {
    				tmpY = y;
    			} else {
    				tmpY += h + offset;
    			}
    			break;
			default:
    			if (i == 1) {
    				tmpX = x;
    			} else {
    				tmpX += w + offset;
    			}
    			break;
    		}
    		
			RectF rectF = new RectF(tmpX, tmpY, tmpX + w, tmpY + h);
			switch(roundType) {
			case CIRCLE:
	    		// The circle is centered on tmpX,tmpY, the rectangle's corner, not inside it. Its
	    		// radius is half the mean of w and h.
	    		canvas.drawCircle(tmpX, tmpY, (w + h) / 4, mPs);
				break;
			case ROUND_SQUARE:
		    	canvas.drawRoundRect(rectF, 10, 10, mPs);
				break;
			default:
		    	canvas.drawRect(rectF, mPs);
				break;
				
			}
    	}
	}
}
