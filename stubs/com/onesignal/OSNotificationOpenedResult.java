// Stand-in for OneSignal's com.onesignal.OSNotificationOpenedResult (see OneSignal.java): what the
// opened handler gets when a shown notification is tapped.
package com.onesignal;

public class OSNotificationOpenedResult {
    private final OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
