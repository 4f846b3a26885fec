/*
 * Callback for a newly received chat message, where isSentBySelf defaults to false.
 */
package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.data.model.timeline.FAObject

interface ChatDataManagerDelegate {
    fun didReceiveNewMessage(message: FAObject<*>, isSentBySelf: Boolean = false)
}
