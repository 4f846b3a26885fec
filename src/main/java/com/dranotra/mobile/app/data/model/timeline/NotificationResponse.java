/*
 * Fixes the item type to Notification, so Gson needs no type token, unlike the generic page
 * classes.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.dranotra.mobile.app.data.model.notification.Notification;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the notification centre: "data" holds the notifications, "meta" the cursor and the
 * users they name.
 */
public class NotificationResponse {
    @SerializedName("meta")
    Meta meta;

    @SerializedName("data")
    List<Notification> notifications;

    public Meta getMeta() {
        return meta;
    }

    /**
     * Null when "data" is absent; an empty page gives an empty list.
     */
    public List<Notification> getNotifications() {
        return notifications;
    }
}
