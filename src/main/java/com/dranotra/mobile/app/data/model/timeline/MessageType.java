/*
 * Lists the three feed message types. @SerializedName maps each JSON string to its constant, and
 * the same string is stored in text for getText.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum MessageType implements Serializable {
    @SerializedName("organisation_message")
    OrganizationMessage("organisation_message"),
    @SerializedName("default_message")
    DefaultMessage("default_message"),
    @SerializedName("welcome_message")
    WelcomeMessage("welcome_message");
    private String text;

    MessageType(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Returns a fixed string per constant. For OrganizationMessage it is spelled with a z, unlike
     * getText, so a caller must use whichever matches the value it compares against.
     */
    public String toText() {
        if (this == MessageType.OrganizationMessage) {
            return "organization_message";
        } else if (this == MessageType.DefaultMessage) {
            return "default_message";
        } else if (this == MessageType.WelcomeMessage) {
            return "welcome_message";
        } else {
            return "";
        }
    }
}
