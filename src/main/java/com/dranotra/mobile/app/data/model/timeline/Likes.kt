package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One like (high five) of a message or comment; the user is looked up among the related users.
 */
class Likes(
    @SerializedName("user_id") val userId: String
) : Serializable
