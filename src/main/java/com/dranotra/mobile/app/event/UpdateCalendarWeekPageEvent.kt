/*
 * Field-less marker class; nothing but its type reaches the receiver.
 */
package com.dranotra.mobile.app.event

class UpdateCalendarWeekPageEvent
