/*
 * Shows a completion screen with a description taken from the launching Intent, then animates its
 * image, text and action area into view. newInstance writes the description under DESC_ARG and
 * onPostCreate reads it back. The close button and the back press both leave through
 * finishWithModalAnimation.
 */
package com.dranotra.mobile.app.module.surveys.finish

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ActivitySurveyCompletedBinding

class SurveyCompletedActivity : BaseActivity() {

    private lateinit var binding : ActivitySurveyCompletedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySurveyCompletedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        intent.extras?.let {
            binding.resultDescription.text = it.getString(DESC_ARG)
        }

        binding.closeBtn.setOnClickListener {
            finishWithModalAnimation()
        }

        // All three animations are queued 350 ms after onPostCreate. The text and action layout
        // add their own 550 ms start delay, so they begin about 900 ms in, near the end of the 600
        // ms image pop.
        Handler().postDelayed({
            animateImageIn()
            animateTextIn()
            animateActionLayoutIn()
        }, 350)
    }

    override fun onBackPressed() {
        finishWithModalAnimation()
    }

    private fun animateImageIn() {
        // An overshoot with tension 1.5 lets the image grow slightly past full size before it
        // settles at scale 1. The view becomes visible only when the animation actually starts.
        binding.imageComplete.animate()
            .scaleX(1f)
            .scaleY(1f)
            .withStartAction { binding.imageComplete.visibility = View.VISIBLE }
            .setDuration(600)
            .setInterpolator(OvershootInterpolator(1.5f))
            .start()
    }

    private fun animateTextIn() {
        binding.textContainer.animate()
            .alpha(1f)
            .setDuration(400)
            .translationY(0f)
            .setStartDelay(550)
            .withStartAction { binding.textContainer.visibility = View.VISIBLE }
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    private fun animateActionLayoutIn() {
        binding.actionLayout.animate()
            .translationY(0f)
            .withStartAction { binding.actionLayout.visibility = View.VISIBLE }
            .setDuration(400)
            .setStartDelay(550)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    companion object {
        /**
         * Key shared by newInstance and onPostCreate. When the Intent carries no extras at all,
         * the description text is left as the layout defines it.
         */
        private const val DESC_ARG = "description_arg"

        fun newInstance(context: Context, description: String) : Intent {
            val intent = Intent(context, SurveyCompletedActivity::class.java)
            intent.putExtra(DESC_ARG, description)
            return intent
        }
    }
}
