// Stand-in for OneSignal's com.onesignal.OSNotification (see OneSignal.java): a push notification's
// body and its additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    private final JSONObject additionalData;
    private final String body;

    public OSNotification(JSONObject additionalData, String body) {
        this.additionalData = additionalData;
        this.body = body;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    public String getBody() {
        return body;
    }
}
