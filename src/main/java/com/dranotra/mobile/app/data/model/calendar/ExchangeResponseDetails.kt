/*
 * An exchange's responses plus its approved user, which may be null; responses is a var and can be
 * reassigned.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExchangeResponseDetails(
    @SerializedName("approved_user") val approvedUser: User?,
    @SerializedName("responses") var responses: List<ExchangeResponse>
) : Serializable
