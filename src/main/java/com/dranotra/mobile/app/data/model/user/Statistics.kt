/*
 * Serializable holder for like and message counts, which Gson reads as strings rather than
 * numbers.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Statistics(
        @SerializedName("likes_count") val likesCount: String,
        @SerializedName("messages_count") val messageCount: String
) : Serializable
