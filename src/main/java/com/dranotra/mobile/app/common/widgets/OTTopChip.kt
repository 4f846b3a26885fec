/*
 * Shows a tinted chip message that slides down from above its resting place while fading in, and
 * slides back up and fades out on hide. show sets the text, starts the entry animation and
 * installs the click action; hide runs the reverse animation and sets the chip to GONE at the end.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.TopChipMessageBinding

class OTTopChip @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The chip is tinted with this color; the layout editor uses a resource color instead of
     * ColorUtil.
     */
    private var mainColor = if (isInEditMode) ContextCompat.getColor(context, R.color.colorPrimary) else ColorUtil.getMainColor()

    private lateinit var binding: TopChipMessageBinding

    init {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = TopChipMessageBinding.inflate(inflater, this, true)
        binding.newMessageChip.backgroundTintList = ColorStateList.valueOf(mainColor)
    }

    /**
     * Resolves the string resource with the chip's context, then shows it like a plain message.
     */
    fun show(resId: Int, action: ()->Unit) = show(binding.newMessageChip.context.getString(resId), action)

    fun show(message: String, action: ()->Unit) {
        binding.newMessageChip.text = message
        showChip()
        // Each call replaces the previous click action.
        binding.newMessageChip.setOnClickListener {
            action()
        }
    }

    fun hide() {
        showChip(false)
    }

    private fun showChip(visible: Boolean = true) {
        // Targets are fixed when the animation is built: shown means translationY 0 and alpha 1;
        // hidden means minus the chip height and alpha 0. With a 48 px chip, hide moves it from 0
        // to -48 over 200 ms; the overshoot interpolator passes slightly beyond the target before
        // settling.
        binding.newMessageChip.animate()
            .translationY((if (visible) 0.0f else 0.0f - binding.newMessageChip.height))
            .alpha((if (visible) 1.0f else 0.0f))
            .setDuration(200)
            .setInterpolator(OvershootInterpolator(0.7f))
            .withStartAction {
                // The start values are reset here, so a show while visible snaps the chip back
                // above and replays the entry.
                if (visible){
                    binding.newMessageChip.visibility = View.VISIBLE
                    binding.newMessageChip.translationY = 0.0f - binding.newMessageChip.height
                    binding.newMessageChip.alpha = 0.0f
                }
                else{
                    binding.newMessageChip.translationY = 0.0f
                    binding.newMessageChip.alpha = 1.0f
                }
            }
            .withEndAction {
                if (!visible){
                    // A ViewPropertyAnimator end action runs only when the animation ends
                    // normally, so a show that cancels a running hide keeps the chip from becoming
                    // GONE.
                    binding.newMessageChip.visibility = View.GONE
                }
            }
            .start()
    }
}
