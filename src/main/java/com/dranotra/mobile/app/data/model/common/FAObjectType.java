/*
 * Maps each object type name sent by the API to the Java type its payload is parsed into. Gson
 * reads and writes the constants by their @SerializedName strings, and getType gives the class to
 * hand to the parser for that payload. Several names share one class: "message",
 * "private_message", "update" and "create_welcome_message" all parse as MessageObject.
 */
package com.dranotra.mobile.app.data.model.common;

import com.dranotra.mobile.app.data.model.calendar.Exchange;
import com.dranotra.mobile.app.data.model.chat.MessageObject;
import com.dranotra.mobile.app.data.model.chat.PollObject;
import com.dranotra.mobile.app.data.model.timeline.Attachment;
import com.dranotra.mobile.app.data.model.timeline.FeedMessage;
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

public enum FAObjectType implements Serializable {

    @SerializedName("message") Message(MessageObject.class),
    @SerializedName("exchange") Exchange(Exchange.class),
    @SerializedName("feed_message") FeedMessage(FeedMessage.class),
    @SerializedName("private_message") PrivateMessage(MessageObject.class),
    @SerializedName("organisation_message") OrganisationMessage(FeedMessage.class),
    @SerializedName("welcome_message") WelcomeMessage(FeedMessage.class),
    @SerializedName("attachment") Attachment(Attachment.class),
    @SerializedName("other_attachment") OtherAttachment(Attachment.class),
    @SerializedName("poll") Poll(PollObject.class),
    @SerializedName("onboarding_academy") OnboardingAcademy(FeedMessage.class),
    @SerializedName("onboarding_academy_module") OnboardingAcademyModule(FeedMessage.class),
    @SerializedName("update") Update(MessageObject.class),
    @SerializedName("create_welcome_message") CreateWelcomeMessage(MessageObject.class),
    @SerializedName("conversation_activity") ConversationActivtyMessage(ConversationActivityRawData.class);

    /**
     * Set once per constant in the constructor; it is held as a Type, so a caller can pass it
     * straight to Gson's fromJson(String, Type).
     */
    private Type type;

    FAObjectType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
