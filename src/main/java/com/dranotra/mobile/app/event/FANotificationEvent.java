/*
 * Immutable description of a push notification: its id, type, body, organisation, network and
 * track name. The one-argument constructor fills only the type and uses fixed defaults for the
 * rest.
 */
package com.dranotra.mobile.app.event;

public class FANotificationEvent {
    public final String pushId;
    public final String pushType;
    public final String body;
    public final String organisationId;
    public final String networkId;
    public final String trackName;

    /**
     * Defaults are pushId "0", an empty body and organisation, and a null network and track name,
     * so readers of those two fields must allow for null.
     */
    public FANotificationEvent(String pushType) {
        this.pushId = "0";
        this.pushType = pushType;
        this.body = "";
        this.organisationId = "";
        this.networkId = null;
        this.trackName = null;
    }

    public FANotificationEvent(String pushId, String organisationId, String networkId, String pushType, String trackName, String body) {
        this.pushId = pushId;
        this.pushType = pushType;
        this.body = body;
        this.organisationId = organisationId;
        this.networkId = networkId;
        this.trackName = trackName;
    }
}
