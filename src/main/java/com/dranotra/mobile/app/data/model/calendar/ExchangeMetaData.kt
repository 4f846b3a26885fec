/*
 * Gson model of optional exchange metadata: the users who rejected or approved it and where it was
 * created; every field may be null.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

data class ExchangeMetaData(
    @SerializedName("rejected_user")
    val rejectedUser: User? = null,

    @SerializedName("approved_user")
    val approvedUser: User? = null,

    @SerializedName("created_in")
    val createdIn: ExchangeCreatedIn? = null
)
