package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A function (role) within an organisation; isMember tells whether the current user holds it.
 */
class Function(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("organisation_id") val organizationId: String,
    @SerializedName("is_member") val isMember: Boolean
) : Serializable
