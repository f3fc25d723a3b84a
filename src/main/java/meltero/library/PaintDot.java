/*
 * Fills a shape of width Size centred on (x, y) with colour c1 through the shared Paint: a circle
 * of radius Size/2, a plain square, or a square with fixed 6-pixel corners. SQUARE takes the
 * default case.
 */
package meltero.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class PaintDot {
	Paint paint;
	
	public PaintDot( Paint paint ) { this.paint = paint; }
	
	public enum ROUND_TYPE{
		SQUARE,
		ROUND_SQUARE,
		CIRCLE
	}
	
	public void SetDot( int c1, float x, float y, float Size, ROUND_TYPE round_type, Canvas canvas ){
		
		paint.setColor(c1);
		RectF rect = new RectF();
		// The box is built from the full Size before Size is halved for the circle's radius.
		rect.set(x - Size/2,y - Size/2,x + Size/2,y + Size/2);
		Size = Size / 2.0f;
		
		switch( round_type ) { 
		case CIRCLE:
			canvas.drawCircle(x, y, Size, paint);
			break;
			
		case ROUND_SQUARE:
			canvas.drawRoundRect(rect,6,6,paint);
			break;
			
		default: 
			canvas.drawRect(rect,paint);
			break;
		}
	}
}
