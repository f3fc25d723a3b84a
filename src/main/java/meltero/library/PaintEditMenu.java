/*
 * Draws a marker in the given color as two horizontal lines of length r, one pixel apart, starting
 * at (x, y).
 */
package meltero.library;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PaintEditMenu extends PaintDot {
	Paint paint;
	
	public PaintEditMenu(Paint PaintDef){
		super(PaintDef);
		this.paint = PaintDef;
	}
	
	public void SetEditMenu( int menu_item, int color, float x, float y, float r, int mode, Canvas canvas ){
		paint.setColor( color );
		canvas.drawLine(x, y, x + r, y, paint);
		canvas.drawLine(x, y + 1, x + r, y + 1, paint);

	}
	
	
	
}
