package com.dranotra.mobile.app.appstate

import com.google.firebase.crashlytics.FirebaseCrashlytics

class FACrashLogger {
    companion object {
        fun logException(exception: Throwable) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            // Recorded as a non-fatal report; the app keeps running.
            crashlytics.recordException(exception)
        }

        fun logMessage(message: String) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            // The message is only attached as a log line to the next report sent; it is not a
            // report by itself.
            crashlytics.log(message)
        }

        fun setUserIdentifier(userId: String) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setUserId(userId)
        }

        /**
         * Logs a custom exception with custom keys.
         *
         * These parameters are used as custom keys and are sent together with the exception to the crash analytics:
         * @param email: The email of the user where the exception occurred
         * @param module: The module from where the error occurred
         * @param method: The name of the method where the action was triggered
         * @param message: An optional description of the error
         * @param code: An optional code associated with the error
         * @param throwable: The actual error that occurred
         *
         */
        fun logCustomException(
            email: String? = null,
            module: String,
            method: String,
            message: String? = null,
            code: String? = "0",
            throwable: Throwable
        ) {
            // Custom keys are set on the shared Crashlytics instance and stay set after this call,
            // so later reports carry the last values written here until they are overwritten.
            val crashlytics = FirebaseCrashlytics.getInstance()

            // Setting custom attributes
            crashlytics.setCustomKey("email", email ?: "")
            // Null email and message become empty strings and a null code becomes "0", so every
            // key is overwritten on each call and no stale value from an earlier exception
            // remains.
            crashlytics.setCustomKey("module", module)
            // The method name is stored under the key "action", not "method".
            crashlytics.setCustomKey("action", method)
            crashlytics.setCustomKey("message", message ?: "")
            crashlytics.setCustomKey("code", code ?: "0")

            // log exception
            crashlytics.recordException(throwable)
        }
    }
}
