/*
 * Registers a single-permission request for an activity or fragment and maps the boolean result to
 * the granted or denied callback. These calls only register; the caller must keep the returned
 * launcher and call launch with a permission name. Registration must happen before the host is
 * started, e.g. in field initialization or onCreate.
 */
@file:JvmName("PermissionsHelperKt")

package com.dranotra.mobile.app.common.util

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

fun requestPermission(
    activity: ComponentActivity,
    granted: () -> Unit,
    denied: () -> Unit
): ActivityResultLauncher<String> {
    return activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            granted()
        } else {
            denied()
        }
    }
}

fun requestPermission(
    fragment: Fragment,
    granted: () -> Unit,
    denied: () -> Unit
): ActivityResultLauncher<String> {
    return fragment.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            granted()
        } else {
            denied()
        }
    }
}
