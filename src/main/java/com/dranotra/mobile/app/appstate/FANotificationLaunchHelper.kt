package com.dranotra.mobile.app.appstate

import android.content.Intent
import android.os.Bundle
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.event.FANotificationEvent
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity

/**
 * Opens the app for a tapped push notification: the push data is stashed in the Application and
 * the splash screen boots the app from there, then hands the extras on to MainActivity.
 */
object FANotificationLaunchHelper {
    const val PUSH_TYPE_KEY = "push_type"
    const val PUSH_MESSAGE_ID_KEY = "push_message_id"
    const val PUSH_MESSAGE_ORG_ID_KEY = "push_message_org_id"
    const val PUSH_MESSAGE_NETWORK_ID_KEY = "push_message_network_id"
    const val PUSH_TRACK_NAME_KEY = "push_track_name"

    fun launchActivityForNotification(event: FANotificationEvent) {
        val pushStash = Bundle().apply {
            putString(PUSH_TYPE_KEY, event.pushType)
            putString(PUSH_MESSAGE_ID_KEY, event.pushId)
            putString(PUSH_MESSAGE_ORG_ID_KEY, event.organisationId)
            putString(PUSH_MESSAGE_NETWORK_ID_KEY, event.networkId)
            putString(PUSH_TRACK_NAME_KEY, event.trackName)
        }
        Application.getInstance().setPushStash(pushStash)

        val context = Application.getContext()
        val intent = Intent(context, SplashScreenActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
