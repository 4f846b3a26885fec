// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes.photoview, see PhotoView.kt):
// a tap on the photo, at x and y as fractions of its shown width and height.
package com.github.chrisbanes.photoview

import android.widget.ImageView

fun interface OnPhotoTapListener {
    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}
