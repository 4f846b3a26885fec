/*
 * Holds a message count in a var, so any holder can change it.
 */
package com.dranotra.mobile.app.event

class UpdateScheduledMessagesEvent (
    var noOfMessagesEvent: Int)
