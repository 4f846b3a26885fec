/*
 * Marker class without fields; the type alone is the signal.
 */
package com.dranotra.mobile.app.event

class NotificationCountUpdateLocalEvent
