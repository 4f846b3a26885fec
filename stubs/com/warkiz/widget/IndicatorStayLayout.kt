// Stand-in for IndicatorSeekBar's IndicatorStayLayout (com.warkiz.widget, see IndicatorSeekBar.kt).
// The stand-in seek bar draws its indicator inside its own bounds, so this is a plain vertical
// LinearLayout around it.
package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class IndicatorStayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }
}
