// Stand-in for the OneSignal push SDK (com.onesignal): the real one needs the OneSignal service, an
// app id and Firebase Cloud Messaging. This one keeps the consent, the external user id and whether
// push is disabled, and the handlers: the opened handler set with setNotificationOpenedHandler, and
// the receiving handler named, as for the real SDK, by the application's meta-data
// "com.onesignal.NotificationServiceExtension". A test or the app sets a push off with
// receiveNotification, which runs the receiving handler and keeps the notification it lets through
// as shown, and taps a shown one with openNotification, which runs the opened handler.
package com.onesignal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OneSignal {

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    private static boolean userConsent;
    private static String externalUserId;
    private static boolean pushDisabled;
    private static OSNotificationOpenedHandler notificationOpenedHandler;
    private static final List<OSNotification> shownNotifications = new ArrayList<>();

    public static void provideUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static boolean userProvidedPrivacyConsent() {
        return userConsent;
    }

    public static void setExternalUserId(String externalId) {
        externalUserId = externalId;
    }

    public static String getExternalUserId() {
        return externalUserId;
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }

    public static boolean isPushDisabled() {
        return pushDisabled;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    public static List<OSNotification> getShownNotifications() {
        return shownNotifications;
    }

    /**
     * Delivers a push with this body and additional data. Returns the notification that is shown,
     * or null when push is disabled or the receiving handler completes with null (or not at all).
     */
    public static OSNotification receiveNotification(Context context, String body, JSONObject additionalData) throws Exception {
        if (pushDisabled) {
            return null;
        }
        OSNotification notification = new OSNotification(additionalData, body);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String extension = metaData == null ? null : metaData.getString("com.onesignal.NotificationServiceExtension");
        if (extension == null) {
            event.complete(notification);
        } else {
            OSRemoteNotificationReceivedHandler handler =
                    (OSRemoteNotificationReceivedHandler) Class.forName(extension).getDeclaredConstructor().newInstance();
            handler.remoteNotificationReceived(context.getApplicationContext(), event);
        }
        if (!event.completed || event.completedWith == null) {
            return null;
        }
        shownNotifications.add(event.completedWith);
        return event.completedWith;
    }

    /** Taps a shown notification: it leaves the shown list and goes to the opened handler. */
    public static void openNotification(OSNotification notification) {
        shownNotifications.remove(notification);
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(notification));
        }
    }
}
