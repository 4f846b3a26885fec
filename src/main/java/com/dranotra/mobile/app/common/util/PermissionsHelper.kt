/*
 * Holds permission names for camera, calendar and storage. STORAGE is chosen once, when the
 * companion is initialized: read access on API 29 and up, write access below. CALENDAR_ALL lists
 * read before write.
 */
package com.dranotra.mobile.app.common.util

import android.Manifest
import android.os.Build

class PermissionsHelper {
    companion object {
        const val CAMERA = Manifest.permission.CAMERA
        const val CALENDAR_WRITE = Manifest.permission.WRITE_CALENDAR
        const val CALENDAR_READ = Manifest.permission.READ_CALENDAR
        val STORAGE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Manifest.permission.READ_EXTERNAL_STORAGE
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

        val CALENDAR_ALL = arrayOf(CALENDAR_READ, CALENDAR_WRITE)
    }
}
