/*
 * Passes debug, warning and error messages to Android's Log under the caller's tag, as static
 * methods so Java code can call them directly.
 */
package com.dranotra.mobile.app.common

import android.util.Log

/**
 * The app's log, written to Logcat under the caller's tag.
 */
object Logger {

    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun w(tag: String, throwable: Throwable) {
        Log.w(tag, throwable)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
