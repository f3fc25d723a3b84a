/*
 * Draws an options button: a rounded square of side Size+BoderWidth in c0 under one of side Size
 * in c1, leaving a border. On top, three cont-coloured dots of radius Size/16 are stacked Size/4
 * apart.
 */
package meltero.library;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PaintButton extends PaintDot {

	public PaintButton( Paint paint ) {
		super(paint);
	}

	// ボタンを作成する、オプションボタン
	public void SetOptionButton(int c1, int c0, int cont, float x, float y, float Size, int BoderWidth, Canvas canvas) {
	    
		super.SetDot(c0,x,y,Size+BoderWidth, PaintDot.ROUND_TYPE.ROUND_SQUARE, canvas);
		super.SetDot(c1, x, y, Size, PaintDot.ROUND_TYPE.ROUND_SQUARE, canvas);
		super.SetDot(cont, x, y-Size/4.0f, Size/8.0f, PaintDot.ROUND_TYPE.CIRCLE, canvas);
		super.SetDot(cont, x, y, Size/8.0f, PaintDot.ROUND_TYPE.CIRCLE, canvas);
		super.SetDot(cont, x, y+Size/4.0f, Size/8.0f, PaintDot.ROUND_TYPE.CIRCLE, canvas);
	}
}
