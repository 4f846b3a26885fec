/*
 * Draws an avatar in two layers: Glide loads the photo into the image drawable, and while that
 * drawable is null, onDraw paints the stored initials instead. Each showAvatar call first cancels
 * any earlier Glide request for this view, so a late result from a previous binding can't replace
 * the new avatar. The placeholder form clears the initials, so its resource or photo always goes
 * through the normal image drawing.
 */
package com.dranotra.mobile.app.common.view.avatar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import kotlin.math.min

/**
 * Round avatar: the photo when there is one, otherwise the initials in white on a circle of the
 * main colour. The initials also show while the photo loads and when it fails to load.
 */
class FlexAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private var initials: String? = null

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The colour is read once, when the view is built; the layout preview uses the colour
        // resource instead.
        color = if (isInEditMode) ContextCompat.getColor(context, R.color.colorPrimary) else ColorUtil.getMainColor()
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * A blank url leaves only the initials.
     */
    fun showAvatar(initials: String?, url: String?) {
        this.initials = initials
        Glide.with(this).clear(this)
        // Dropping the old drawable is what lets onDraw fall back to the initials. No error image
        // is given, so a failed load leaves the drawable null.
        setImageDrawable(null)
        if (!url.isNullOrBlank()) {
            Glide.with(this).load(GlideSignedUrl(url)).circleCrop().into(this)
        }
        // Forces a redraw even when the drawable was already null and only the initials changed.
        invalidate()
    }

    /**
     * The placeholder shows until the photo is loaded, and stays when there is none.
     */
    fun showAvatar(placeholderRes: Int, url: String?) {
        this.initials = null
        Glide.with(this).clear(this)
        if (url.isNullOrBlank()) {
            setImageResource(placeholderRes)
        } else {
            Glide.with(this).load(GlideSignedUrl(url)).circleCrop().placeholder(placeholderRes).error(placeholderRes).into(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val text = initials
        if (drawable == null && text != null) {
            val radius = min(width, height) / 2f
            canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint)
            // Example: a 48 px view has radius 24 and text 19.2 px. With ascent -14 and descent 4,
            // y = 24 + 5 = 29.
            textPaint.textSize = radius * 0.8f
            // Centres the text's glyph box, not its baseline, on the middle of the circle.
            val y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
            canvas.drawText(text.uppercase(), width / 2f, y, textPaint)
        } else {
            super.onDraw(canvas)
        }
    }
}
