/*
 * Draws a string at a point on a Canvas in one of five styles. The four segment and dot-matrix
 * styles place one glyph per character through their own painters. These painters are built once
 * from the same Paint, and NORMAL draws plain text with that Paint itself.
 */
package meltero.library;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PaintLabel {
	public static final int TEXT_SIZE_MAX = 32;
	private Paint7Seg Buff7Seg;
	private Paint PaintText;
	private Paint7Seg2 Buff7Seg2;
	private Paint14Seg Buff14Seg;
	private PaintDotMatrix BuffDotMatrix;

	public enum TYPE { 
		SEG7, 
		SEG7_2, 
		SEG14, 
		DOTMATRIX,
		NORMAL 
	};
	
	/**
	 * One painter is built per glyph style, so repeated SetLabel calls reuse them instead of
	 * allocating per draw.
	 */
	public PaintLabel(Paint PaintDef) {
		//Paintをセット
		PaintText = PaintDef;
		
		//デフォルトPaintで7SEGを作る
		Buff7Seg = new Paint7Seg(PaintDef);
		
		//デフォルトPaintで7SEGモード２を作る
		Buff7Seg2 = new Paint7Seg2(PaintDef);
		
		//デフォルトPaintで14SEGを作る
		Buff14Seg = new Paint14Seg(PaintDef);
		
		//デフォルトPaintでDOTMATRIXを作る
		BuffDotMatrix = new PaintDotMatrix(PaintDef);
	}
	
	public void SetLabel(String str, float x, float y, float size, TYPE type, PaintDot.ROUND_TYPE r, int color, int color_shadow, Canvas canvas) {
		// ７セグだ。
		if (type == TYPE.SEG7) {
			float width = 6.0f * size;
			// For an even length the span counts length-1 cells. For example, "1234" at size 2 has
			// width 12, so left = x - 18 and glyphs sit at x-18, x-6, x+6 and x+18, symmetric
			// about x.
			float left = x - (((str.length() % 2) == 0 ? str.length() - 1 : str.length()) * width) / 2;
			// Only the first TEXT_SIZE_MAX (32) characters are drawn, but the centering above
			// still uses the full length.
			for (int i = 0; i < str.length() && i < TEXT_SIZE_MAX; i++) {
				char ch = str.toCharArray()[i];
				// Anything but '0' to '9' becomes 0xFFFF, which the subtraction turns into 0xFFCF,
				// so only digits reach SetNumber as 0 to 9.
				if(ch < 0x30 || 0x39 < ch){ ch = 0xFFFF; }
				ch -= 0x30;
				Buff7Seg.SetNumber(ch, color, color_shadow, left + (i * width), y, size, canvas);
			}
		}
		// 7セグモード２
		else if (type == TYPE.SEG7_2) {
			float width = 6.0f * size;
			float left = x - (((str.length() % 2) == 0 ? str.length() - 1: str.length()) * width) / 2;
			for (int i = 0; i < str.length() && i < TEXT_SIZE_MAX; i++) {
				char ch = str.toCharArray()[i];
				if (ch < 0x30 || 0x39 < ch) {
					ch = 0xFFFF;
				}
				ch -= 0x30;
				Buff7Seg2.SetNumber(ch, color, color_shadow, left + (i * width), y, size, canvas);
			}
		}
		// 14セグだ。
		else if (type == TYPE.SEG14) {
			float width = 6.0f * size;
			float left = x - (((str.length() % 2) == 0 ? str.length() - 1 : str.length()) * width) / 2;
			for (int i = 0; i < str.length() && i < TEXT_SIZE_MAX; i++) {
				char ch = str.toCharArray()[i];
				Buff14Seg.SetChar(ch, color, color_shadow, left + (i * width), y,
						size, canvas);
			}
		}
		// DOT-MATRIX
		else if (type == TYPE.DOTMATRIX) {
			// The dot-matrix glyphs use a slightly wider pitch, 6.4 per size unit instead of 6.
			float width = 6.4f * size;
			float left = x - (((str.length() % 2) == 0 ? str.length() - 1 : str.length()) * width) / 2;
			for (int i = 0; i < str.length() && i < TEXT_SIZE_MAX; i++) {
				char ch = str.toCharArray()[i];
				BuffDotMatrix.SetChar(ch, color, color_shadow, left + (i * width), y, size, r, canvas);
			}
		}
		// 標準のフォントだ。
		else if (type == TYPE.NORMAL) {
			// The shared Paint keeps this size and color after the call, because it is changed in
			// place.
			PaintText.setTextSize(10.0f * size);
			PaintText.setColor(color);
			// Unlike the glyph styles, x is the left edge of the text and y is its baseline, with
			// no centering.
			canvas.drawText(str, x, y, PaintText);
		}

	}

}
