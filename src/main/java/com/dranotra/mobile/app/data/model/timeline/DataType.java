/*
 * Maps each JSON type key, through SerializedName, to the Java type its payload is parsed into.
 * DeserializerJson reads getType from a TimelineV2's data type to pick the class for the "data"
 * element. Most message kinds share Timeline.class, while "exchange" and "topic" have their own
 * classes.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public enum DataType {
    @SerializedName("default_message")
    Timeline(Timeline.class),

    @SerializedName("birthday_message")
    Birthday(Timeline.class),

    @SerializedName("welcome_message")
    NewMember(Timeline.class),

    /**
     * Fully qualified to separate the calendar Exchange class from this enum's own Exchange
     * constant.
     */
    @SerializedName("exchange")
    Exchange(com.dranotra.mobile.app.data.model.calendar.Exchange.class),

    @SerializedName("schedule_message")
    Schedule(Timeline.class),

    @SerializedName("topic")
    Team(Team.class),

    @SerializedName("welcome")
    OnboardingWelcome(Timeline.class),

    @SerializedName("integration")
    OnboardingIntegration(Timeline.class),

    @SerializedName("profile_picture")
    OnboardingProfilePicture(Timeline.class),

    @SerializedName("birthday")
    OnboardingBirthday(Timeline.class),

    @SerializedName("phone_number")
    OnboardingPhoneNumber(Timeline.class),

    @SerializedName("poll_message")
    Poll(Timeline.class);


    /**
     * Java type given to Gson when the payload of this kind is parsed.
     */
    Type type;
    DataType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
