/*
 * Drawing helpers for a clock-style display that share one Canvas and Paint set through
 * SetCanvasPaint, which must be called before any draw method. Dot-matrix text is built in layers:
 * DrawDotWeek places three DrawDotChar glyphs, each glyph is a DrawDotMatrix55 bit pattern, and
 * each lit or unlit bit becomes one DrawDot square. The other methods draw text labels, a ten-cell
 * battery bar, a five-square level bar and AM/PM markers, choosing OnColor or OffColor for each
 * element. Colour, text size and bold set on the shared Paint carry over into later calls, and the
 * battery bar keeps its blink counters in this object between calls.
 */
package com.rensarix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class PaintComponents {

    private Canvas cnvs;
    private Paint pnt;

    private int OnColor = 0;
    private int OffColor = 0;

    /**
     * Toggled on each SetBatteryLevel call while the level is below 10 and not charging, which
     * makes the first cell flash.
     */
    private boolean blink = false;
    /**
     * charging_blink is the index of the cell darkened while charging and walks across the lit
     * cells one step per call; charging_blink_level0 counts 0 to 4 to flash the first cell while
     * charging below level 10.
     */
    int charging_blink = 0,charging_blink_level0=0;


    public void SetCanvasPaint(Canvas cnvs, Paint pnt) {
        this.cnvs = cnvs;
        this.pnt = pnt;
    }

    public void SetOnColor(int color) {
        this.OnColor = color;
    }

    public void SetOffColor(int color) {
        this.OffColor = color;
    }

    /**
     * (cx, cy) is the top-left corner, not the centre; the square is w by w with corner radius 2.
     */
    public void DrawDot(float cx, float cy, int color, int w) {
        pnt.setColor(color);
        cnvs.drawRoundRect(new RectF(cx, cy, cx + w, cy + w), 2, 2, pnt);
    }

    /**
     * Each d argument is one row, top to bottom, using only its low five bits with 0x10 as the
     * leftmost dot; dots step by 1.1*w, so with w = 10 the grid covers 54 by 54 from (cx, cy).
     * Unset bits are still drawn, in OffColor.
     */
    public void DrawDotMatrix55(float cx, float cy, int w, int d1, int d2, int d3, int d4, int d5) {
        float l_interval = (float) (w * 1.00 * 0.1);
        int color;
        float dx = cx;
        float dy = cy;

        color = ((d1 & 0x10) == 0x10) ? OnColor : OffColor;
        DrawDot(dx, dy, color, w);
        color = ((d1 & 0x08) == 0x08) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d1 & 0x04) == 0x04) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d1 & 0x02) == 0x02) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d1 & 0x01) == 0x01) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);

        dx = cx;
        dy += (w + l_interval);

        color = ((d2 & 0x10) == 0x10) ? OnColor : OffColor;
        DrawDot(dx, dy, color, w);
        color = ((d2 & 0x08) == 0x08) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d2 & 0x04) == 0x04) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d2 & 0x02) == 0x02) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d2 & 0x01) == 0x01) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);

        dx = cx;
        dy += (w + l_interval);

        color = ((d3 & 0x10) == 0x10) ? OnColor : OffColor;
        DrawDot(dx, dy, color, w);
        color = ((d3 & 0x08) == 0x08) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d3 & 0x04) == 0x04) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d3 & 0x02) == 0x02) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d3 & 0x01) == 0x01) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);

        dx = cx;
        dy += (w + l_interval);

        color = ((d4 & 0x10) == 0x10) ? OnColor : OffColor;
        DrawDot(dx, dy, color, w);
        color = ((d4 & 0x08) == 0x08) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d4 & 0x04) == 0x04) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d4 & 0x02) == 0x02) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d4 & 0x01) == 0x01) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);

        dx = cx;
        dy += (w + l_interval);

        color = ((d5 & 0x10) == 0x10) ? OnColor : OffColor;
        DrawDot(dx, dy, color, w);
        color = ((d5 & 0x08) == 0x08) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d5 & 0x04) == 0x04) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d5 & 0x02) == 0x02) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);
        color = ((d5 & 0x01) == 0x01) ? OnColor : OffColor;
        dx += (w + l_interval);
        DrawDot(dx, dy, color, w);

    }

    /**
     * An id with no case falls to default and draws an all-OffColor grid, so a blank cell still
     * shows; the trailing comments name the letter each id draws.
     */
    public void DrawDotChar(float cx, float cy, int w, int id) {
        switch (id) {
            case 1:
                DrawDotMatrix55(cx, cy, w, 0x0C, 0x12, 0x12, 0x1E, 0x12);
                break; //A
            case 4:
                DrawDotMatrix55(cx, cy, w, 0x1C, 0x12, 0x12, 0x12, 0x1C);
                break; //D
            case 5:
                DrawDotMatrix55(cx, cy, w, 0x1e, 0x10, 0x1c, 0x10, 0x1e);
                break; //E
            case 6:
                DrawDotMatrix55(cx, cy, w, 0x1e, 0x10, 0x1c, 0x10, 0x10);
                break; //F
            case 8:
                DrawDotMatrix55(cx, cy, w, 0x12, 0x12, 0x1e, 0x12, 0x12);
                break; //H
            case 9:
                DrawDotMatrix55(cx, cy, w, 0x0e, 0x04, 0x04, 0x04, 0x0e);
                break; //I
            case 13:
                DrawDotMatrix55(cx, cy, w, 0x11, 0x1b, 0x15, 0x11, 0x11);
                break; //M
            case 14:
                DrawDotMatrix55(cx, cy, w, 0x12, 0x1a, 0x16, 0x12, 0x12);
                break; //N
            case 15:
                DrawDotMatrix55(cx, cy, w, 0x0e, 0x11, 0x11, 0x11, 0x0e);
                break; //O
            case 18:
                DrawDotMatrix55(cx, cy, w, 0x1e, 0x12, 0x1e, 0x14, 0x12);
                break; //R
            case 19:
                DrawDotMatrix55(cx, cy, w, 0x0e, 0x10, 0x0c, 0x02, 0x1c);
                break; //S
            case 20:
                DrawDotMatrix55(cx, cy, w, 0x1f, 0x04, 0x04, 0x04, 0x04);
                break; //T
            case 21:
                DrawDotMatrix55(cx, cy, w, 0x12, 0x12, 0x12, 0x12, 0x0c);
                break; //U
            case 23:
                DrawDotMatrix55(cx, cy, w, 0x11, 0x15, 0x15, 0x15, 0x0a);
                break; //W
            default:
                DrawDotMatrix55(cx, cy, w, 0, 0, 0, 0, 0);
        }
    }

    /**
     * id runs 0 to 6 starting with Sunday, unlike the 1-based day in SetWeek; any other id draws
     * nothing. Glyphs sit 6*w apart and each is 5.4*w wide, which leaves a 0.6*w gap.
     */
    public void DrawDotWeek(float cx, float cy, int w, int id) {
        switch (id) {
            case 0:
                DrawDotChar(cx, cy, w, 19);
                DrawDotChar(cx+6*w, cy, w, 21);
                DrawDotChar(cx+12*w, cy, w, 14);
                break;//SUN

            case 1:
                DrawDotChar(cx, cy, w, 13);
                DrawDotChar(cx+6*w, cy, w, 15);
                DrawDotChar(cx+12*w, cy, w, 14);
                break;//MON
            case 2:
                DrawDotChar(cx, cy, w, 20);
                DrawDotChar(cx+6*w, cy, w, 21);
                DrawDotChar(cx+12*w, cy, w, 5);
                break;//TUE
            case 3:
                DrawDotChar(cx, cy, w, 23);
                DrawDotChar(cx+6*w, cy, w, 5);
                DrawDotChar(cx+12*w, cy, w, 4);
                break;//WED
            case 4:
                DrawDotChar(cx, cy, w, 20);
                DrawDotChar(cx+6*w, cy, w, 8);
                DrawDotChar(cx+12*w, cy, w, 21);
                break;//THU
            case 5:
                DrawDotChar(cx, cy, w, 6);
                DrawDotChar(cx+6*w, cy, w, 18);
                DrawDotChar(cx+12*w, cy, w, 9);
                break;//FRI
            case 6:
                DrawDotChar(cx, cy, w, 19);
                DrawDotChar(cx+6*w, cy, w, 1);
                DrawDotChar(cx+12*w, cy, w, 20);
                break;//SAT
        }
    }

    public void DrawBackground(int color) {
        cnvs.drawColor(color);
    }
    /**
     * y is the text baseline, as Canvas.drawText uses it; size, bold and colour stay set on the
     * shared Paint afterwards.
     */
    public void DrawText(float x, float y, String data, int color, int size,boolean bold) {
        pnt.setTextSize(size);
        pnt.setFakeBoldText(bold);
        pnt.setColor(color);
        cnvs.drawText(data, x, y, pnt);
    }
    /**
     * day is 1-based: 1 lights SUN and 7 lights SAT, while any other value leaves all seven labels
     * in OffColor.
     */
    public void SetWeek(float startx, float starty, int day, int size){

        int weekcolor[] = new int[7];
        for(int i=0;i<weekcolor.length;i++) {
            if (day==(i+1)){
                weekcolor[i] = OnColor;
            }else{
                weekcolor[i] = OffColor;
            }
        }
        // Days alternate between two columns offset by half a row: with size = 20 the left column,
        // 2.5*size to the left, sits at starty -30, -10, +10 and +30, and the right column at -20,
        // 0 and +20. size*3/2 and size/2 use integer division, so odd sizes round down.
        DrawText(startx-2.5f*size,starty-size*3/2, "SUN", weekcolor[0], size,true);
        DrawText(startx-2.5f*size,starty-size/2, "TUE", weekcolor[2], size,true);
        DrawText(startx-2.5f*size,starty+size/2, "THU", weekcolor[4], size,true);
        DrawText(startx-2.5f*size,starty+size*3/2, "SAT", weekcolor[6], size,true);

        DrawText(startx,starty-size, "MON", weekcolor[1], size,true);
        DrawText(startx,starty, "WED", weekcolor[3], size,true);
        DrawText(startx,starty+size, "FRI", weekcolor[5], size,true);



    }

    /**
     * level is a percentage cut into tenths by integer division: 57 gives bat_level 5 and lights
     * cells 0 to 5, so cell 0 is lit even for levels 0 to 9 and 100 lights all ten. simple draws
     * cells 1.5*w wide on a 1.7*w step instead of 2*w wide on a 2.2*w step.
     */
    public void SetBatteryLevel(float cx, float cy, int level, float w, boolean simple, boolean charging){
        float x = cx,y = cy;
        int bat_level = level/10;

        for(int i=0;i<10;i++) {
            if (bat_level >= i) {
                pnt.setColor(OnColor);
            } else {
                pnt.setColor(OffColor);
            }
            // While charging at level 10 or above, the cell at charging_blink is darkened even
            // though it would be lit.
            if (bat_level>0 && charging) {
                if (charging_blink==i) pnt.setColor(OffColor);
            }else{
                // Below level 10 only cell 0 is lit, and it flashes instead: off on every other
                // call when not charging, off one call in five while charging.
                if (bat_level==0 && i<=0){
                    if (!charging){
                        if (!blink) {
                            pnt.setColor(OffColor);
                            blink = true;
                        } else {
                            pnt.setColor(OnColor);
                            blink = false;
                        }

                    }else{
                        if (charging_blink_level0==0){
                            pnt.setColor(OffColor);
                        }
                        charging_blink_level0++;
                        charging_blink_level0%=5;
                    }
                }
            }

            if (simple) {
                cnvs.drawRoundRect(new RectF(x, y, x + w * 1.5f, y + w), 3, 3, pnt);
                x += (w * 1.7);
            } else {
                cnvs.drawRoundRect(new RectF(x, y, x + w * 2, y + w), 3, 3, pnt);
                x += (w * 2.2);
            }
        }
        // Advancing modulo bat_level + 1 moves the dark cell through the lit cells: at level 30 it
        // visits 0, 1, 2, 3 and wraps; at bat_level 0 it stays 0.
        if (charging) {
            charging_blink++;
            charging_blink %= (bat_level+1);
        }

    }

    /**
     * Square i is lit when level >= i, so level 0 still lights the first square, 4 or more lights
     * all five, and a negative level lights none; squares are w wide on a 1.2*w step.
     */
    public void SetWifiLevel(float cx, float cy, int level, float w){
        float x = cx,y = cy;

        for(int i=0;i<5;i++) {
            if (level >= i) {
                pnt.setColor(OnColor);
            } else {
                pnt.setColor(OffColor);
            }
            cnvs.drawRect(x, y, x + w, y + w, pnt);
            x += (w * 1.2);
        }

    }
    /**
     * ampm 1 lights AM, 2 lights PM, 3 lights both and any other value lights neither; PM is drawn
     * one size below AM.
     */
    public void SetAMPM(float x, float y,int ampm,int size){
        int amcolor;
        int pmcolor;
        switch (ampm){
            case 1:
                amcolor = OnColor;
                pmcolor = OffColor;
                break;
            case 2:
                amcolor = OffColor;
                pmcolor = OnColor;
                break;
            case 3:
                amcolor = OnColor;
                pmcolor = OnColor;
                break;
            default:
                amcolor = OffColor;
                pmcolor = OffColor;
        }
        DrawText(x,y, "AM", amcolor, size,true);
        DrawText(x,y+size,"PM", pmcolor, size,true);

    }

}
