/*
 * Gson model of one notification: the ids of its source, parent, network and user, the activity
 * type string, text, creation time and seen/read flags, plus a meta block naming the creator.
 * NotificationType lists the known activity_type strings, but the type field stays a raw String
 * and nothing here maps it to an entry, so a value the enum lacks still parses.
 */
package com.dranotra.mobile.app.data.model.notification

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Two property names differ from their JSON keys: type reads activity_type and parentType reads
 * source_type. read is the only var, so it can be changed after parsing while seen stays as
 * received.
 */
class Notification(
        @SerializedName("id") val id: String,
        @SerializedName("source_id") val sourceId: String?,
        @SerializedName("activity_type") val type: String,
        @SerializedName("parent_id") val parentId: String,
        @SerializedName("network_id") val networkId: String?,
        @SerializedName("source_type") val parentType: String?,
        @SerializedName("text") val text: String,
        @SerializedName("user_id") val userId: String,
        @SerializedName("created_at") val createdAt: Date,
        @SerializedName("seen") val seen: Boolean,
        @SerializedName("is_read") var read: Boolean,
        @SerializedName("meta") val meta: NotificationMeta
) {
    /**
     * Display data for the notification; otherCount comes already formatted as a string, not as a
     * number.
     */
    class NotificationMeta(
            @SerializedName("text") val text: String,
            @SerializedName("creator") val creator: NotificationCreator,
            @SerializedName("other_count_string") val otherCount: String
    )

    /**
     * Only the creator's id and full name are read from the JSON.
     */
    class NotificationCreator(
            @SerializedName("id") val id: String,
            @SerializedName("full_name") val fullName: String
    )

    /**
     * Each entry's text equals an activity_type value; compare against text, not the entry name,
     * since a name such as HighFive differs from its string.
     */
    enum class NotificationType(val text: String) {
        ScheduleCreated("schedule_created"),
        CommentCreated("comment_created"),

        // Exchange
        ExchangeCreated("exchange_created"),
        ExchangeAccepted("exchange_accepted"),
        ExchangeApproved("exchange_approved"),
        ExchangeRemoved("exchange_removed"),
        ExchangeCommentCreated("exchange_comment_created"),

        // Onboarding
        OnboardingCategoryAvailable("new_onboarding_category_available"),
        OnboardingReminder("onboarding_reminder"),

        // Group Chat
        AddedToGroupChat("added_to_groupchat"),

        // HighFive
        HighFive("highfive_added"),
        HighFiveMention("highfive_added_for_mention"),

        WelcomeMessage("welcome_message_created"),
        BirthdayToday("birthdays_today"),

        // Learning
        NewCourse("new_course"),
        CourseAlmostDue("course_almost_due"),

        // Surveys
        SurveyPublished("survey_published"),
        SurveyReminder("survey_reminder"),

        // Events
        EventUsersInvited("event_users_invited"),
        EventAvailabilityReminder("event_availability_reminder"),
        EventCanceled("event_canceled"),
        EventMessageCreated("event_message_created"),
        EventTimeUpdated("event_time_updated"),
        EventStartingReminder("event_starting_reminder"),

        // Forms
        FormSubmissionStatusUpdated("form_submission_status_updated")
    }
}
