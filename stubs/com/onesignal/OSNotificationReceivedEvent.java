// Stand-in for OneSignal's com.onesignal.OSNotificationReceivedEvent (see OneSignal.java): the
// receiving handler completes it with the notification to show, or with null to show none.
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    boolean completed;
    OSNotification completedWith;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public void complete(OSNotification notification) {
        completed = true;
        completedWith = notification;
    }
}
