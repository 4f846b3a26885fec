/*
 * Supplies brand colors to views and data binding. Each getter returns the temporary override set
 * by setTemporaryBrandColors if there is one, else a color resource, and the Binded variants
 * expose these or alpha versions to binding expressions. Overrides live in this object's shared
 * fields until clearTemporaryBrandColors resets all three, so callers must clear them when the
 * temporary branding ends. Helper methods derive alpha and darker shades from any ARGB int.
 */
package com.dranotra.mobile.app.common.util

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

object ColorUtil {
    fun getColorWithAlpha(alpha: Int, color: Int): Int {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(alpha, r, g, b)
    }

    /**
     * alphaPercentage is a fraction from 0 to 1, so 0.5 gives alpha 127 because toInt truncates
     * 127.5.
     */
    fun getColorWithAlpha(alphaPercentage: Float, color: Int): Int {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb((alphaPercentage * 255).toInt(), r, g, b)
    }

    @JvmStatic
    fun getBindedMainColorAlpha(value: Float): Int {
        return getColorWithAlpha((value * 255).toInt(), getMainColor())
    }

    @JvmStatic
    fun getBindedButtonColorAlpha(value: Float): Int {
        return getColorWithAlpha((value * 255).toInt(), getButtonColor())
    }

    @JvmStatic
    fun getBindedMainColor(): Int {
        return getMainColor()
    }

    @JvmStatic
    fun getBindedButtonColor(): Int {
        return getButtonColor()
    }

    @JvmStatic
    fun getBindedLinkButtonColor(): Int {
        return getLinkColor()
    }

    fun getMainColor(): Int {
            tempMainColor?.let { return it }

            Application.getInstance().model.userDataManager.currentOrganisation?.let {
            }

            return ContextCompat.getColor(
                Application.getContext(),
                R.color.colorPrimary
            )
        }


    fun getButtonColor(): Int {
            tempButtonColor?.let { return it }
            Application.getInstance().model.userDataManager.currentOrganisation?.let {
            }
            return ContextCompat.getColor(Application.getContext(), R.color.colorButton)
        }

    private var tempMainColor: Int? = null
    private var tempButtonColor: Int? = null
    private var tempLinkColor: Int? = null

    /**
     * Scales each RGB channel and drops the original alpha, so the result is opaque; with the
     * default 0.8 a red of 200 becomes 160, and the cap only matters for factors above 1, e.g. 1.5
     * turns 200 into 255.
     */
    fun getDarkerColor(color: Int, factor: Double = 0.8): Int {
        val r = (Color.red(color) * factor).roundToInt()
        val g = (Color.green(color) * factor).roundToInt()
        val b = (Color.blue(color) * factor).roundToInt()
        return Color.rgb(r.coerceAtMost(255), g.coerceAtMost(255), b.coerceAtMost(255))
    }

    /**
     * A null argument leaves that override as it was instead of clearing it; only
     * clearTemporaryBrandColors resets them.
     */
    fun setTemporaryBrandColors(
        mainColor: Int? = null,
        buttonColor: Int? = null,
        linkColor: Int? = null
    ) {
        mainColor?.let { tempMainColor = it }
        buttonColor?.let { tempButtonColor = it }
        linkColor?.let { tempLinkColor = it }
    }

    fun clearTemporaryBrandColors() {
        tempMainColor = null
        tempButtonColor = null
        tempLinkColor = null
    }

    /**
     * Both branches give the same result, since getMainColor already returns the override first.
     */
    fun getDarkerMainColor(): Int = tempMainColor?.let { getDarkerColor(it) } ?: getDarkerColor(getMainColor())
    fun getLinkColor(): Int {
            tempLinkColor?.let { return it }
            Application.getInstance().model.userDataManager.currentOrganisation?.let {
            }
            return ContextCompat.getColor(Application.getContext(), R.color.colorLink)
        }
}
