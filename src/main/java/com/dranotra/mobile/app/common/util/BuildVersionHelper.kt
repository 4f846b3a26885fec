/*
 * Runs a lambda only when the device API level is at least Q (29) or M (23), returning null
 * otherwise, while checkSDK picks one of two branches at Q.
 */
package com.dranotra.mobile.app.common.util

import android.os.Build

fun <T> sdk29AndUp(onSdk29: () -> T): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        onSdk29()
    } else null
}

fun <T> sdk23AndUp(onSdk23: () -> T): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        onSdk23()
    } else null
}

fun checkSDK(
    onSdk29AndUp: () -> Unit,
    onSdk28AndLower: () -> Unit
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        onSdk29AndUp()
    } else {
        onSdk28AndLower()
    }
}
