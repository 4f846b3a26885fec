/*
 * Field-less marker class; its type alone is the whole message.
 */
package com.dranotra.mobile.app.event

class UpdateCalendarFilterEvent
