/*
 * Request body whose action defaults to "clear_unreads", so a new instance needs no setup.
 */
package com.dranotra.mobile.app.data.model.common;

import com.google.gson.annotations.SerializedName;

public class PostClearNotificationsRequest {

    @SerializedName("action")
    public String action = "clear_unreads";
}
