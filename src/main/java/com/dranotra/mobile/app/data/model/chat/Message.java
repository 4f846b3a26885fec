/*
 * Gson model of one chat message; the JSON "text" lands in body, and the "created_by" object is
 * parsed into a nested User.
 */
package com.dranotra.mobile.app.data.model.chat;

import com.dranotra.mobile.app.data.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Message {

    @SerializedName("id")
    public String id;

    @SerializedName("conversation_id")
    public String conversationId;

    @SerializedName("text")
    public String body;

    @SerializedName("created_by")
    public User sender;

    @SerializedName("created_at")
    public Date timestamp;
}
