// Stand-in for PhotoView (com.github.chrisbanes.photoview, which the registry does not serve): an
// ImageView that shows its picture fitted to the view and, while zoomable, zooms it by pinching or
// double tapping and pans the zoomed picture by dragging. A tap on the picture goes to the photo tap
// listener; with neither zoom nor listener, touches go to the views behind as for a plain ImageView.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max

/**
 * Zooms only about the view's centre and always fits the picture as FIT_CENTER does. The library
 * zooms about the pinch or tap point, flings, and honours other scale types.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private var zoomable = true
    private var photoTapListener: OnPhotoTapListener? = null
    private var zoom = 1f
    private var panX = 0f
    private var panY = 0f
    private var ready = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoom = (zoom * detector.scaleFactor).coerceIn(1f, 3f)
            updateMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val shown = displayRect() ?: return false
            // A tap off the picture is dropped, where the library hands it to an outside-photo tap
            // listener, which is absent here.
            if (!shown.contains(e.x, e.y)) return false
            photoTapListener?.onPhotoTap(this@PhotoView, (e.x - shown.left) / shown.width(), (e.y - shown.top) / shown.height())
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!zoomable) return false
            // Toggles between 1 and 2 times, where the library steps through its scales of 1, 1.75
            // and 3 by default.
            zoom = if (zoom > 1f) 1f else 2f
            updateMatrix()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!zoomable || zoom <= 1f) return false
            panX -= distanceX
            panY -= distanceY
            updateMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
        ready = true
    }

    fun setZoomable(zoomable: Boolean) {
        this.zoomable = zoomable
        if (!zoomable) {
            zoom = 1f
            updateMatrix()
        }
    }

    fun setOnPhotoTapListener(listener: OnPhotoTapListener?) {
        photoTapListener = listener
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Runs from ImageView's constructor too, before this class's fields are set.
        if (ready) updateMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!zoomable && photoTapListener == null) {
            return super.onTouchEvent(event)
        }
        if (zoomable) {
            scaleDetector.onTouchEvent(event)
        }
        gestureDetector.onTouchEvent(event)
        parent?.requestDisallowInterceptTouchEvent(zoom > 1f)
        return true
    }

    /** Where the picture is shown in the view, or null without one. */
    private fun displayRect(): RectF? {
        val d = drawable ?: return null
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        imageMatrix.mapRect(rect)
        return rect
    }

    /** Fits the picture to the view, zooms it about the view's centre and pans it, keeping the
     * view covered where the zoomed picture is larger than it. */
    private fun updateMatrix() {
        val d = drawable
        if (d == null || width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
            return
        }
        if (zoom <= 1f) {
            panX = 0f
            panY = 0f
        }
        val matrix = Matrix()
        val picture = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        matrix.setRectToRect(picture, RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        matrix.postScale(zoom, zoom, width / 2f, height / 2f)
        matrix.mapRect(picture)
        val slackX = max(0f, (picture.width() - width) / 2)
        val slackY = max(0f, (picture.height() - height) / 2)
        panX = panX.coerceIn(-slackX, slackX)
        panY = panY.coerceIn(-slackY, slackY)
        matrix.postTranslate(panX, panY)
        imageMatrix = matrix
    }
}
