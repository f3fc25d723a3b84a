package com.rensarix;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Calendar;

/** Draws the clock's view into a bitmap and reads the seven-segment digits back from its pixels. */
class ClockPixels {
    /** Segments a..g (top, upper right, lower right, bottom, lower left, upper left, middle) of 0-9. */
    static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    final MainActivity activity;
    final MainActivity.Painter painter;
    Bitmap bitmap;

    ClockPixels(MainActivity activity) {
        this.activity = activity;
        this.painter = (MainActivity.Painter) activity.view;
    }

    Bitmap draw() {
        bitmap = Bitmap.createBitmap(activity.Display_w + 2 * activity.Adjust_Xperia, activity.Display_h,
                Bitmap.Config.ARGB_8888);
        painter.draw(new Canvas(bitmap));
        return bitmap;
    }

    int pixel(float x, float y, boolean mirrorX, boolean mirrorY) {
        int px = Math.round(mirrorX ? painter.width - x : x);
        int py = Math.round(mirrorY ? painter.height - y : y);
        return bitmap.getPixel(px, py);
    }

    /** The digit centred on (cx, cy) at size w, -1 when no segment shows the on colour. */
    int digit(float cx, float cy, float w, int onColor, boolean mirrorX, boolean mirrorY) {
        float g = w / 5, side = 1.5f * w + g, bar = 3 * w + 2 * g;
        float[][] at = {{0, -bar}, {side, -side}, {side, side}, {0, bar}, {-side, side}, {-side, -side}, {0, 0}};
        int mask = 0;
        for (int i = 0; i < at.length; i++) {
            if (pixel(cx + at[i][0], cy + at[i][1], mirrorX, mirrorY) == onColor) mask |= 1 << i;
        }
        for (int d = 0; d < 10; d++) {
            if (SEGMENTS[d] == mask) return d;
        }
        return mask == 0 ? -1 : -2;
    }

    /** The two digits of the hour, or with minute true the minute, as the clock of style 0 or 1 lays them out. */
    int twoDigits(boolean minute, boolean mirrorX, boolean mirrorY) {
        int size = painter.width / 40;
        int ads = activity.SecDispOn ? 0 : painter.width / 30;
        float cx = painter.width * (minute ? 0.655f : 0.275f) + ads + activity.Adjust_Xperia;
        float cy = painter.height * 0.53f + painter.AdjustY;
        int tens = digit(cx - 3 * size, cy, size, painter.OnColor, mirrorX, mirrorY);
        int ones = digit(cx + 3 * size, cy, size, painter.OnColor, mirrorX, mirrorY);
        return tens * 10 + ones;
    }

    /** The hour and minute shown, in the form HHMM, drawn again if the minute turned meanwhile. */
    static int shownTime(ClockPixels clock, boolean mirrorX, boolean mirrorY, int[] expected) {
        for (int tries = 0; ; tries++) {
            Calendar before = Calendar.getInstance();
            clock.draw();
            int shown = clock.twoDigits(false, mirrorX, mirrorY) * 100 + clock.twoDigits(true, mirrorX, mirrorY);
            Calendar after = Calendar.getInstance();
            if (before.get(Calendar.MINUTE) == after.get(Calendar.MINUTE) || tries > 2) {
                int hour = after.get(Calendar.HOUR_OF_DAY);
                if (clock.activity.AmPmOn) hour = hour % 12 == 0 ? 12 : hour % 12;
                expected[0] = hour * 100 + after.get(Calendar.MINUTE);
                return shown;
            }
        }
    }
}
