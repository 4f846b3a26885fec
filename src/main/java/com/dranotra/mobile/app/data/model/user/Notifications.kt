/*
 * Holds four notification and email preference flags, each bound by Gson to a snake_case JSON key;
 * it is Java Serializable, and only the comment flag is read-only.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Notifications(
    @field:SerializedName("enabled_comment_notifications")
    val enabledCommentNotifications: Boolean,
    @field:SerializedName("enabled_flexchange_notifications")
    var enabledFlexchangeNotifications: Boolean,
    @field:SerializedName("enabled_weekly_update")
    var enabledWeeklyUpdate: Boolean,
    @field:SerializedName("enabled_access_request_emails")
    var enabledAccessRequestEmails: Boolean
) : Serializable
