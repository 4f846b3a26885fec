/*
 * One user's response to an exchange; isApproved may be null, giving three states, while response
 * is always present.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExchangeResponse(
    @SerializedName("is_approved") val isApproved: Boolean?,
    @SerializedName("response") val response: Boolean,
    @SerializedName("user") val user: User
) : Serializable
