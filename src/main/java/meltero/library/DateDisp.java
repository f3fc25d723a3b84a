/*
 * Draws clock and calendar fields (seconds, minutes, hour, AM/PM, day, month, year, weekday) and
 * dot or colon separators onto an Android Canvas. Each Disp method first forces its input into a
 * valid range. It then builds a short text, either a formatted number or an entry from the month
 * and weekday tables. The TYPE argument picks which PaintLabel.TYPE style is passed, with that
 * text, to the shared PaintLabel. Dots and colons go to the shared PaintDot instead, and both
 * helpers are built in the constructor from the same Paint.
 */
package meltero.library;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DateDisp {

    /**
     * The ordinal order matters: within each of the NORMAL, SEG14 and DOTMATRIX string groups,
     * ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT and ABBREVIATION come in that order, and their offset
     * from ALIGN_LEFT is used as the column index into MONTH_STRINGS_TABLE and WEEK_STRINGS_TABLE.
     * For example, DOTMATRIX_STRING_ALIGN_RIGHT has ordinal 20 and DOTMATRIX_STRING_ALIGN_LEFT has
     * ordinal 18, giving column 2; inserting or reordering constants changes those lookups.
     */
    public enum TYPE {NORMAL_NUMBER, NORMAL_NUMBER_ABBREVIATION,
        NORMAL_STRING_ALIGN_LEFT, NORMAL_STRING_ALIGN_CENTER, NORMAL_STRING_ALIGN_RIGHT, NORMAL_STRING_ABBREVIATION,
        SEG7_NUMBER, SEG7_NUMBER_ABBREVIATION,
        SEG7_2_NUMBER, SEG7_2_NUMBER_ABBREVIATION,
        SEG14_NUMBER, SEG14_NUMBER_ABBREVIATION,
        SEG14_STRING_ALIGN_LEFT, SEG14_STRING_ALIGN_CENTER, SEG14_STRING_ALIGN_RIGHT, SEG14_STRING_ABBREVIATION,
        DOTMATRIX_NUMBER, DOTMATRIX_NUMBER_ABBREVIATION,
        DOTMATRIX_STRING_ALIGN_LEFT, DOTMATRIX_STRING_ALIGN_CENTER, DOTMATRIX_STRING_ALIGN_RIGHT, DOTMATRIX_STRING_ABBREVIATION};

    /**
     * Row index is month minus one. Columns are the name left-aligned, centered and right-aligned
     * in a fixed width of nine characters (the length of SEPTEMBER), then a three-letter form.
     * Padding with spaces keeps every full name the same width, so the drawn label occupies the
     * same cells whatever the month.
     */
    private static final String MONTH_STRINGS_TABLE[][] = {{"JANUARY  ", " JANUARY ", "  JANUARY", "JAN"},
        {"FEBRUARY ", "FEBRUARY ", " FEBRUARY", "FEB"},
        {"MARCH    ", "  MARCH  ", "    MARCH", "MAR"},
        {"APRIL    ", "  APRIL  ", "    APRIL", "APR"},
        {"MAY      ", "   MAY   ", "      MAY", "MAY"},
        {"JUNE     ", "  JUNE   ", "     JUNE", "JUN"},
        {"JULY     ", "  JULY   ", "     JULY", "JUL"},
        {"AUGUST   ", " AUGUST  ", "   AUGUST", "AUG"},
        {"SEPTEMBER", "SEPTEMBER", "SEPTEMBER", "SEP"},
        {"OCTOBER  ", " OCTOBER ", "  OCTOBER", "OCT"},
        {"NOVEMBER ", "NOVEMBER ", " NOVEMBER", "NOV"},
        {"DECEMBER ", "DECEMBER ", " DECEMBER", "DEC"}};

    /**
     * Row 0 is Sunday through row 6 Saturday; columns follow the same left, center, right and
     * three-letter layout as the month table, padded to nine characters, the length of WEDNESDAY.
     */
    private static final String WEEK_STRINGS_TABLE[][] = {{"SUNDAY   ", " SUNDAY  ", "   SUNDAY", "SUN"},
        {"MONDAY   ", " MONDAY  ", "   MONDAY", "MON"},
        {"TUESDAY  ", " TUESDAY ", "  TUESDAY", "TUE"},
        {"WEDNESDAY", "WEDNESDAY", "WEDNESDAY", "WED"},
        {"THURSDAY ", "THURSDAY ", " THURSDAY", "THU"},
        {"FRIDAY   ", " FRIDAY  ", "   FRIDAY", "FRI"},
        {"SATURDAY ", "SATURDAY ", " SATURDAY", "SAT"}};

    PaintDot Dot1; // SHOW PROC
    PaintLabel paint_label; // SHOW PROC

    /**
     * Both helpers receive the same Paint object, so colour or style set on it by the caller
     * affects labels and dots alike.
     */
    public DateDisp(Paint paint_handle) {
        Dot1 = new PaintDot(paint_handle);
        paint_label = new PaintLabel(paint_handle);
    }

    public void DispSecond(int second, boolean leading_zero, float size, float dot_size, float dot_interval, TYPE type, PaintDot.ROUND_TYPE rer, int hor_offset, int ver_offset ,Canvas canvas_ptr) {

        // Out-of-range seconds are drawn as 0 rather than rejected.
        int s = second;
        if (s < 0 || 59 < s) {
            s = 0;
        }

        String str_s;
        // Both branches give a two-character string, so digits stay in the same positions: 7
        // becomes " 7" without leading zero and "07" with it, while 42 is "42" either way.
        if (!leading_zero && s < 10) {
            str_s = String.format(" %d", s);
        } else {
            str_s = String.format("%02d", s);
        }

        // Only the five plain NUMBER types draw anything here; ABBREVIATION and STRING types match
        // no branch, so the call returns without drawing.
        if (type == TYPE.SEG7_NUMBER) {
            paint_label.SetLabel(str_s, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG7_2_NUMBER) {
            paint_label.SetLabel(str_s, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7_2, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG14_NUMBER) {
            paint_label.SetLabel(str_s, size, dot_size, dot_interval, PaintLabel.TYPE.SEG14, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.DOTMATRIX_NUMBER) {
            paint_label.SetLabel(str_s, size, dot_size, dot_interval, PaintLabel.TYPE.DOTMATRIX, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.NORMAL_NUMBER) {
            paint_label.SetLabel(str_s, size, dot_size, dot_interval, PaintLabel.TYPE.NORMAL, rer, hor_offset, ver_offset, canvas_ptr);
        }
    }

    public void DispMinute(int minute, boolean leading_zero, float size, float dot_size, float dot_interval, TYPE type, PaintDot.ROUND_TYPE rer, int hor_offset, int ver_offset ,Canvas canvas_ptr) {

        // Same clamping as DispSecond: anything outside 0 to 59 shows as 0.
        int m = minute;
        if (m < 0 || 59 < m) {
            m = 0;
        }

        String str_m;
        // Space padding or zero padding keeps the text two characters wide, e.g. 5 gives " 5" or
        // "05".
        if (!leading_zero && m < 10) {
            str_m = String.format(" %d", m);
        } else {
            str_m = String.format("%02d", m);
        }

        // As with seconds, only the plain NUMBER types produce output; every other TYPE draws
        // nothing.
        if (type == TYPE.SEG7_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG7_2_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7_2, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG14_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.SEG14, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.DOTMATRIX_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.DOTMATRIX, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.NORMAL_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.NORMAL, rer, hor_offset, ver_offset, canvas_ptr);
        }
    }

    public void DispHour(int hour, boolean leading_zero, boolean mode_24H, float size, float dot_size, float dot_interval, TYPE type, PaintDot.ROUND_TYPE rer, int hor_offset, int ver_offset ,Canvas canvas_ptr) {

        int h = hour;
        // In 24-hour mode, values outside 0 to 23 are shown as 0.
        if (mode_24H) { // 24H MODE
            if (h < 0 || 23 < h) {
                h = 0;
            }
        } else { // 12H MODE
            // In 12-hour mode, 0 (and negatives) become 12, and values above 12 have 12
            // subtracted, so 0 shows as 12, 13 as 1 and 23 as 11, while 1 to 12 pass through
            // unchanged.
            if (h < 1) {
                h = 12;
            } else if (12 < h) {
                h -= 12;
            }
        }

        String str_h;
        // With leading_zero false an hour of 9 appears as " 9"; 10 to 12 are already two digits
        // and look the same in both modes.
        if (!leading_zero && h < 10) {
            str_h = String.format(" %d", h);
        } else {
            str_h = String.format("%02d", h);
        }

        if (type == TYPE.SEG7_NUMBER) {
            paint_label.SetLabel(str_h, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG7_2_NUMBER) {
            paint_label.SetLabel(str_h, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7_2, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG14_NUMBER) {
            paint_label.SetLabel(str_h, size, dot_size, dot_interval, PaintLabel.TYPE.SEG14, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.DOTMATRIX_NUMBER) {
            paint_label.SetLabel(str_h, size, dot_size, dot_interval, PaintLabel.TYPE.DOTMATRIX, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.NORMAL_NUMBER) {
            paint_label.SetLabel(str_h, size, dot_size, dot_interval, PaintLabel.TYPE.NORMAL, rer, hor_offset, ver_offset, canvas_ptr);
        }
    }

    public void DispAmPm(boolean pm, float size, float dot_size, float dot_interval, TYPE type, PaintDot.ROUND_TYPE rer, int hor_offset, int ver_offset ,Canvas canvas_ptr) {

        // The AM/PM marker is decided by the caller through the pm flag; the method does not
        // derive it from an hour value.
        String str_ampm;
        if (pm) {
            str_ampm = "PM";
        } else {
            str_ampm = "AM";
        }

        // Only STRING types draw here, and all four alignment and abbreviation variants of a style
        // give the same two-letter text, so only the style family matters; NUMBER types draw
        // nothing.
        if (type == TYPE.SEG14_STRING_ALIGN_RIGHT || type == TYPE.SEG14_STRING_ALIGN_CENTER || type == TYPE.SEG14_STRING_ALIGN_LEFT || type == TYPE.SEG14_STRING_ABBREVIATION) {
            paint_label.SetLabel(str_ampm, size, dot_size, dot_interval, PaintLabel.TYPE.SEG14, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.DOTMATRIX_STRING_ALIGN_RIGHT || type == TYPE.DOTMATRIX_STRING_ALIGN_CENTER || type == TYPE.DOTMATRIX_STRING_ALIGN_LEFT || type == TYPE.DOTMATRIX_STRING_ABBREVIATION) {
            paint_label.SetLabel(str_ampm, size, dot_size, dot_interval, PaintLabel.TYPE.DOTMATRIX, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.NORMAL_STRING_ALIGN_RIGHT || type == TYPE.NORMAL_STRING_ALIGN_CENTER || type == TYPE.NORMAL_STRING_ALIGN_LEFT || type == TYPE.NORMAL_STRING_ABBREVIATION) {
            paint_label.SetLabel(str_ampm, size, dot_size, dot_interval, PaintLabel.TYPE.NORMAL, rer, hor_offset, ver_offset, canvas_ptr);
        }
    }

    public void DispDay(int day, boolean leading_zero, float size, float dot_size, float dot_interval, TYPE type, PaintDot.ROUND_TYPE rer, int hor_offset, int ver_offset ,Canvas canvas_ptr) {

        int d = day;
        // Days outside 1 to 31 are shown as 1; the check does not depend on the month, so 31 is
        // accepted for any month.
        if (d < 1 || 31 < d) {
            d = 1;
        }
        String str_d;
        if (!leading_zero && d < 10) {
            str_d = String.format(" %d", d);
        } else {
            str_d = String.format("%02d", d);
        }

        if (type == TYPE.SEG7_NUMBER) {
            paint_label.SetLabel(str_d, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG7_2_NUMBER) {
            paint_label.SetLabel(str_d, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7_2, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG14_NUMBER) {
            paint_label.SetLabel(str_d, size, dot_size, dot_interval, PaintLabel.TYPE.SEG14, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.DOTMATRIX_NUMBER) {
            paint_label.SetLabel(str_d, size, dot_size, dot_interval, PaintLabel.TYPE.DOTMATRIX, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.NORMAL_NUMBER) {
            paint_label.SetLabel(str_d, size, dot_size, dot_interval, PaintLabel.TYPE.NORMAL, rer, hor_offset, ver_offset, canvas_ptr);
        }
    }

    public void DispMonth(int month, boolean leading_zero, float size, float dot_size, float dot_interval, TYPE type, PaintDot.ROUND_TYPE rer, int hor_offset, int ver_offset ,Canvas canvas_ptr) {

        int m = month;
        // Months outside 1 to 12 become 1, which also keeps the later MONTH_STRINGS_TABLE[m - 1]
        // index within 0 to 11.
        if (m < 1 || 12 < m) {
            m = 1;
        }

        String str_m;
        if (!leading_zero && m < 10) {
            str_m = String.format(" %d", m);
        } else {
            str_m = String.format("%02d", m);
        }

        if (type == TYPE.SEG7_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG7_2_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.SEG7_2, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG14_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.SEG14, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (TYPE.SEG14_STRING_ALIGN_LEFT.ordinal() <= type.ordinal() && type.ordinal() <= TYPE.SEG14_STRING_ABBREVIATION.ordinal()) {
            paint_label.SetLabel(MONTH_STRINGS_TABLE[m - 1][type.ordinal() - TYPE.SEG14_STRING_ALIGN_LEFT.ordinal()], size, dot_size, dot_interval, PaintLabel.TYPE.SEG14, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.DOTMATRIX_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.DOTMATRIX, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (TYPE.DOTMATRIX_STRING_ALIGN_LEFT.ordinal() <= type.ordinal() && type.ordinal() <= TYPE.DOTMATRIX_STRING_ABBREVIATION.ordinal()) {
            paint_label.SetLabel(MONTH_STRINGS_TABLE[m - 1][type.ordinal() - TYPE.DOTMATRIX_STRING_ALIGN_LEFT.ordinal()], size, dot_size, dot_interval, PaintLabel.TYPE.DOTMATRIX, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.NORMAL_NUMBER) {
            paint_label.SetLabel(str_m, size, dot_size, dot_interval, PaintLabel.TYPE.NORMAL, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (TYPE.NORMAL_STRING_ALIGN_LEFT.ordinal() <= type.ordinal() && type.ordinal() <= TYPE.NORMAL_STRING_ABBREVIATION.ordinal()) {
            paint_label.SetLabel(MONTH_STRINGS_TABLE[m - 1][type.ordinal() - TYPE.NORMAL_STRING_ALIGN_LEFT.ordinal()], size, dot_size, dot_interval, PaintLabel.TYPE.NORMAL, rer, hor_offset, ver_offset, canvas_ptr);
        }
    }

    public void DispYear(int year, float size, float dot_size, float dot_interval, TYPE type, PaintDot.ROUND_TYPE rer, int hor_offset, int ver_offset ,Canvas canvas_ptr) {

        int y = year;
        // Years outside 0 to 9999 are replaced by 2015 before formatting.
        if (y < 0 || 9999 < y) {
            y = 2015;
        }

        // last two digits of the year
        int yy = y - y / 100 * 100;

        // Each style accepts both its NUMBER and NUMBER_ABBREVIATION type; the abbreviation picks
        // yy. String.valueOf adds no padding, so 2024 abbreviated gives "24" and 2005 gives "5".
        // The full year is drawn as is, so a year of 800 gives "800".
        if (type == TYPE.SEG7_NUMBER || type == TYPE.SEG7_NUMBER_ABBREVIATION) {
            paint_label.SetLabel(String.valueOf(type == TYPE.SEG7_NUMBER_ABBREVIATION ? yy : y), size, dot_size, dot_interval, PaintLabel.TYPE.SEG7, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG7_2_NUMBER || type == TYPE.SEG7_2_NUMBER_ABBREVIATION) {
            paint_label.SetLabel(String.valueOf(type == TYPE.SEG7_2_NUMBER_ABBREVIATION ? yy : y), size, dot_size, dot_interval, PaintLabel.TYPE.SEG7_2, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.SEG14_NUMBER || type == TYPE.SEG14_NUMBER_ABBREVIATION) {
            paint_label.SetLabel(String.valueOf(type == TYPE.SEG14_NUMBER_ABBREVIATION ? yy : y), size, dot_size, dot_interval, PaintLabel.TYPE.SEG14, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.DOTMATRIX_NUMBER || type == TYPE.DOTMATRIX_NUMBER_ABBREVIATION) {
            paint_label.SetLabel(String.valueOf(type == TYPE.DOTMATRIX_NUMBER_ABBREVIATION ? yy : y), size, dot_size, dot_interval, PaintLabel.TYPE.DOTMATRIX, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (type == TYPE.NORMAL_NUMBER || type == TYPE.NORMAL_NUMBER_ABBREVIATION) {
            paint_label.SetLabel(String.valueOf(type == TYPE.NORMAL_NUMBER_ABBREVIATION ? yy : y), size, dot_size, dot_interval, PaintLabel.TYPE.NORMAL, rer, hor_offset, ver_offset, canvas_ptr);
        }
    }

    /**
     * Passes its arguments straight to PaintDot.SetDot; unlike the label methods it takes no
     * offsets or TYPE.
     */
    public void DispDot(int dots, float size, float dot_size, float dot_interval, PaintDot.ROUND_TYPE rer, Canvas canvas_ptr) {
        Dot1.SetDot(dots, size, dot_size, dot_interval, rer, canvas_ptr);
    }

    /**
     * Draws two dots by calling SetDot twice with the same arguments except the third, which is
     * shifted up and down by 4 * dot_interval / 2, i.e. twice dot_interval. For example dot_size
     * 10 and dot_interval 3 give calls with 16 and 4.
     */
    public void DispColon(int dots, float size, float dot_size, float dot_interval, PaintDot.ROUND_TYPE rer, Canvas canvas_ptr) {
        Dot1.SetDot(dots, size, dot_size + (4.0f * dot_interval / 2.0f), dot_interval, rer, canvas_ptr);
        Dot1.SetDot(dots, size, dot_size - (4.0f * dot_interval / 2.0f), dot_interval, rer, canvas_ptr);
    }

    public void DispWeek(int week, float size, float dot_size, float dot_interval, TYPE type, PaintDot.ROUND_TYPE rer, int hor_offset, int ver_offset ,Canvas canvas_ptr) {

        int w = week;
        // Weekdays outside 0 to 6 become 0, which is the Sunday row of WEEK_STRINGS_TABLE.
        if (w < 0 || 6 < w) {
            w = 0;
        }

        // Only STRING types are handled, with the same ordinal-offset column choice as DispMonth,
        // e.g. NORMAL_STRING_ALIGN_CENTER (3) minus NORMAL_STRING_ALIGN_LEFT (2) gives column 1,
        // the centered name. NUMBER types draw nothing.
        if (TYPE.SEG14_STRING_ALIGN_LEFT.ordinal() <= type.ordinal() && type.ordinal() <= TYPE.SEG14_STRING_ABBREVIATION.ordinal()) {
            paint_label.SetLabel(WEEK_STRINGS_TABLE[w][type.ordinal() - TYPE.SEG14_STRING_ALIGN_LEFT.ordinal()], size, dot_size, dot_interval, PaintLabel.TYPE.SEG14, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (TYPE.DOTMATRIX_STRING_ALIGN_LEFT.ordinal() <= type.ordinal() && type.ordinal() <= TYPE.DOTMATRIX_STRING_ABBREVIATION.ordinal()) {
            paint_label.SetLabel(WEEK_STRINGS_TABLE[w][type.ordinal() - TYPE.DOTMATRIX_STRING_ALIGN_LEFT.ordinal()], size, dot_size, dot_interval, PaintLabel.TYPE.DOTMATRIX, rer, hor_offset, ver_offset, canvas_ptr);
        } else if (TYPE.NORMAL_STRING_ALIGN_LEFT.ordinal() <= type.ordinal() && type.ordinal() <= TYPE.NORMAL_STRING_ABBREVIATION.ordinal()) {
            paint_label.SetLabel(WEEK_STRINGS_TABLE[w][type.ordinal() - TYPE.NORMAL_STRING_ALIGN_LEFT.ordinal()], size, dot_size, dot_interval, PaintLabel.TYPE.NORMAL, rer, hor_offset, ver_offset, canvas_ptr);
        }
    }
}
