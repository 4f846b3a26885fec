/*
 * Extensions that animate views. animateGone shrinks a view's height to zero over 300 ms, then
 * hides it. showMenu makes a group visible, animates its alpha to 1 over 100 ms, and calls the
 * callback when that animation ends.
 */
package com.dranotra.mobile.app.common.anim

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

fun View.animateGone() {
    // Read once before the animation starts, so every frame scales from the same starting height.
    val initialHeight = measuredHeight
    val va = object : Animation()  {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                visibility = View.GONE
                // On the last frame the height is restored, so the view keeps its size if it is
                // made visible again.
                layoutParams.height = initialHeight
            } else {
                // Example: with initialHeight 200 and interpolatedTime 0.25, the height becomes
                // 200 - 50 = 150.
                layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    va.duration = 300

    startAnimation(va)
}

fun ViewGroup.showMenu(action: () -> Unit) {
    visibility = View.VISIBLE

    animate()
        .alpha(1f)
        .setDuration(100)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                action()
            }

        })
}
