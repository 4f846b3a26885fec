/*
 * Marker class with no fields; only its type carries any information.
 */
package com.dranotra.mobile.app.event

class AccessRequestsRefreshEvent
