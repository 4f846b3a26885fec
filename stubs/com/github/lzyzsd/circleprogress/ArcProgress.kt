// Stand-in for circleprogress's ArcProgress (com.github.lzyzsd.circleprogress). The served
// circleprogress 1.1.0 takes its progress as an Int only, while the app sets it and animates it as a
// Float. An open arc, drawn in the unfinished colour and, over the share of progress out of 100, in
// the finished colour, with the rounded progress and a percent sign in its middle.
package com.github.lzyzsd.circleprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min
import kotlin.math.roundToInt

class ArcProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * No XML attributes are read, so the stroke, arc angle, maximum and colours stay fixed, where
     * the library sets them from its arc_ attributes. Nor is its bottom text drawn.
     */
    private val strokeWidth = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@ArcProgress.strokeWidth
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val unfinishedStrokeColor = Color.rgb(204, 204, 204)
    private val arcAngle = 270f
    private val max = 100f

    var finishedStrokeColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    var progress = 0f
        set(value) {
            field = value.coerceIn(0f, max)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2 + strokeWidth / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2 + strokeWidth / 2
        val oval = RectF(left, top, left + size - strokeWidth, top + size - strokeWidth)
        val start = 270f - arcAngle / 2
        paint.color = unfinishedStrokeColor
        canvas.drawArc(oval, start, arcAngle, false, paint)
        paint.color = finishedStrokeColor
        canvas.drawArc(oval, start, arcAngle * progress / max, false, paint)
        textPaint.color = finishedStrokeColor
        textPaint.textSize = size / 4
        canvas.drawText("${progress.roundToInt()}%", oval.centerX(), oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
