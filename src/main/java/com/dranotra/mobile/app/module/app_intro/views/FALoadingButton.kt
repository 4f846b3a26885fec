/*
 * Draws a rounded button from an inflated layout with optional start and end icons, a label and a
 * progress spinner, styled from XML attributes or setters. Every visual comes from the private
 * fields plus the isBtnEnabled flag. Setters change a field and rerun only the setup methods that
 * read it, while init and setEnabled rerun all of them through updateButtonUI. setLoading fades
 * the label and icons out and the spinner in, and the click wrapper drops clicks whenever
 * isBtnEnabled is false.
 */
package com.dranotra.mobile.app.module.app_intro.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FaLoadingButtonViewBinding

class FALoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, which the init block calls during construction, so the setters can be used
     * once the constructor returns.
     */
    private lateinit var binding: FaLoadingButtonViewBinding

    private var buttonTextRes: Int = 0
    /**
     * Read as sp by setupTextSize.
     */
    private var buttonTextSize: Int = 17
    private var buttonTextColor: Int = ContextCompat.getColor(context, R.color.fa_white)
    private var buttonDisabledTextColor: Int = ContextCompat.getColor(context, R.color.gray)
    /**
     * In the layout editor (isInEditMode) a fixed colour resource is used instead of
     * ColorUtil.getButtonColor().
     */
    private var buttonBackgroundTint: Int =
        if (isInEditMode) ContextCompat.getColor(context, R.color.colorButton) else ColorUtil.getButtonColor()
    private var buttonDisabledBackgroundTint: Int =
        ContextCompat.getColor(context, R.color.light_gray)
    /**
     * Holds only the XML value, which is copied into isBtnEnabled; the rest of the class reads and
     * changes isBtnEnabled.
     */
    private var buttonEnabled = true
    private var buttonIconStartRes: Int = 0
    private var buttonIconEndRes: Int = 0
    private var isDarkRipple: Boolean = false
    private var isBtnEnabled: Boolean = true

    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = FaLoadingButtonViewBinding.inflate(inflater, this, true)

        // With no attributes nothing below runs, so text, size, colours and icons stay as the
        // inflated layout defines them until a setter is called.
        attrs?.let {
            // Indices into the R.styleable.FALoadingButton attribute array
            val typedArray = context.obtainStyledAttributes(it, R.styleable.FALoadingButton)
            // Each read falls back to the field's current value, so an attribute left out of the
            // XML keeps the initial value set above.
            buttonTextRes =
                typedArray.getResourceId(7, buttonTextRes)
            buttonTextSize =
                typedArray.getInteger(9, buttonTextSize)
            buttonTextColor =
                typedArray.getColor(8, buttonTextColor)
            buttonDisabledTextColor = typedArray.getColor(
                2,
                buttonDisabledTextColor
            )
            buttonBackgroundTint = typedArray.getColor(
                0,
                buttonBackgroundTint
            )
            buttonDisabledBackgroundTint = typedArray.getColor(
                1,
                buttonDisabledBackgroundTint
            )
            buttonEnabled =
                typedArray.getBoolean(3, true)
            buttonIconStartRes = typedArray.getResourceId(5, 0)
            buttonIconEndRes = typedArray.getResourceId(4, 0)
            val rippleType = typedArray.getInt(6, 0)
            typedArray.recycle()

            setupText()
            setupTextSize()

            // Only a value of 1 selects the dark ripple; the default 0 and any other value give
            // the light one.
            isDarkRipple = rippleType == 1
            isBtnEnabled = buttonEnabled

            updateButtonUI()
        }
    }

    private fun setupText() {
        // A resource id of 0, which is also what setTextRes(null) stores, clears the label.
        binding.text.text =
            if (buttonTextRes == 0) "" else context.resources.getString(buttonTextRes)
    }

    private fun setupTextSize() {
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize.toFloat())
    }

    private fun setupTextColor() {
        binding.text.setTextColor(if (isBtnEnabled) buttonTextColor else buttonDisabledTextColor)
    }

    /**
     * The spinner takes the enabled text colour whatever the state, and it is refreshed only
     * through updateButtonUI, so a later setTextColor leaves it unchanged.
     */
    private fun setupProgressBar() {
        binding.progress.indeterminateDrawable.setTint(buttonTextColor)
    }

    private fun setupBackground() {
        binding.rootView.background = ContextCompat.getDrawable(
            context,
            if (isBtnEnabled) {
                if (isDarkRipple) R.drawable.background_rounded_corners_white_dark_ripple else R.drawable.background_rounded_corners_white_light_ripple
            } else R.drawable.background_rounded_corners_disabled
        )
    }

    private fun setupBackgroundTint() {
        binding.rootView.backgroundTintList = ColorStateList.valueOf(
            if (isBtnEnabled) buttonBackgroundTint
            else buttonDisabledBackgroundTint
        )
    }

    /**
     * A zero resource hides the icon with GONE, so it takes no space. Icons are tinted like the
     * label, so they dim with it when disabled.
     */
    private fun setupIcons() {
        if (buttonIconStartRes != 0) {
            binding.iconStart.visibility = View.VISIBLE
            binding.iconStart.setImageResource(buttonIconStartRes)
            binding.iconStart.imageTintList = ColorStateList.valueOf(
                if (isBtnEnabled) buttonTextColor else buttonDisabledTextColor
            )
        } else {
            binding.iconStart.visibility = View.GONE
        }
        if (buttonIconEndRes != 0) {
            binding.iconEnd.visibility = View.VISIBLE
            binding.iconEnd.setImageResource(buttonIconEndRes)
            binding.iconEnd.imageTintList = ColorStateList.valueOf(
                if (isBtnEnabled) buttonTextColor else buttonDisabledTextColor
            )
        } else {
            binding.iconEnd.visibility = View.GONE
        }
    }

    private fun updateButtonUI() {
        setupIcons()
        setupProgressBar()
        setupTextColor()
        setupBackground()
        setupBackgroundTint()
    }

    fun setTextRes(resId: Int?) {
        buttonTextRes = resId ?: 0
        setupText()
    }

    /**
     * Icons are retinted too because they follow the text colour.
     */
    fun setTextColorRes(@ColorRes colorRes: Int) {
        buttonTextColor = ContextCompat.getColor(context, colorRes)
        setupTextColor()
        setupIcons()
    }

    fun setTextColor(@ColorInt textColor: Int) {
        buttonTextColor = textColor
        setupTextColor()
        setupIcons()
    }

    /**
     * While the button is disabled the disabled tint stays visible. The new colour shows the next
     * time setupBackgroundTint runs, for example through setEnabled(true).
     */
    fun setButtonColorRes(@ColorRes colorRes: Int) {
        buttonBackgroundTint = ContextCompat.getColor(context, colorRes)
        setupBackgroundTint()
    }

    fun setButtonColor(@ColorInt buttonColor: Int) {
        buttonBackgroundTint = buttonColor
        setupBackgroundTint()
    }

    fun setStartIconRes(@DrawableRes iconRes: Int?) {
        buttonIconStartRes = iconRes ?: 0
        setupIcons()
    }

    fun setEndIconRes(@DrawableRes iconEndRes: Int?) {
        buttonIconEndRes = iconEndRes ?: 0
        setupIcons()
    }

    /**
     * Stores the flag that the click wrapper checks, then redraws icons, spinner, text colour,
     * background and tint.
     */
    override fun setEnabled(enabled: Boolean) {
        isBtnEnabled = enabled
        updateButtonUI()
    }

    /**
     * Loading sets isBtnEnabled to false so clicks are dropped, but only the background drawable
     * is redrawn; text colour and tint keep their current values. setLoading(false) sets the flag
     * back to true even if setEnabled(false) was called before.
     */
    fun setLoading(isLoading: Boolean) {
        isBtnEnabled = !isLoading
        setupBackground()

        // Visibility changes at the ends of the 200 ms fade: the spinner becomes VISIBLE before it
        // fades in and GONE only after it fades out, and the label does the reverse.
        binding.progress.animate()
            .alpha(if (isLoading) 1F else 0F)
            .setDuration(200)
            .withStartAction {
                if (isLoading) binding.progress.visibility = View.VISIBLE
            }
            .withEndAction {
                if (!isLoading) binding.progress.visibility = View.GONE
            }
            .start()

        binding.text.animate()
            .alpha(if (isLoading) 0F else 1F)
            .setDuration(200)
            .withStartAction {
                if (!isLoading) binding.text.visibility = View.VISIBLE
            }
            .withEndAction {
                if (isLoading) binding.text.visibility = View.GONE
            }
            .start()

        // Icons without a resource are skipped, so they stay GONE and are not made visible when
        // loading ends.
        if (buttonIconStartRes != 0) {
            binding.iconStart.animate()
                .alpha(if (isLoading) 0F else 1F)
                .setDuration(200)
                .withStartAction {
                    if (!isLoading) binding.iconStart.visibility = View.VISIBLE
                }
                .withEndAction {
                    if (isLoading) binding.iconStart.visibility = View.GONE
                }
                .start()
        }

        if (buttonIconEndRes != 0) {
            binding.iconEnd.animate()
                .alpha(if (isLoading) 0F else 1F)
                .setDuration(200)
                .withStartAction {
                    if (!isLoading) binding.iconEnd.visibility = View.VISIBLE
                }
                .withEndAction {
                    if (isLoading) binding.iconEnd.visibility = View.GONE
                }
                .start()
        }
    }

    /**
     * The listener goes on the inner root view, not on this layout. It is wrapped so that clicks
     * are ignored while isBtnEnabled is false, for example during setLoading(true).
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.rootView.setOnClickListener {
            if (isBtnEnabled) l?.onClick(binding.rootView)
        }
    }
}
