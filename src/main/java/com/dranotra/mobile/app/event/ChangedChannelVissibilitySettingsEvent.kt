/*
 * Marker class with no fields; receivers learn nothing beyond its type.
 */
package com.dranotra.mobile.app.event

class ChangedChannelVissibilitySettingsEvent
