/*
 * Formats the time elapsed between two dates as a compact relative label, in two styles that share
 * one set of millisecond constants. Both methods return null when either date is null. Both use
 * integer division, so values round down to whole units.
 */
package com.dranotra.mobile.app.data.util;

import java.util.Date;

public abstract class DateDifference {

    private static final long SECOND = 1000;
    private static final long MINUTE = SECOND * 60;
    private static final long HOUR = MINUTE * 60;
    private static final long DAY = HOUR * 24;
    private static final long WEEK = 7 * DAY;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    public static String getDateDifferenceAsString(Date from, Date to) {

        if (from == null || to == null) {
            return null;
        }

        long difference = to.getTime() - from.getTime();

        // Zero and negative differences, where to precedes from, also land here and give "1s".
        if (difference <= SECOND) {
            return "1s";
        } else if (difference < MINUTE) {
            return (difference / SECOND) + "s";
        } else if (difference < MINUTE * 2) {
            return "1m";
        } else if (difference < HOUR) {
            return (difference / MINUTE) + "m";
        } else if (difference < DAY) {
            return (difference / HOUR) + "u";
        } else if (difference < DAY * 2) {
            return "1d";
        } else if (difference < WEEK) {
            return (difference / DAY) + "d";
        } else if (difference < WEEK * 2) {
            return "1w";
        } else if (difference < YEAR) {
            return (difference / WEEK) + "w";
        } else {
            return (difference / YEAR) + "j";
        }
    }

    public static String getShortDateDifferenceAsString(Date from, Date to) {

        if (from == null || to == null) {
            return null;
        }

        long difference = to.getTime() - from.getTime();

        if (difference <= SECOND) {
            return "1 sec.";
        } else if (difference < MINUTE) {
            return (difference / SECOND) + "sec.";
        } else if (difference < HOUR) {
            return (difference / MINUTE) + "min.";
        } else if (difference < DAY) {
            return (difference / HOUR) + "u";
        } else if (difference < WEEK) {
            return (difference / DAY) + "d";
        } else if (difference < YEAR) {
            return (difference / WEEK) + "w";
        } else {
            return (difference / YEAR) + "y";
        }
    }

}
