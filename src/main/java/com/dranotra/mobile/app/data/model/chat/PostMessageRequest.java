/*
 * Body for posting a chat message that may also reply to another message, be scheduled, attach
 * files, carry a link preview or set up a poll. Fields are boxed types or objects, so unset ones
 * stay null, and by default Gson leaves null fields out of the JSON it writes.
 */
package com.dranotra.mobile.app.data.model.chat;

import com.dranotra.mobile.app.data.model.timeline.UrlData;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class PostMessageRequest {

    @SerializedName("message_id")
    public String repliedMessageId;

    @SerializedName("text")
    public String message;

    @SerializedName("is_important")
    public Boolean isImportant;

    @SerializedName("can_comment")
    public Boolean canComment;

    @SerializedName("publish_at")
    public Date publishAt;

    @SerializedName("files")
    public List<String> files;

    @SerializedName("link_preview")
    public UrlData linkPreview;

    @SerializedName("poll_question")
    public String pollQuestion;

    @SerializedName("poll_options")
    public List<String> pollOptions;

    @SerializedName("message_type")
    public String messageType;
}
