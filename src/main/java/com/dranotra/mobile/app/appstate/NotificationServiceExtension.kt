package com.dranotra.mobile.app.appstate

import android.content.Context

import com.dranotra.mobile.app.Application
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal

// Decides whether a received remote notification is shown: only for logged-in users while the app is not in the foreground
class NotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {
    override fun remoteNotificationReceived(context: Context?, notificationReceivedEvent: OSNotificationReceivedEvent?) {
        // Without the application context the user state cannot be checked, so the notification is
        // shown unchanged.
        val app = context as? Application
        if (app == null) {
            notificationReceivedEvent?.complete(notificationReceivedEvent?.notification)
            return
        }

        // Shown only when a user is logged in and the app is in the background; while in the
        // foreground it is suppressed.
        val allowPlayNotificationSound = app.model.userDataManager.isLoggedIn() && !app.appInForeground

        if (allowPlayNotificationSound) {
            // The event must be completed on every path, with either the notification or null,
            // before the handler returns.
            notificationReceivedEvent?.complete(notificationReceivedEvent.notification)
        } else {
            // Complete with null means don't show a notification.
            notificationReceivedEvent?.complete(null)
        }
    }
}
