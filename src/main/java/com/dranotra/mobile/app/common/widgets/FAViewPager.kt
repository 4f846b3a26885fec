package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * Pager with over-scroll disabled that swallows IllegalArgumentException during touch
 * interception.
 */
class FAViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    init {
        init()
    }

    private fun init() {
        // Disable over scroll.
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // An IllegalArgumentException from the pager is logged and the event is not intercepted.
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            // Returning false leaves the gesture with the child views, so the pager does not start
            // a drag for it.
            false
        }
    }
}
