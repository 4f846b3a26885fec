/*
 * Keeps two flags that the span code and the view's own touch handling share. preventClick
 * swallows exactly one click delivered through the wrapped listener. ignoreSpannableClick reports
 * a long press until the next touch starts. preventNextClick has to be called before the view's
 * click fires for the same tap.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view with clickable spans (mentions) that also has a click listener of its own. A tap on a
 * span blocks the view's click that follows it, and a long press makes the span ignore the touch
 * that ends it.
 */
class ClickPreventableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var preventClick = false
    private var ignoreSpannableClick = false
    private var clickListener: OnClickListener? = null

    fun ignoreSpannableClick(): Boolean {
        return ignoreSpannableClick
    }

    fun preventNextClick() {
        preventClick = true
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
        // The wrapper is installed even for a null listener, so the view stays clickable and a
        // pending prevent is still used up.
        super.setOnClickListener {
            if (preventClick) {
                preventClick = false
            } else {
                clickListener?.onClick(it)
            }
        }
    }

    override fun performLongClick(): Boolean {
        ignoreSpannableClick = true
        return super.performLongClick()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A new touch starts clean; the long press flag holds until the touch that set it ends.
        if (event.action == MotionEvent.ACTION_DOWN) {
            ignoreSpannableClick = false
        }
        return super.onTouchEvent(event)
    }
}
