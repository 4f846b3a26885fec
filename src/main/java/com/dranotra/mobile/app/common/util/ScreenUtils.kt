/*
 * Converts between density-independent pixels and pixels using the display density; dpToPx rounds,
 * so 10 dp at density 2.625 gives 26, while pxToDp returns an unrounded float.
 */
package com.dranotra.mobile.app.common.util

import android.content.Context
import kotlin.math.round

class ScreenUtils {

    companion object {
        fun dpToPx(dp: Float, context: Context): Int {
            val px = dp * context.resources.displayMetrics.density
            return round(px).toInt()
        }

        fun pxToDp(px: Int, context: Context): Float {
            val density = context.resources.displayMetrics.density
            return px.toFloat() / density
        }
    }
}
