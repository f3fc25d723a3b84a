/*
 * Draws a digit like Paint7Seg, with the same segment-to-digit rules and the same middle bar, but
 * rounds four outer corners. These are the left end of the top bar, the top of the upper-right
 * vertical, the bottom of the lower-right vertical and the left end of the bottom bar. Each
 * rounded corner is an arcTo on circleRect, one box reused for all four arcs. arcTo without
 * forceMoveTo first draws a straight line from the current point to the arc's start. The Path and
 * Paint are shared as in Paint7Seg, and the Paint's colour is left at the last segment's.
 */
package meltero.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

class Paint7Seg2 {
	Paint paint;
	Path path;
	Paint7Seg2( Paint paint ) { path = new Path(); this.paint = paint; }

	// 数字を角の丸い7セグメントで描く
	public void SetNumber( int number, int onColor, int offColor, float x, float y, float Size, Canvas canvas ){

		float figsizes, ky;	
		// A new RectF is allocated on every call; it only holds the bounds of the current arc.
		RectF circleRect = new RectF();
		figsizes = Size/5.0f;
		// これより小さいサイズは僕が死ぬ！
		ky = Size<1.0f? 1.0f: Size;
		path.rewind();
		paint.setStyle(Paint.Style.FILL); 
		
		// 中央セグメント
		if(number == 2 ||number == 3||number == 4||number == 5||number == 6||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		path.moveTo(x + ky,    y - ky/2.0f);
		path.lineTo(x + ky*5.0f/3.0f, y );
		path.lineTo(x + ky,    y + ky/2.0f );
		path.lineTo(x - ky,    y + ky/2.0f );
		path.lineTo(x - ky*5.0f/3.0f, y );
		path.lineTo(x - ky,    y - ky/2.0f );
		path.close();
		canvas.drawPath(path, paint);
		// 左上セグメント
		path.rewind();
		if(number == 0 ||number == 4||number == 5||number == 6||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// Starts ky/2 lower than in Paint7Seg, at y-32 instead of y-37 for Size 10.
		path.moveTo( x-ky*2.0f - figsizes,  y - ky*7.0f/2.0f - figsizes + ky/2.0f );
		path.lineTo( x-ky*2.0f - figsizes,  y - ky*7.0f/2.0f - figsizes +ky*3.0f); 
		path.lineTo( x-ky*2.0f - figsizes + ky*1.0f/3f,  y - ky*7.0f/2.0f - figsizes + ky*7.0f/2.0f);
		path.lineTo( x-ky*2.0f - figsizes + ky, y - ky*7.0f/2.0f - figsizes +ky*3.0f);
		path.lineTo( x-ky*2.0f - figsizes + ky, y - ky*7.0f/2.0f - figsizes +ky*1.0f);
		path.close();
		canvas.drawPath(path, paint);	
		// 上セグメント（左端を丸める）
		path.rewind();
		if(number == 0 ||number == 2||number == 3||number == 5||number == 6||number == 7||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// With Size 10 the box spans x-22 to x-15 and y-39 to y-33; the sweep from 180 to 270
		// degrees traces its upper-left quarter, left edge to top edge, curving the top bar's left
		// end.
		circleRect.set( x-ky*2.0f - figsizes, y - ky*7.0f/2.0f - figsizes*2.0f, x-ky*2.0f + ky/2.0f, y - ky*7.0f/2.0f - figsizes*2.0f + ky/2.0f + figsizes/2.0f);
		path.moveTo( x-ky*2.0f - figsizes, y - ky*7.0f/2.0f - figsizes*2.0f + ky/2.0f - figsizes/2.0f);
		path.arcTo(circleRect, 180, 90);
		// The straight top edge stops ky/2 short of x+2ky, at x+15 for Size 10, making room for
		// the rounded upper-right vertical.
		path.lineTo( x-ky*2.0f +ky*4.0f - ky/2.0f,  y - ky*7.0f/2.0f - figsizes*2.0f );
		path.lineTo( x-ky*2.0f +ky*3.0f,  y - ky*7.0f/2.0f - figsizes*2.0f + ky*1.0f);
		path.lineTo( x-ky*2.0f +ky*1.0f,   y - ky*7.0f/2.0f - figsizes*2.0f + ky*1.0f);
		path.close();
		canvas.drawPath(path, paint);
		// 右上セグメント（上端を丸める）
		path.rewind();
		if(number == 0 ||number == 1||number == 2||number == 3||number == 4||number == 7||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// With Size 10 the box spans x+18 to x+22 and y-39 to y-34; sweeping 270 to 360 degrees
		// draws its upper-right quarter, top edge to right edge.
		circleRect.set( x-ky*2.0f  + figsizes +ky*4.0f - ky/2.0f + figsizes/2.0f,  y - ky*7.0f/2.0f - figsizes*2.0f, x-ky*2.0f  + figsizes +ky*4.0f,  y - ky*7.0f/2.0f - figsizes + ky/2.0f - figsizes );
		path.moveTo(x-ky*2.0f  + figsizes +ky*4.0f - ky/2.0f + figsizes/2.0f,  y - ky*7.0f/2.0f - figsizes*2.0f);
		path.arcTo(circleRect, 270, 90);
		path.lineTo(x-ky*2.0f  + figsizes +ky*4.0f,  y - ky*7.0f/2.0f - figsizes +ky*3.0f);
		path.lineTo(x-ky*2.0f  + figsizes +ky*4.0f - ky/3.0f ,  y - ky*7.0f/2.0f - figsizes + ky*7.0f/2.0f); 
		path.lineTo(x-ky*2.0f  + figsizes +ky*4.0f - ky, y - ky*7.0f/2.0f - figsizes +ky*3.0f);
		path.lineTo(x-ky*2.0f  + figsizes +ky*4.0f - ky, y - ky*7.0f/2.0f - figsizes +ky);
		path.close();
		canvas.drawPath(path, paint);	
		// 右下セグメント（下端を丸める）
		path.rewind();
		if(number == 0 ||number == 1||number == 3||number == 4||number == 5||number == 6||number == 7||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// With Size 10 the box spans x+18 to x+22 and y+34 to y+39; the negative sweep runs
		// counterclockwise from its bottom point to its right point, rounding the lower-right
		// corner.
		circleRect.set(x-ky*2.0f  + figsizes +ky*4.0f - figsizes*2.0f, y + ky*7.0f/2.0f + figsizes - ky/2.0f + figsizes, x-ky*2.0f  + figsizes +ky*4.0f,  y + ky*7.0f/2.0f + figsizes + figsizes);
		path.moveTo( x-ky*2.0f  + figsizes +ky*4.0f - figsizes*2.0f , y + ky*7.0f/2.0f + figsizes + figsizes);
		path.arcTo(circleRect, 90, -90);		 
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f,  y + ky*7.0f/2.0f + figsizes - ky*3.0f);
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f - ky*1.0f/3f,  y + ky*7.0f/2.0f + figsizes - ky*7.0f/2.0f);
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f - ky,  y + ky*7.0f/2.0f + figsizes - ky*3.0f);
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f - ky,  y + ky*7.0f/2.0f + figsizes - ky*1.0f);
		path.close();
		canvas.drawPath(path, paint);	
		// 下セグメント（左端を丸める）
		path.rewind();
		if(number == 0 ||number == 2||number == 3||number == 5||number == 6||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// Starts ky/2 short of x+2ky on the outer edge, then arcs from the box's bottom point to
		// its left point; with Size 10 the box spans x-22 to x-17 and y+35 to y+39.
		path.moveTo( x+ky*2.0f - ky/2.0f,  y + ky*7.0f/2.0f + figsizes*2.0f ); 
		circleRect.set( x-ky*2.0f - figsizes, y + ky*7.0f/2.0f + figsizes*2.0f - figsizes*2.0f,  x-ky*2.0f - figsizes + ky/2.0f, y + ky*7.0f/2.0f + figsizes*2.0f);
		path.arcTo(circleRect, 90, 90);
		// Goes up to the box's top-left corner before the inner edge, so the bar's left end closes
		// on a straight vertical side.
		path.lineTo( x-ky*2.0f - figsizes,  y + ky*7.0f/2.0f + figsizes*2.0f - figsizes*2.0f);
		path.lineTo( x+ky*2.0f -ky*3.0f,  y + ky*7.0f/2.0f + figsizes*2.0f - ky);
		path.lineTo( x+ky*2.0f -ky,  y + ky*7.0f/2.0f + figsizes*2.0f - ky);
		path.close();
		canvas.drawPath(path, paint);	
		// 左下セグメント
		path.rewind();
		if(number == 0 ||number == 2||number == 6||number == 8)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// Like the upper-left vertical, this is pulled in ky/2 at its outer end, to y+32 for Size
		// 10.
		path.moveTo( x-ky*2.0f - figsizes,  y + ky*7.0f/2.0f + figsizes - ky/2.0f ); 
		path.lineTo( x-ky*2.0f - figsizes,  y + ky*7.0f/2.0f + figsizes - ky*3.0f );
		path.lineTo( x-ky*2.0f - figsizes + ky/3.0f,  y + ky*7.0f/2.0f + figsizes - ky*7.0f/2.0f );
		path.lineTo( x-ky*2.0f - figsizes + ky,  y + ky*7.0f/2.0f + figsizes - ky*3.0f );
		path.lineTo( x-ky*2.0f - figsizes + ky,  y + ky*7.0f/2.0f + figsizes - ky );
		path.close();
		canvas.drawPath(path, paint);
	}
}
