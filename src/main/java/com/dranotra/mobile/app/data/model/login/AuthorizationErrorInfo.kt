/*
 * Gson model of the counters carried in an authorization error's error_info object.
 */
package com.dranotra.mobile.app.data.model.login

import com.google.gson.annotations.SerializedName

class AuthorizationErrorInfo(
    @SerializedName("attempts_remaining") val attemptsRemaining: Int,
    @SerializedName("remaining_minutes") val remainingMinutes: Int
)
