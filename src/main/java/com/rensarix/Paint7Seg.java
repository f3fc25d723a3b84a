/*
 * Draws one seven-segment digit on a Canvas: each Set7Seg call paints all seven segments, lit ones
 * in OnColor and the rest in OffColor, reusing one Path for every segment. SetCanvasPaint must
 * come first, since Set7Seg uses the canvas and paint without checking them; both colours start as
 * 0, which is fully transparent in ARGB.
 */
package com.rensarix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class Paint7Seg {

    private Canvas cnvs;
    private Paint pnt;

    private int OnColor = 0;
    private int OffColor = 0;

    Path path = new Path();

    public void SetCanvasPaint(Canvas cnvs,Paint pnt){
        this.cnvs = cnvs;
        this.pnt = pnt;
    }
    public void SetOnColor(int color){
        this.OnColor = color;
    }
    public void SetOffColor(int color){
        this.OffColor = color;
    }

    /**
     * (cx, cy) is the centre of the middle segment and size is the segment thickness, so the digit
     * spans 4.4*size across and 7.8*size down; any value outside 0 to 9 leaves every segment in
     * OffColor.
     */
    public void Set7Seg(float cx, float cy, int value,float size){
        float gap = size/5;
        float x = cx;
        float y = cy;
        float w  = size;

        // A size below 1 draws at thickness 1, while gap above still comes from the raw size.
        if (size < 1){
            w = 1;
        }else{
            w = size;
        }
        path.rewind();

        pnt.setStyle(Paint.Style.FILL);
        if (value == 2  || value == 3  || value == 4  || value == 5 ||
                value == 6  || value == 8  || value == 9 ){
            pnt.setColor(OnColor);
        }else{
            pnt.setColor(OffColor);
        }
        path.moveTo(x+w, y-w/2);
        path.lineTo(x+5*w/3, y);
        path.lineTo(x+w,  y+w/2);
        path.lineTo(x-w, y+w/2);
        path.lineTo(x-5*w/3, y);
        path.lineTo(x-w, y-w/2);
        path.close();
        cnvs.drawPath(path, pnt);
        path.rewind();

        if (value == 0  || value == 4  || value == 5 || value == 6 ||
                value == 8 || value == 9 ){
            pnt.setColor(OnColor);
        }else{
            pnt.setColor(OffColor);
        }
        // Each later segment is anchored by shifting x and y from the previous anchor, so these
        // steps only work in this order; with cx = cy = 100 and size = 10 (gap 2) this anchor is
        // (78, 63), the top of the upper-left segment.
        x -= (2*w + gap);
        y -= (7*w/2 + gap);

        path.moveTo(x, y);
        path.lineTo(x, y  + 3*w);
        path.lineTo(x + w/3, y + 7 * w / 2);
        path.lineTo(x + w, y + 3 * w);
        path.lineTo(x + w, y + w);
        path.close();

        cnvs.drawPath(path, pnt);
        path.rewind();

        if (value == 0  || value == 2  || value == 3 || value == 5 ||
                value == 6 || value == 7  || value == 8 || value == 9 ){
            pnt.setColor(OnColor);
        }else{
            pnt.setColor(OffColor);
        }
        // Top segment, anchor (80, 61) in that example.
        x += gap;
        y -= gap;

        path.moveTo(x, y);
        path.lineTo(x  + 4 * w, y );
        path.lineTo(x + 3 * w, y + w);
        path.lineTo(x + w,  y + w);
        path.close();
        cnvs.drawPath(path, pnt);
        path.rewind();

        if (value == 0  || value == 1  || value == 2 || value == 3 ||
                value == 4 || value == 7  || value == 8 || value == 9 ){
            pnt.setColor(OnColor);
        }else{
            pnt.setColor(OffColor);
        }
        x += (4 * w + gap);
        y += gap;

        path.moveTo(x, y);
        path.lineTo(x, y + 3 * w);
        path.lineTo(x - w/3, y +7*w/2);
        path.lineTo(x - w, y + 3 * w);
        path.lineTo(x - w, y + w);
        path.close();

        cnvs.drawPath(path, pnt);
        path.rewind();

        if (value == 0  || value == 1  || value == 3 || value == 4 ||
                value == 5 || value == 6  || value == 7 || value == 8 ||
                value == 9 ){
            pnt.setColor(OnColor);
        }else{
            pnt.setColor(OffColor);
        }
        // Lower-right segment: the anchor drops two segment heights plus gaps to (122, 137), and
        // the shape is drawn upward from its bottom tip.
        y += (7*w/2 +gap)*2;

        path.moveTo(x, y);
        path.lineTo(x, y + -3 * w);
        path.lineTo(x - w/3, y -7*w/2);
        path.lineTo(x - w, y + -3 * w);
        path.lineTo(x - w, y - w);
        path.close();

        cnvs.drawPath(path, pnt);
        path.rewind();


        if (value == 0  || value == 2  || value == 3 || value == 5 ||
                value == 6 || value == 8  || value == 9 ){
            pnt.setColor(OnColor);
        }else{
            pnt.setColor(OffColor);
        }
        x -= gap;
        y += gap;

        path.moveTo(x, y);
        path.lineTo(x  - 4 * w, y);
        path.lineTo(x - 3 * w, y - w);
        path.lineTo(x - w,  y - w);
        path.close();
        cnvs.drawPath(path, pnt);
        path.rewind();


        if (value == 0  || value == 2  || value == 6 || value == 8 ){
            pnt.setColor(OnColor);
        }else{
            pnt.setColor(OffColor);
        }
        // Lower-left segment, anchor (78, 137); the path is not rewound after it because the next
        // call rewinds it first.
        x += -4*w - gap;
        y -= gap;

        path.moveTo(x, y);
        path.lineTo(x, y + -3 * w);
        path.lineTo(x + w/3, y -7*w/2);
        path.lineTo(x + w, y + -3 * w);
        path.lineTo(x + w, y - w);

        path.close();
        cnvs.drawPath(path, pnt);

    }

}
