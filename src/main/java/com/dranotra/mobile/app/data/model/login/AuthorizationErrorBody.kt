/*
 * Holds an authorization error response parsed by Gson, and classifies it by comparing its type
 * string with the AuthorizationErrorType values.
 */
package com.dranotra.mobile.app.data.model.login

import com.google.gson.annotations.SerializedName

class AuthorizationErrorBody(
    @SerializedName("type") val type: String,
    @SerializedName("detail") val detail: String,
    @SerializedName("error_code") val errorCode: String,
    @SerializedName("error_info") val errorInfo: AuthorizationErrorInfo?,
    @SerializedName("status_code") val status_code: Int
) {
    /**
     * Both checks are exact, case-sensitive string matches, so a type the enum lacks makes both
     * return false.
     */
    fun isWrongCredentials() = type == AuthorizationErrorType.WRONG_CREDENTIALS.value

    fun isTooManyRequests() = type == AuthorizationErrorType.TOO_MANY_REQUESTS.value
}
