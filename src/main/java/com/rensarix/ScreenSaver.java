/*
 * Dims the display's colours over time: drive advances a small state machine once per call, and
 * getScreenColor subtracts the resulting filter (0 to 255) from each RGB channel. The CYCLE types
 * fade out and back in after fixed counts of calls, WAIT_TAP fades out and stays dark until reset,
 * and WAIT_MIN and WAIT_HOUR follow the clock values passed to drive. OFF leaves colours unchanged
 * even though drive still advances sc_cycle.
 */
package com.rensarix;

public class ScreenSaver {
    enum SCREEN_SAVER_TYPE{OFF,CYCLE1,CYCLE2,CYCLE3, WAIT_MIN, WAIT_HOUR, WAIT_TAP};
    enum SCREEN_SAVER_STATE{KEEP_ON,WAIT_00,FADE_OUT,KEEP_OFF,FADE_IN};

    private SCREEN_SAVER_TYPE screen_saver_type = SCREEN_SAVER_TYPE.OFF;
    /**
     * One fade sequence: filter is the amount subtracted from each channel, interval_time is how
     * far filter moves per drive call, and keep_saving counts calls against keep_time in the hold
     * states.
     */
    class Component{
        int keep_time; // given in msec, stored as msec/500
        int interval_time;

        int filter;
        int keep_saving;
        SCREEN_SAVER_STATE state;

        Component(int keep_time, int interval_time){
            this.keep_time = keep_time/500;
            this.interval_time = interval_time;
            this.filter = 0;
            this.keep_saving = 0;
            this.state = SCREEN_SAVER_STATE.KEEP_ON;
        }
    }
    /**
     * Used by WAIT_MIN and WAIT_HOUR; at a step of 12, a fade from 0 reaches 255 on the 22nd call
     * and changes state on the 23rd.
     */
    private Component sc_show_sec_0 = new Component(30*1000,12);
    Component sc_cycle;

    /**
     * CYCLE1, CYCLE2 and CYCLE3 hold for 30, 20 and 6 calls, and every other type gets 20. All of
     * them fade by 16 per call, so a fade finishes in 16 calls and changes state on the 17th.
     */
    ScreenSaver(SCREEN_SAVER_TYPE screen_saver_type){
        switch (screen_saver_type){
            case CYCLE1:
                this.sc_cycle = new Component(15*1000,16);
                break;
            case CYCLE2:
                this.sc_cycle = new Component(10*1000,16);
                break;
            case CYCLE3:
                this.sc_cycle = new Component(3*1000,16);
                break;
            default:
                this.sc_cycle = new Component(10*1000,16);
        }
        this.screen_saver_type = screen_saver_type;
    }
    public void drive(int minute, int second){
        switch (screen_saver_type){
            case CYCLE1:
            case CYCLE2:
            case CYCLE3:
                driveScreenSaver_Cycle(false);
                break;
            case WAIT_TAP:
                driveScreenSaver_Cycle(true);
                break;
            case WAIT_MIN:
                driveScreenSaver_Clock(minute,second, false);
                break;
            case WAIT_HOUR:
                driveScreenSaver_Clock(minute, second, true);
                break;
            default:
                driveScreenSaver_Cycle(false);
                break;
        }
    }
    /**
     * Fades out at second 0 (of minute 0 for WAIT_HOUR) and back in from second 47 (of minute 59),
     * so the display is brightest around the turn of the minute or hour. The fade-out needs a call
     * while second is exactly 0; the fade-in accepts any second from 47 on.
     */
    private void driveScreenSaver_Clock(int minute, int second ,boolean hour){
        if (sc_show_sec_0 == null) return;
        switch (sc_show_sec_0.state){
            case WAIT_00:
                if (!hour || minute == 0){
                    if (second == 0){
                        sc_show_sec_0.state = SCREEN_SAVER_STATE.FADE_OUT;
                    }
                }
                break;
            case FADE_OUT:
                if (sc_show_sec_0.filter < 255){
                    sc_show_sec_0.filter += sc_show_sec_0.interval_time;
                    if (sc_show_sec_0.filter > 255) sc_show_sec_0.filter = 255;
                }else{
                    sc_show_sec_0.state = SCREEN_SAVER_STATE.KEEP_OFF;
                }
                break;
            case KEEP_OFF:
                if (!hour || minute == 59){
                    if (second >= 47){
                        sc_show_sec_0.state = SCREEN_SAVER_STATE.FADE_IN;
                    }
                }
                break;
            case FADE_IN:
                if (sc_show_sec_0.filter > 0){
                    sc_show_sec_0.filter -= sc_show_sec_0.interval_time;
                    if (sc_show_sec_0.filter < 0) sc_show_sec_0.filter = 0;
                }else{
                    sc_show_sec_0.filter = 0;
                    sc_show_sec_0.state = SCREEN_SAVER_STATE.WAIT_00;
                }
                break;
            // The first drive after construction or reset starts a fade-out at once instead of
            // waiting for second 0.
            case KEEP_ON:
                sc_show_sec_0.state = SCREEN_SAVER_STATE.FADE_OUT;
                break;
            default:
                break;
        }
    }
    /**
     * The input alpha is dropped and the result is always opaque, except for OFF, which returns
     * color as given. Example: 0x80FF8040 with filter 100 gives channels 155, 28 and 0, so the
     * result is 0xFF9B1C00.
     */
    public int getScreenColor(int color){
        int r,g,b;
        int nr,ng,nb;
        Component sc =null;
        r = (color & 0xff0000)>>16;
        g = (color & 0xff00)>>8;
        b = (color & 0xff);

        switch (screen_saver_type){
            case CYCLE1:
                sc = sc_cycle;
                break;
            case CYCLE2:
                sc = sc_cycle;
                break;
            case CYCLE3:
                sc = sc_cycle;
                break;
            case WAIT_MIN:
                sc = sc_show_sec_0;
                break;
            case WAIT_HOUR:
                sc = sc_show_sec_0;
                break;
            case WAIT_TAP:
                sc = sc_cycle;
                break;
            default:
                return color;
        }
        if (sc == null) return color;

        nr = r - sc.filter;
        if (nr < 0) nr = 0;
        ng = g - sc.filter;
        if (ng < 0) ng = 0;
        nb = b - sc.filter;
        if (nb < 0) nb =0;

        color = ( 0xFF << 24 )| ( nr<< 16 )| ( ng << 8 )| ( nb );
        return color;

    }
    private void driveScreenSaver_Cycle(boolean manual){
        if (sc_cycle == null) return;
        switch (sc_cycle.state){
            case KEEP_ON:
                // A hold takes keep_time + 1 calls, since the call that switches state does not
                // count: CYCLE3 stays on for 7 calls.
                if (sc_cycle.keep_saving < sc_cycle.keep_time){
                    sc_cycle.keep_saving++;
                }else{
                    sc_cycle.state = SCREEN_SAVER_STATE.FADE_OUT;
                    sc_cycle.keep_saving = 0;
                }
                break;
            case FADE_OUT:
                if (sc_cycle.filter < 255){
                    sc_cycle.filter += sc_cycle.interval_time;
                    if (sc_cycle.filter > 255) sc_cycle.filter = 255;
                }else{
                    sc_cycle.state = SCREEN_SAVER_STATE.KEEP_OFF;
                }
                break;
            case KEEP_OFF:
                // WAIT_TAP stays dark here until reset returns it to KEEP_ON.
                if (manual) break;
                if (sc_cycle.keep_saving < sc_cycle.keep_time){
                    sc_cycle.keep_saving++;
                }else{
                    sc_cycle.state = SCREEN_SAVER_STATE.FADE_IN;
                    sc_cycle.keep_saving = 0;
                }
                break;
            case FADE_IN:
                if (sc_cycle.filter > 0){
                    sc_cycle.filter -= sc_cycle.interval_time;
                    if (sc_cycle.filter < 0) sc_cycle.filter = 0;
                }else{
                    sc_cycle.filter = 0;
                    sc_cycle.state = SCREEN_SAVER_STATE.KEEP_ON;
                }
                break;
            default:
                break;
        }
    }
    /**
     * Returns both sequences to full brightness at once, with no fade.
     */
    public void reset(){
        if (sc_cycle != null){
            sc_cycle.filter = 0;
            sc_cycle.keep_saving = 0;
            sc_cycle.state = SCREEN_SAVER_STATE.KEEP_ON;
        }
        if (sc_show_sec_0 != null){
            sc_show_sec_0.filter = 0;
            sc_show_sec_0.keep_saving = 0;
            sc_show_sec_0.state = SCREEN_SAVER_STATE.KEEP_ON;
        }
    }
}
