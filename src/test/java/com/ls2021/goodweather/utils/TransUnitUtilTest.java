/*
 * Checks TransUnitUtil's conversions: the Chinese air-quality sub-index from a pollutant's
 * concentration, text to numbers, and Celsius to Fahrenheit, each falling back to zero.
 */
package com.ls2021.goodweather.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransUnitUtilTest {

    @Test
    public void iaqiInterpolatesWithinTheBreakpointSegmentAndRoundsUp() {
        assertEquals(69, TransUnitUtil.getCNIAQI(50, "pm25"));
        assertEquals("upper bound of a segment belongs to it", 50, TransUnitUtil.getCNIAQI(35, "pm25"));
        assertEquals("51.25 rounds up", 52, TransUnitUtil.getCNIAQI(36, "pm25"));
        assertEquals("each pollutant has its own table", 50, TransUnitUtil.getCNIAQI(150, "so2"));
        assertEquals(100, TransUnitUtil.getCNIAQI(10, "co"));
    }

    @Test
    public void iaqiIsZeroWithoutAConcentrationOrAKnownPollutantAndCappedAt500() {
        assertEquals(0, TransUnitUtil.getCNIAQI(0, "pm25"));
        assertEquals(0, TransUnitUtil.getCNIAQI(-3, "pm10"));
        // Only the spelling "pm25" picks the PM2.5 table; "pm2p5" matches none and gets zero even
        // at 80.
        assertEquals(0, TransUnitUtil.getCNIAQI(80, "pm2p5"));
        // Past the top of the table the index stays at 500.
        assertEquals(500, TransUnitUtil.getCNIAQI(2000, "pm25"));
    }

    @Test
    public void conversionsFallBackToZeroOnTextThatIsNoNumber() {
        assertEquals(12, TransUnitUtil.getInt("12"));
        // Text with a fraction is no integer, so getInt falls back to zero.
        assertEquals(0, TransUnitUtil.getInt("12.5"));
        assertEquals(0, TransUnitUtil.getInt(null));
        assertEquals(2.5, TransUnitUtil.getDouble("2.5"), 0);
        assertEquals(0, TransUnitUtil.getDouble("n/a"), 0);
    }

    @Test
    public void celsiusBecomesRoundedFahrenheit() {
        assertEquals(77, TransUnitUtil.getF("25"));
        assertEquals(-40, TransUnitUtil.getF("-40"));
        // 1 °C is 33.8 °F, rounded to 34.
        assertEquals(34, TransUnitUtil.getF("1"));
        // Fractional Celsius text yields zero, as getInt does with "12.5".
        assertEquals(0, TransUnitUtil.getF("25.5"));
    }
}
