/*
 * Time-of-day buckets that IntegrationSchedule.getShiftType picks from a shift's start hour.
 */
package com.dranotra.mobile.app.data.model.schedule;

public enum ShiftType {
    MORNING,
    DAY,
    NIGHT,
}
