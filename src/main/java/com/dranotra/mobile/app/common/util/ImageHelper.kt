/*
 * Plays a two-step scale animation on a view, 150 ms up and 150 ms back, and starts the second
 * step from the first one's end action so that onEnd, if given, runs after both.
 */
package com.dranotra.mobile.app.common.util

import android.view.View

object ImageHelper {

    /**
     * The high five icon pops up to 1.4 times its size and back; onEnd runs once it is back.
     */
    @JvmStatic
    fun animateHighFive(view: View, onEnd: (() -> Unit)?) {
        view.animate().scaleX(1.4f).scaleY(1.4f).setDuration(150).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction {
                onEnd?.invoke()
            }.start()
        }.start()
    }
}
