/*
 * Kinds of parent an object can belong to, parsed from API text and turned into a plural path
 * segment by toText.
 */
package com.dranotra.mobile.app.data.model.common;

import com.google.gson.annotations.SerializedName;

public enum ParentType {
    
    @SerializedName("conversation") Conversation("conversation"),
    @SerializedName("network") Network("network"),
    @SerializedName("organisation") Organisation("organisation"),
    @SerializedName("team") Team("team"),
    @SerializedName("channel") Channel("channel"),
    @SerializedName("audience") Audience("audience"),
    @SerializedName("event") Event("event");

    private String text;

    ParentType(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Matches by substring, not equality, and returns the first constant in declaration order, so
     * "conversations" and "/teams/12" parse as Conversation and Team; null or no match gives null.
     */
    public static ParentType fromString(String text) {
        if (text != null) {
            for (ParentType type : ParentType.values()) {
                if (text.contains(type.text)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Channel and Audience have no mapping and give an empty string.
     */
    public String toText() {
        if (this == Conversation) return "conversations";
        if (this == Network) return "networks";
        if (this == Team) return "teams";
        if (this == Organisation) return "organisations";
        if (this == Event) return "event";
        return "";
    }
}
