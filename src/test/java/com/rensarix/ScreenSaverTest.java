/*
 * Drives ScreenSaver by hand, one drive call per simulated 500 ms frame with a fixed minute and
 * second, and checks the colour it would make of white. Each test builds a saver of one type and
 * checks runs of frames in order, and state carries over between calls.
 */
package com.rensarix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The screen saver's state machine, one drive per 500 ms frame. */
public class ScreenSaverTest {
    static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;

    /**
     * Calls drive frames times at one fixed time and returns the colour applied to white; with
     * frames zero it only reads the current colour.
     */
    static int after(ScreenSaver saver, int frames, int minute, int second) {
        for (int i = 0; i < frames; i++) saver.drive(minute, second);
        return saver.getScreenColor(WHITE);
    }

    @Test
    public void cycleKeepsFadesOutStaysDarkAndFadesBackIn() {
        ScreenSaver saver = new ScreenSaver(ScreenSaver.SCREEN_SAVER_TYPE.CYCLE3);
        assertEquals(WHITE, after(saver, 7, 0, 0));      // 3 s kept on
        // One frame after the seven kept frames each channel drops from 0xFF (255) to 0xEF (239).
        assertEquals(0xFFEFEFEF, after(saver, 1, 0, 0));  // fading by 16 a frame
        assertEquals(BLACK, after(saver, 15, 0, 0));
        assertEquals(BLACK, after(saver, 8, 0, 0));       // kept off
        // Eight dark frames later the first step back up gives 0x10 (16) per channel.
        assertEquals(0xFF101010, after(saver, 1, 0, 0));  // fading back in
        assertEquals(WHITE, after(saver, 15, 0, 0));
    }

    @Test
    public void minuteWaitLightsFromSecond47AndDimsAgainAtSecond0() {
        ScreenSaver saver = new ScreenSaver(ScreenSaver.SCREEN_SAVER_TYPE.WAIT_MIN);
        assertEquals(BLACK, after(saver, 24, 10, 5));
        // Second 46 is still dark, so lighting starts exactly at second 47.
        assertEquals(BLACK, after(saver, 4, 10, 46));
        assertEquals(WHITE, after(saver, 24, 10, 47));
        assertEquals(WHITE, after(saver, 4, 10, 59));
        // Two frames into the next minute each channel reads 0xF3 (243), so dimming has begun.
        assertEquals(0xFFF3F3F3, after(saver, 2, 11, 0));
    }

    @Test
    public void hourWaitLightsOnlyInTheLastMinuteAndDimsOnlyOnTheHour() {
        ScreenSaver saver = new ScreenSaver(ScreenSaver.SCREEN_SAVER_TYPE.WAIT_HOUR);
        assertEquals(BLACK, after(saver, 24, 10, 0));
        // Minute 58 stays dark and minute 59 lights, so only the last minute of the hour counts.
        assertEquals(BLACK, after(saver, 4, 58, 50));
        assertEquals(WHITE, after(saver, 24, 59, 50));
        // Minute 30 keeps the screen lit, because dimming waits for minute 0.
        assertEquals(WHITE, after(saver, 4, 30, 0));
        assertEquals(0xFFF3F3F3, after(saver, 2, 0, 0));
    }

    @Test
    public void tapWaitStaysDarkUntilReset() {
        ScreenSaver saver = new ScreenSaver(ScreenSaver.SCREEN_SAVER_TYPE.WAIT_TAP);
        assertEquals(BLACK, after(saver, 100, 0, 0));
        saver.reset();
        // Zero frames just reads the colour, so reset alone brings full white back.
        assertEquals(WHITE, after(saver, 0, 0, 0));
        assertEquals(WHITE, after(saver, 21, 0, 0));
    }

    @Test
    public void offNeverDims() {
        ScreenSaver saver = new ScreenSaver(ScreenSaver.SCREEN_SAVER_TYPE.OFF);
        assertEquals(WHITE, after(saver, 100, 0, 0));
    }
}
