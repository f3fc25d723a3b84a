/*
 * Draws one decimal digit as seven filled polygons centred on (x, y), each in onColor when the
 * digit uses that segment and offColor otherwise, so unlit segments still show. One Path is reused
 * and rewound before each segment. The Paint passed in is shared: its style stays FILL and its
 * colour is left at the last segment's after the call. A number outside 0 to 9 matches no
 * condition, so all seven segments are drawn in offColor.
 */
package meltero.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class Paint7Seg {
	Paint paint;
	Path path;
	Paint7Seg( Paint paint ) { path = new Path(); this.paint = paint; }

	// 数字を7セグメントで描く
	public void SetNumber( int number, int onColor, int offColor, float x, float y, float Size, Canvas canvas ){

		float figsizes, ky;	
		// Size sets segment thickness through ky and the gap between segments through figsizes, a
		// fifth of Size; ky is clamped to at least 1 but figsizes is not, so Size 0.5 gives ky 1
		// and figsizes 0.1.
		figsizes = Size/5.0f;
		// これより小さいサイズは僕が死ぬ！
		ky = Size<1.0f? 1.0f: Size;
		// Rewinding drops the previous call's segment while keeping the Path object for reuse.
		path.rewind();
		paint.setStyle(Paint.Style.FILL); 
		
		// 中央セグメント
		if(number == 2 ||number == 3||number == 4||number == 5||number == 6||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// Middle bar: a hexagon ky tall with points at x ± 5ky/3; with Size 10 it spans x-16.7 to
		// x+16.7 and y-5 to y+5.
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
		// Left verticals sit at x-2ky-figsizes and run 3.5ky from their outer end to a point; the
		// upper one runs from y-3.5ky-figsizes down to y-figsizes, so with Size 10 it spans y-37
		// to y-2.
		path.moveTo( x-ky*2.0f - figsizes,  y - ky*7.0f/2.0f - figsizes );
		path.lineTo( x-ky*2.0f - figsizes,  y - ky*7.0f/2.0f - figsizes +ky*3.0f); 
		path.lineTo( x-ky*2.0f - figsizes + ky*1.0f/3f,  y - ky*7.0f/2.0f - figsizes + ky*7.0f/2.0f);
		path.lineTo( x-ky*2.0f - figsizes + ky, y - ky*7.0f/2.0f - figsizes +ky*3.0f);
		path.lineTo( x-ky*2.0f - figsizes + ky, y - ky*7.0f/2.0f - figsizes +ky*1.0f);
		path.close();
		canvas.drawPath(path, paint);	
		// 上セグメント
		path.rewind();
		if(number == 0 ||number == 2||number == 3||number == 5||number == 6||number == 7||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// Top bar: a trapezoid whose outer edge runs from x-2ky to x+2ky at y-3.5ky-2figsizes and
		// whose inner edge is ky lower and ky shorter at each end; with Size 10 the outer edge is
		// at y-39.
		path.moveTo( x-ky*2.0f,  y - ky*7.0f/2.0f - figsizes*2.0f ); 
		path.lineTo( x-ky*2.0f +ky*4.0f,  y - ky*7.0f/2.0f - figsizes*2.0f); 
		path.lineTo( x-ky*2.0f +ky*3.0f,  y - ky*7.0f/2.0f - figsizes*2.0f +ky*1.0f);
		path.lineTo( x-ky*2.0f +ky*1.0f,  y - ky*7.0f/2.0f - figsizes*2.0f +ky*1.0f);
		path.close();
		canvas.drawPath(path, paint);	
		// 右上セグメント
		path.rewind();
		if(number == 0 ||number == 1||number == 2||number == 3||number == 4||number == 7||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// Right verticals mirror the left ones at x+2ky+figsizes, which is x+22 for Size 10, so
		// the whole digit is about 44 wide and 78 tall.
		path.moveTo( x-ky*2.0f  + figsizes +ky*4.0f,  y - ky*7.0f/2.0f - figsizes ); 
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f,  y - ky*7.0f/2.0f - figsizes +ky*3.0f);
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f - ky/3.0f ,  y - ky*7.0f/2.0f - figsizes + ky*7.0f/2.0f); 
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f - ky, y - ky*7.0f/2.0f - figsizes +ky*3.0f);
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f - ky, y - ky*7.0f/2.0f - figsizes +ky);
		path.close();
		canvas.drawPath(path, paint);	
		// 右下セグメント
		path.rewind();
		if(number == 0 ||number == 1||number == 3||number == 4||number == 5||number == 6||number == 7||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// The lower verticals are the upper ones flipped about y, starting at y+3.5ky+figsizes and
		// pointing up toward the middle bar.
		path.moveTo( x-ky*2.0f  + figsizes +ky*4.0f,  y + ky*7.0f/2.0f + figsizes ); 
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f,  y + ky*7.0f/2.0f + figsizes - ky*3.0f);
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f - ky*1.0f/3f,  y + ky*7.0f/2.0f + figsizes - ky*7.0f/2.0f);
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f - ky,  y + ky*7.0f/2.0f + figsizes - ky*3.0f);
		path.lineTo( x-ky*2.0f  + figsizes +ky*4.0f - ky,  y + ky*7.0f/2.0f + figsizes - ky*1.0f);
		path.close();
		canvas.drawPath(path, paint);	
		// 下セグメント
		path.rewind();
		if(number == 0 ||number == 2||number == 3||number == 5||number == 6||number == 8||number == 9)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		// Bottom bar mirrors the top bar about y, traced from right to left; its outer edge is
		// y+39 for Size 10.
		path.moveTo( x+ky*2.0f,  y + ky*7.0f/2.0f + figsizes*2.0f ); 
		path.lineTo( x-ky*2.0f,  y + ky*7.0f/2.0f + figsizes*2.0f );
		path.lineTo( x+ky*2.0f -ky*3.0f,  y + ky*7.0f/2.0f + figsizes*2.0f - ky );
		path.lineTo( x+ky*2.0f -ky,  y + ky*7.0f/2.0f + figsizes*2.0f - ky );
		path.close();
		canvas.drawPath(path, paint);	
		// 左下セグメント
		path.rewind();
		if(number == 0 ||number == 2||number == 6||number == 8)
			paint.setColor(onColor);
		else paint.setColor(offColor);
		path.moveTo( x-ky*2.0f - figsizes,  y + ky*7.0f/2.0f + figsizes ); 
		path.lineTo( x-ky*2.0f - figsizes,  y + ky*7.0f/2.0f + figsizes - ky*3.0f );
		path.lineTo( x-ky*2.0f - figsizes + ky/3.0f,  y + ky*7.0f/2.0f + figsizes - ky*7.0f/2.0f );
		path.lineTo( x-ky*2.0f - figsizes + ky,  y + ky*7.0f/2.0f + figsizes - ky*3.0f );
		path.lineTo( x-ky*2.0f - figsizes + ky,  y + ky*7.0f/2.0f + figsizes - ky );
		path.close();
		canvas.drawPath(path, paint);
	}
}
