/*
 * Models an access request that Gson fills by mapping snake_case JSON keys onto camelCase
 * properties. Being Serializable, it needs serializable Network and Function types for Java
 * serialization to work.
 */
package com.dranotra.mobile.app.data.model.access_requests

import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class UserAccessRequest (

    @SerializedName("id") val id: String,
    @SerializedName("organisation_id") val organisationId: String,
    @SerializedName("is_approved") val isApproved: Boolean?,
    @SerializedName("email") val email: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("network") val network: Network,
    @SerializedName("function") val function: Function,
    @SerializedName("created_at") val createdAt: Date,
    @SerializedName("updated_at") val updatedAt: Date

) : Serializable{

    fun getFullName(): String {
        // Joins with one space, e.g. "Ana" and "Lee" give "Ana Lee"; an empty first name leaves a
        // leading space.
        return String.format("%s %s", firstName, lastName)
    }

}
