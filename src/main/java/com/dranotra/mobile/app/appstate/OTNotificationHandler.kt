/*
 * Turns the extra JSON payload of a tapped push notification into a FANotificationEvent and passes
 * it to FANotificationLaunchHelper.launchActivityForNotification. notificationOpened reads each
 * string field and turns empty values into null. It does nothing unless the payload has a "type"
 * key plus either "id" or "category_id". The companion object holds the push type strings.
 */
package com.dranotra.mobile.app.appstate

import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.event.FANotificationEvent
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal

/**
 * Handles notification click actions.
 *
 * Launches the matching screen for a [FANotificationEvent]
 */
class OTNotificationHandler : OneSignal.OSNotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenedResult?) {
        Logger.d("push", "Opened")
        val data = result?.notification?.additionalData

        // Delegate all the logic to "FANotificationLaunchHelper"
        if (data != null &&
            data.has("type") && (data.has("id") || data.has("category_id"))
        ) {
            // optString returns an empty string for a missing key, so each field maps empty to
            // null; a "type" key that is present but empty still passes the guard and gives a null
            // type.
            val type = data.optString("type").let { if (it.isNotEmpty()) it else null }
            // Prefers "id" and falls back to "category_id" only when "id" is missing or empty,
            // e.g. {"type":"course","category_id":"7"} gives id "7".
            val id = data.optString("id").let {
                if (it.isNullOrEmpty()) data.optString("category_id").let {
                    if (it.isNullOrEmpty()) null
                    else it
                } else it
            }

            val organisationId = data.optString("organisation_id")
                .let { if (it.isNotEmpty()) it else null }

            val networkId = data.optString("network_id")
                .let { if (it.isNotEmpty()) it else null }

            val trackName = data.optString("track_name")
                .let { if (it.isNotEmpty()) it else null }

            // result!! cannot throw here, because data is only non-null when result and its
            // notification are.
            FANotificationLaunchHelper.launchActivityForNotification(
                FANotificationEvent(
                    id,
                    organisationId,
                    networkId,
                    type,
                    trackName,
                    result!!.notification.body
                )
            )
        }
    }

    companion object {
        var PUSH_TYPE_MESSAGE: String = "message"
        var PUSH_TYPE_SCHEDULE: String = "schedule"
        var PUSH_TYPE_CONVERSATION: String = "conversation"
        var PUSH_TYPE_EXCHANGE: String = "exchange"

        // Push type for onboarding
        var PUSH_TYPE_ONBOARDING: String = "onboarding"
        var PUSH_TYPE_COURSE: String = "course"
        var PUSH_TYPE_SURVEY: String = "survey"
        var PUSH_TYPE_SURVEY_PUBLISHED: String = "survey_published"
        var PUSH_TYPE_SURVEY_REMINDER: String = "survey_reminder"
        var PUSH_TYPE_EVENT: String = "event"
        var PUSH_TYPE_ACCESS_REQUEST: String = "access_request"
        var PUSH_TYPE_FORM_SUBMISSION: String = "form_submission"

    }
}
