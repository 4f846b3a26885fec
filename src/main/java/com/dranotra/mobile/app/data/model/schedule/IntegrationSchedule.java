/*
 * Wraps one shift from an integration schedule, parsed by Gson, and derives calendar values from
 * its start time. getWeek and getYear together give the week identifiers used to group shifts by
 * week. getShiftType buckets the start hour, and getBreakDuration turns the "H:MM" break text into
 * minutes. getPeriodString formats the Monday-to-Sunday span of the shift's week. Every derived
 * method reads start_time, so start_time must be set before any of them is called.
 */
package com.dranotra.mobile.app.data.model.schedule;

import com.dranotra.mobile.app.data.model.user.Function;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IntegrationSchedule {
    @SerializedName("id")
    String id;

    @SerializedName("start_time")
    Date start_time;

    @SerializedName("end_time")
    Date end_time;

    @SerializedName("function")
    Function function;

    @SerializedName("week")
    int week;

    @SerializedName("break")
    String breakTime;

    int year;

    public String getId() {
        if(id != null)
            return id;
        // Without an id, the start time in epoch milliseconds stands in as the id, so two shifts
        // that start at the same instant get the same id.
        return String.valueOf(start_time.getTime());
    }

    public int getWeek() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // The week is counted from Monday in the default locale, which can change the week number
        // near a weekend compared with the locale's own first day.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(getStart_time());
        int weekNumber = cal.get(Calendar.WEEK_OF_YEAR);
        return weekNumber;
    }

    public ShiftType getShiftType() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getStart_time());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // An hour from 7 through 11 gives MORNING and 12 through 17 gives DAY. Anything else,
        // including 0 through 6, gives NIGHT, so a 06:30 start counts as NIGHT.
        if (hour > 6 && hour < 12) {
            return ShiftType.MORNING;
        } else if (hour >= 12 && hour < 18) {
            return ShiftType.DAY;
        } else {
            return ShiftType.NIGHT;
        }
    }

    public Function getFunction() {
        return function;
    }

    public Date getStart_time() {
        return start_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public Integer getBreakDuration() {
        // The break text must be non-null. "1:30" splits into ["1","30"] and gives 60*1+30 = 90
        // minutes. Text with no colon gives 0.
        String[] breaker = getBreakTime().split(":");
        if (breaker.length > 1)
            return 60 * Integer.parseInt(breaker[0]) + Integer.parseInt(breaker[1]);
        else
            return 0;
    }

    public String getBreakTime() {
        return breakTime;
    }

    public int getYear() {
        Calendar today = Calendar.getInstance();
        int yearToday = today.get(Calendar.YEAR);
        int weekToday = today.get(Calendar.WEEK_OF_YEAR);

        Calendar compare = Calendar.getInstance();
        compare.setTime(getStart_time());

        int year = compare.get(Calendar.YEAR);
        int week = compare.get(Calendar.WEEK_OF_YEAR);
        int month = compare.get(Calendar.MONTH);

        // A December start whose WEEK_OF_YEAR has already wrapped to a low number belongs to the
        // next year's week. Example: today is in week 50 and the start falls in late December in
        // week 1; since 1 < 50, the year is incremented.
        if(week < weekToday && year == yearToday && month == 11) {
            year++;
        }

        return year;
    }

    public String getWeekIdentifier() {
        return getYear() + "-" + getWeek();
    }

    public Integer getWeekYearIdentifier() {
        // Packs year and week into one sortable number. For year Y and week 7 this gives Y*100+7,
        // so identifiers order by year first and then by week.
        return getYear() * 100 + getWeek();
    }

    public String getPeriodString() {
        Calendar currentDate = Calendar.getInstance();
        SimpleDateFormat smf = new SimpleDateFormat("dd MMM", Locale.getDefault());
        SimpleDateFormat lng = new SimpleDateFormat("dd MMMM", Locale.getDefault());

        Calendar firstDay = Calendar.getInstance();
        firstDay.setFirstDayOfWeek(Calendar.MONDAY);
        firstDay.setTime(getStart_time());
        Calendar firstDayOfWeek = (Calendar)firstDay.clone();

        // Java's % keeps the dividend's sign, and the -7 keeps the offset between -6 and 0, so the
        // date only moves back. Wednesday (4) gives (2-4-7)%7 = -2, Monday gives 0 and Sunday (1)
        // gives -6, and each lands on Monday.
        firstDayOfWeek.add(Calendar.DAY_OF_WEEK, (firstDayOfWeek.getFirstDayOfWeek() - firstDayOfWeek.get(Calendar.DAY_OF_WEEK) - 7) % 7);
        Calendar lastDay = (Calendar)firstDayOfWeek.clone();
        // Six days after that Monday is the Sunday that ends the week.
        lastDay.add(Calendar.DAY_OF_YEAR, 6);

        Integer firstDayOfWeekYear = firstDayOfWeek.get(Calendar.YEAR);
        Integer currentDateYear = currentDate.get(Calendar.YEAR);

        // If this is next year
        if(firstDayOfWeek.get(Calendar.YEAR) > currentDate.get(Calendar.YEAR)) {
            // The year is added to the end date only when the week starts in a later calendar year
            // than today.
            lng = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        }

        // Produces text such as "dd MMM - dd MMMM", where the start uses the short month name and
        // the end uses the long one.
        String week = smf.format(firstDayOfWeek.getTime()) + " - " + lng.format(lastDay.getTime());
        return week;

    }

    public void setYear(int year) {
        this.year = year;
    }
}
