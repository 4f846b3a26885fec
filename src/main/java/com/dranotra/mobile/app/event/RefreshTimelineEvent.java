/*
 * Marker class with no fields; instances carry no data beyond their type.
 */
package com.dranotra.mobile.app.event;

public class RefreshTimelineEvent {}
