/*
 * Draws an ImageSpan's drawable so that its middle lines up with the middle of the surrounding
 * glyphs.
 */
package com.dranotra.mobile.app.common.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * An inline icon centred on the text line instead of sitting on its baseline.
 */
class CenteredImageSpan(context: Context, @DrawableRes resourceId: Int) : ImageSpan(context, resourceId) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        val fontMetrics = paint.fontMetricsInt
        // The middle of the text's glyphs, measured from the baseline y.
        val transY = y + (fontMetrics.descent + fontMetrics.ascent) / 2 - drawable.bounds.height() / 2
        // With ascent -40, descent 10 and a 20-pixel drawable, transY is y - 15 - 10 = y - 25. The
        // icon then spans y-25 to y-5 around the glyphs' middle at y-15. Saving and restoring the
        // canvas keeps the shift from reaching later drawing.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
