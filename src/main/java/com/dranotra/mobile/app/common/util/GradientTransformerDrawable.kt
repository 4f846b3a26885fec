/*
 * Makes a linear gradient from the darkened main brand color at alpha 204 and the given color
 * darkened to 60% at alpha 242; colors run start to end, so bottomColor starts the gradient.
 */
package com.dranotra.mobile.app.common.util

import android.graphics.drawable.GradientDrawable
import androidx.core.graphics.ColorUtils

class GradientTransformerDrawable(
    color: Int
) : GradientDrawable() {
    init {
        val topColor = ColorUtil.getDarkerMainColor().getColor(204)
        val bottomColor = ColorUtil.getDarkerColor(color, 0.6).getColor(242)
        colors = intArrayOf(bottomColor, topColor)
        gradientType = LINEAR_GRADIENT
    }

    private fun Int.getColor(alpha: Int) = ColorUtils.setAlphaComponent(this, alpha)
}
