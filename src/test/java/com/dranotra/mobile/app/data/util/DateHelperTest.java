/*
 * Pins down DateHelper's week numbers, week years, week differences, end of week and ISO date
 * parsing. setUp saves the JVM-wide default time zone and locale and replaces them with Amsterdam
 * and US, and tearDown puts the saved ones back, so other tests in the run keep their defaults.
 * The date() helpers build local times from a month counted from 1.
 */
package com.dranotra.mobile.app.data.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DateHelper's week rules (ISO 8601 whatever the device locale) and its parsing of server dates.
 */
@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

    private static final DateHelper HELPER = DateHelper.INSTANCE;

    private TimeZone timeZone;
    private Locale locale;

    @Before
    public void setUp() {
        timeZone = TimeZone.getDefault();
        locale = Locale.getDefault();
        // US weeks start on Sunday and count 1 January in week 1: the ISO rules must win over them.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        Locale.setDefault(locale);
    }

    private static Date date(int year, int month, int day, int hour) {
        // GregorianCalendar counts months from 0, hence month - 1. The time is read in the default
        // zone that setUp sets.
        return new GregorianCalendar(year, month - 1, day, hour, 0).getTime();
    }

    private static Date date(int year, int month, int day) {
        // Noon keeps day-only dates clear of the midnight edges that the week tests probe with
        // hours 0 and 23.
        return date(year, month, day, 12);
    }

    @Test
    public void weekNumberAndYearFollowIso() {
        assertEquals("11", HELPER.getWeekNo(date(2024, 3, 13)));
        assertEquals(2024, HELPER.getYear(date(2024, 3, 13)));
        // Near a year's end the week, and the year it belongs to, cross over.
        assertEquals("1", HELPER.getWeekNo(date(2024, 12, 30)));
        assertEquals(2025, HELPER.getYear(date(2024, 12, 30)));
        // The reverse case: this Friday's week has its Thursday in the year before, so it is the
        // last week of that year, week 53.
        assertEquals("53", HELPER.getWeekNo(date(2021, 1, 1)));
        assertEquals(2020, HELPER.getYear(date(2021, 1, 1)));
    }

    @Test
    public void weeksStartOnMonday() {
        // Sunday 10 March to Monday 11 March is the next week; Monday to Sunday 17 March is the same one.
        assertEquals(1, HELPER.getCalendarWeekDifference(date(2024, 3, 11, 0), date(2024, 3, 10, 23)));
        assertEquals(0, HELPER.getCalendarWeekDifference(date(2024, 3, 17, 23), date(2024, 3, 11, 0)));
        // The difference is the first date's week minus the second's, so an earlier first date
        // gives -1.
        assertEquals(-1, HELPER.getCalendarWeekDifference(date(2024, 3, 10), date(2024, 3, 11)));
        // A week that spans New Year is still one week.
        assertEquals(0, HELPER.getCalendarWeekDifference(date(2025, 1, 5), date(2024, 12, 30)));

        Calendar endOfWeek = Calendar.getInstance();
        endOfWeek.setTime(HELPER.getEndOfWeekDate());
        // The end of the week must be the current week's Sunday, in its last hour, so it lies 0
        // weeks from now.
        assertEquals(Calendar.SUNDAY, endOfWeek.get(Calendar.DAY_OF_WEEK));
        assertEquals(23, endOfWeek.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, HELPER.getCalendarWeekDifference(endOfWeek.getTime(), new Date()));
    }

    @Test
    public void parsesIsoDatesFromTheServer() throws ParseException {
        assertEquals(1709649000000L, HELPER.getIsoFormattedDate("2024-03-05T14:30:00Z").getTime());
        // The offset is applied: 14:30 at +01:00 is 13:30 UTC, so this instant is the first one
        // less 3600000 ms, plus the 250 ms fraction.
        assertEquals(1709645400250L, HELPER.getIsoFormattedDate("2024-03-05T14:30:00.250+01:00").getTime());
        // A bare date is local midnight, so it stays on its day.
        assertEquals(date(1990, 3, 5, 0), HELPER.getIsoFormattedDate("1990-03-05"));
    }

    @Test(expected = ParseException.class)
    public void refusesTextThatIsNoDate() throws ParseException {
        HELPER.getIsoFormattedDate("5 March 2024");
    }

    @Test(expected = ParseException.class)
    public void refusesADateWithTrailingText() throws ParseException {
        // Only a whole match parses: text after the date makes parsing fail instead of being
        // ignored.
        HELPER.getIsoFormattedDate("2024-03-05 14:30");
    }
}
