/*
 * Holds what one photo-grid cell needs to draw a photo or video, whether local or remote,
 * including its pixel size for choosing the cell's shape.
 */
package com.dranotra.mobile.app.module.timeline.composer

/**
 * A photo or video in a photo grid; a local one is a file picked on this device, not yet
 * uploaded.
 */
class MediaViewModel(
    val thumbnail: String?,
    val mediaURL: String?,
    val isVideo: Boolean,
    val isLocal: Boolean,
    val fileSize: Int? = null,
    val datumText: Int? = null,
    val durationMedia: String? = null,
    val width: Int = 0,
    val height: Int = 0
) {
    /**
     * Square media count as portrait, and so does media whose size was never given (both 0). For
     * example, 1920×1080 is landscape but 1080×1080 is not.
     */
    val isLandscape: Boolean
        get() = width > height
}
