/*
 * Holds four float measures of elapsed time, in seconds, minutes, hours and days, which are set
 * together in the constructor and only read through getters. It is Serializable so that the
 * serializable TimelineViewModel holding one can be serialized along with it.
 */
package com.dranotra.mobile.app.module.timeline.feed;

import java.io.Serializable;

public class TimeBreakDown implements Serializable {

    private float secondsAgo;
    private float minutesAgo;
    private float hoursAgo;
    private float daysAgo;

    public TimeBreakDown(float secondsAgo, float minutesAgo, float hoursAgo, float daysAgo) {
        this.secondsAgo = secondsAgo;
        this.minutesAgo = minutesAgo;
        this.hoursAgo = hoursAgo;
        this.daysAgo = daysAgo;
    }

    public float getSecondsAgo() {
        return secondsAgo;
    }

    public float getMinutesAgo() {
        return minutesAgo;
    }

    public float getHoursAgo() {
        return hoursAgo;
    }

    public float getDaysAgo() {
        return daysAgo;
    }
}
