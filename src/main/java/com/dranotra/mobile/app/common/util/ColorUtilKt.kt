/*
 * Kotlin extensions that recolor views: they tint compound drawables, recolor GradientDrawable or
 * RippleDrawable backgrounds, and give SwitchMaterial thumb and track tints from the brand button
 * color. The private helpers build parallel arrays where index 0 is the unchecked state and index
 * 1 the checked state, so their order must stay matched.
 */
@file:JvmName("ColorUtilKt")

package com.dranotra.mobile.app.common.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.google.android.material.switchmaterial.SwitchMaterial

fun TextView.tintDrawables(color: Int) {
    this.compoundDrawables.forEach {
        it?.let { drawable ->
            val colorState = ColorStateList.valueOf(color)
            drawable.setTintList(colorState)
        }
    }
}

/**
 * A background of any other type is left unchanged; for a ripple this sets the ripple color, not
 * the fill.
 */
fun View.changeColor(color: Int) {
    (background as? GradientDrawable)?.setColor(color)
    (background as? RippleDrawable)?.setColor(ColorStateList.valueOf(color))
}

fun SwitchMaterial.setDefaultColor(context: Context) {
    // Below API 23 the switch keeps its theme colors.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return
    }

    val thumbStates = ColorStateList(
        setDefaultColorStates(),
        setDefaultColorThumbColors(context)
    )
    val trackStates = ColorStateList(
        setDefaultColorStates(),
        setDefaultColorTrackColors(context)
    )

    thumbTintList = thumbStates
    trackTintList = trackStates

    (background as? RippleDrawable)?.setColor(ColorStateList.valueOf(ColorUtil.getButtonColor()))
}


private fun setDefaultColorThumbColors(context: Context): IntArray {
    return intArrayOf(
        ContextCompat.getColor(context, R.color.light_gray),
        ColorUtil.getButtonColor()
    )
}

private fun setDefaultColorTrackColors(context: Context): IntArray {
    // The checked track uses the button color at 40% alpha, 0.4 × 255 = 102.
    return intArrayOf(
        ContextCompat.getColor(context, R.color.light_gray_3),
        ColorUtil.getBindedButtonColorAlpha(0.4f)
    )
}

private fun setDefaultColorStates(): Array<IntArray> {
    return arrayOf(
        intArrayOf(-android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_checked)
    )
}
