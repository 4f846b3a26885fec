// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): the real SDK needs an
// initialised FirebaseApp and the Firebase service. This one keeps what it is given: the recorded
// exceptions, the log lines, the user id and the custom keys.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }

    val recordedExceptions = mutableListOf<Throwable>()
    val logs = mutableListOf<String>()
    val customKeys = mutableMapOf<String, String>()
    var userIdentifier: String? = null
        private set

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }

    fun log(message: String) {
        logs.add(message)
    }

    fun setUserId(identifier: String) {
        userIdentifier = identifier
    }

    /**
     * Takes strings only, where the SDK's setCustomKey also takes booleans and numbers.
     */
    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }
}
