/*
 * A chip view that inflates a card-and-label layout into this LinearLayout, colors the label,
 * forwards card taps to a Kotlin lambda, and slides the card in from or out to its right edge
 * while fading it. Both show and hide drive the same animation routine. Every member here reads
 * binding, which init sets in the constructor.
 */
package com.dranotra.mobile.app.module.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SideChipMessageBinding

class OTSideChip : LinearLayout {
    /////////////////////////
    //// VARIABLES ////////
    ///////////////////////

    private var mainColor: Int = if(isInEditMode) { ContextCompat.getColor(context, R.color.colorPrimary) } else { ColorUtil.getMainColor() }

    private lateinit var binding: SideChipMessageBinding

    /////////////////////////
    //// CONSTRUCTORS //////
    ///////////////////////

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so init runs once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /////////////////////////
    //// INIT /////////////
    ///////////////////////

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated views become children of this chip.
        binding = SideChipMessageBinding.inflate(inflater, this, true)

        binding.label.setTextColor(mainColor)
    }

    /////////////////////////
    //// SETTERS //////////
    ///////////////////////

    fun setOnClickListener(action: () -> Unit) {
        // Only taps on the card, not on the chip as a whole, reach the lambda.
        binding.cardView.setOnClickListener {
            action()
        }
    }


    /////////////////////////
    //// METHODS //////////
    ///////////////////////
    fun show() {
        showChip()
    }

    fun hide() {
        showChip(false)
    }

    // Slides the chip in from (or out to) the right edge while fading it
    private fun showChip(visible: Boolean = true) {
        // Hidden means shifted right by the card's own width: a 300 px wide card ends at
        // translationX 300.
        binding.cardView.animate()
            .translationX(if(visible) 0f else 0f + binding.cardView.width)
            .alpha(if (visible) 1f else 0f)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                // Start values are reset each time, so a hide called during a show jumps to fully
                // shown before sliding out.
                if(visible) {
                    binding.cardView.visibility = View.VISIBLE
                    binding.cardView.translationX = 0f + binding.cardView.width
                    binding.cardView.alpha = 0f
                }
                else {
                    binding.cardView.translationX = 0f
                    binding.cardView.alpha = 1f
                }
            }
            .withEndAction {
                if(!visible) {
                    // GONE takes the hidden card out of layout and stops it getting taps.
                    binding.cardView.visibility = View.GONE
                }
            }
            .start()
    }
}
