/*
 * Pins TimeUtils' date helpers with plain JUnit. Parsing is strict and rejects wrong widths and
 * rolled-over values, differences are absolute seconds, and comparisons need the first time to be
 * strictly later. The tests also cover day and month arithmetic across month and year ends, month
 * spans, first-of-month helpers, inclusive ranges, field changes and timestamp conversion. Bad
 * input gives 0, false, an empty string or null, depending on the method.
 */
package com.ls2021.goodweather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class TimeUtilsTest {

    @Test
    public void legalDatesAndTimesMustMatchTheFormatExactlyWithoutRollingOver() {
        // 2024 is a leap year, so 29 February passes; in 2023 it fails instead of rolling over to
        // 1 March.
        assertTrue(TimeUtils.isLegalDate("2024-02-29"));
        assertFalse(TimeUtils.isLegalDate("2023-02-29"));
        // A one-digit month fails, since the text must match the format exactly.
        assertFalse(TimeUtils.isLegalDate("2021-3-05"));
        assertFalse(TimeUtils.isLegalDate(null));
        assertTrue(TimeUtils.isLegalTime("2021-01-01 23:59:59"));
        assertFalse(TimeUtils.isLegalTime("2021-01-01 24:00:00"));
        // isDate takes exactly eight digits as yyyyMMdd; a slash, month 13 or a ninth digit each
        // fail.
        assertTrue(TimeUtils.isDate("20210101"));
        assertFalse(TimeUtils.isDate("2021/01"));
        assertFalse(TimeUtils.isDate("20211301"));
        assertFalse(TimeUtils.isDate("202101011"));
    }

    @Test
    public void differenceIsTheAbsoluteWholeSecondsAndZeroForBadInput() {
        // 1 minute 30 seconds gives 90 in either order, and text that cannot be parsed gives 0.
        assertEquals(90, TimeUtils.difference("2021-01-01 00:00:00", "2021-01-01 00:01:30"));
        assertEquals(90, TimeUtils.difference("2021-01-01 00:01:30", "2021-01-01 00:00:00"));
        assertEquals(0, TimeUtils.difference("yesterday", "2021-01-01 00:00:00"));
    }

    @Test
    public void comparisonsAreTrueOnlyWhenTheFirstTimeIsStrictlyLater() {
        // Equal values are not later, and bad input gives false.
        assertTrue(TimeUtils.compare_date("2021-01-02", "2021-01-01", "yyyy-MM-dd"));
        assertFalse(TimeUtils.compare_date("2021-01-01", "2021-01-01", "yyyy-MM-dd"));
        assertFalse(TimeUtils.compare_date("bad", "2021-01-01", "yyyy-MM-dd"));
        assertTrue(TimeUtils.checktime("2021-01-01 10:00:01", "2021-01-01 10:00:00"));
        assertFalse(TimeUtils.checktime("2021-01-01 10:00:00", "2021-01-01 10:00:00"));
        // A time in the future is not over yet, and a past time is.
        assertTrue(TimeUtils.isNotOverTime("2999-01-01 00:00:00"));
        assertFalse(TimeUtils.isNotOverTime("2000-01-01 00:00:00"));
    }

    @Test
    public void dayArithmeticCrossesMonthAndYearEnds() {
        // The count is added: +1 from 2020-12-31 gives 2021-01-01, and -1 from 2020-03-01 gives 29
        // February of leap year 2020; the wrong format gives "".
        assertEquals("2021-01-01", TimeUtils.getBeforeDay("2020-12-31", 1));
        assertEquals("2020-02-29", TimeUtils.getBeforeDay("2020-03-01", -1));
        assertEquals("", TimeUtils.getBeforeDay("31/12/2020", 1));
        assertEquals("2021-03-01 08:00:00", TimeUtils.getAfterDay("2021-02-28 08:00:00", 1));
        assertEquals("2021-03-01", TimeUtils.nextDay("2021-02-28"));
        // 202101 is read as 1 January, so 31 days on lands in February; adding two months to
        // 202011 crosses into 202101.
        assertEquals("202102", TimeUtils.getBeforeDay("yyyyMM", "202101", 31));
        assertEquals("202101", TimeUtils.AddMonth("202011", 2));
    }

    @Test
    public void monthSpanListsEachMonthOnceInCalendarOrder() {
        // From mid-November 2020 to 1 February 2021, each month appears once as two digits; a
        // start after the end gives an empty list.
        assertEquals(Arrays.asList("11", "12", "01", "02"), TimeUtils.getSpanDateMonth("2020-11-15", "2021-02-01"));
        assertEquals(Collections.emptyList(), TimeUtils.getSpanDateMonth("2021-03-01", "2021-02-01"));
    }

    @Test
    public void firstDaysOfMonthsAreNotClampedAndBadInputGivesNull() {
        assertEquals("2021-01-01", TimeUtils.getFirstDayOfGivenMonth("2021-01-31", "yyyy-MM-dd"));
        // 31 January moves on to 1 February, December rolls into the next year, and text missing
        // the day gives null.
        assertEquals("2021-02-01", TimeUtils.getFirstDayOfNextMonth("2021-01-31", "yyyy-MM-dd"));
        assertEquals("2022-01-01", TimeUtils.getFirstDayOfNextMonth("2021-12-15", "yyyy-MM-dd"));
        assertNull(TimeUtils.getFirstDayOfNextMonth("2021-12", "yyyy-MM-dd"));
    }

    @Test
    public void effectiveDateIncludesBothBounds() {
        // Both bounds count: the start and end are inside the range, and 6000 ms lies outside it.
        Date start = new Date(1000), end = new Date(5000);
        assertTrue(TimeUtils.isEffectiveDate(start, start, end));
        assertTrue(TimeUtils.isEffectiveDate(end, start, end));
        assertTrue(TimeUtils.isEffectiveDate(new Date(3000), start, end));
        assertFalse(TimeUtils.isEffectiveDate(new Date(6000), start, end));
    }

    @Test
    public void timeChangesAddFieldsOrSetTheMinuteWithOverflow() {
        // Field 10 is Calendar.HOUR, so one hour past 23:30 crosses midnight, and the padding
        // spaces are accepted; 12 is Calendar.MINUTE, and "soon" gives null.
        assertEquals("2021-01-02 00:30:00", TimeUtils.formatDateTime(TimeUtils.getChangeDate(" 2021-01-01 23:30:00 ", 10, 1)));
        assertNull(TimeUtils.getChangeDate("soon", 12, 1));
        assertEquals("2021-01-01 11:02:00", TimeUtils.getBeforeAfterTime("2021-01-01 10:15:00", 50));
        // A time without its date gives an empty string.
        assertEquals("", TimeUtils.getBeforeAfterTime("10:15", 5));
    }

    @Test
    public void timestampsRoundTripWithoutMilliseconds() {
        Date date = TimeUtils.getDateFromStr("2021-05-01 08:30:00");
        // The 123 ms are dropped on the way to the timestamp text, so the string round-trips; null
        // gives "", and a date with no time gives null.
        assertEquals("2021-05-01 08:30:00", TimeUtils.getTimestampString(TimeUtils.dateToTimestamp(new Date(date.getTime() + 123))));
        assertEquals("", TimeUtils.getTimestampString(null));
        assertNull(TimeUtils.strToTimestamp("2021-05-01"));
    }
}
