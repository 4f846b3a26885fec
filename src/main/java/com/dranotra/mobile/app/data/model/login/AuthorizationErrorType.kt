/*
 * Wire strings for the error types that AuthorizationErrorBody checks against.
 */
package com.dranotra.mobile.app.data.model.login

enum class AuthorizationErrorType(val value: String) {
    WRONG_CREDENTIALS("wrong_credentials"),
    TOO_MANY_REQUESTS("too_many_requests"),
}
