package dev.aurora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ColorUtilTest {

    @Test
    void colourEdges() {
        assertEquals(0x40FF0000, ColorUtil.fade(0x80FF0000, 0.5f));
        assertEquals(0x00FF0000, ColorUtil.fade(0x80FF0000, -2f));
        assertEquals(0xFFFFFFFF, ColorUtil.lerp(0x00000000, 0xFFFFFFFF, 1.8f));
        assertEquals(0x80808080, ColorUtil.lerp(0x00000000, 0xFFFFFFFF, 0.5f));
        assertEquals(0xFF123456, ColorUtil.withAlpha(0x00123456, 300));
        assertEquals("#80ABCDEF", ColorUtil.toHex(0x80ABCDEF, true));
        assertEquals("#ABCDEF", ColorUtil.toHex(0x80ABCDEF, false));
        int c = 0xC03366CC;
        float[] hsv = ColorUtil.toHsv(c);
        assertEquals(c, ColorUtil.hsv(hsv[0] + 1f, hsv[1], hsv[2], 0xC0));
        assertEquals(0xFF800000, ColorUtil.shade(0xFFFF0000, 0.5f));
    }

    @Test
    void easingHitsTheEndsExactly() {
        for (Easing e : Easing.values()) {
            assertEquals(0f, e.clamped(-0.5f));
            assertEquals(0f, e.clamped(0f));
            assertEquals(1f, e.clamped(1f));
            assertEquals(1f, e.clamped(3f));
        }
        assertEquals(0.875f, Easing.OUT_CUBIC.apply(0.5f), 1e-6);
        assertEquals(0.5f, Easing.IN_OUT_CUBIC.apply(0.5f), 1e-6);
    }

    @Test
    void cpsCountsTheLastSecondPerButton() throws InterruptedException {
        CpsTracker.click(1);
        CpsTracker.click(1);
        CpsTracker.click(3);
        CpsTracker.click(2);
        assertEquals(2, CpsTracker.left());
        assertEquals(1, CpsTracker.right());
        Thread.sleep(1050);
        CpsTracker.click(1);
        assertEquals(1, CpsTracker.left());
        assertEquals(0, CpsTracker.right());
    }
}
