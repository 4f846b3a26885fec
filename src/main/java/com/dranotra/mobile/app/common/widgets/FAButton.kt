/*
 * Compound button view that inflates its own layout into itself and styles the text, icon and
 * background tint from XML attributes when it is built. The init block calls init(), which reads
 * the attributes once. The background tint is chosen in two stages: first bgColorId (faded or
 * solid) or broken_white, then the custom-color branch, which overwrites it when enabled.
 * isBtnEnabled is shared state: setEnabled writes it and dims the content, and the click wrapper
 * installed by setOnClickListener reads it to drop clicks.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FaButtonViewBinding

class FAButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in init(); the init block runs it during construction, before any setter can reach
     * the binding.
     */
    private lateinit var binding: FaButtonViewBinding
    /**
     * Read by the click wrapper in setOnClickListener at click time, so a later setEnabled call
     * still takes effect.
     */
    private var isBtnEnabled = true
    /**
     * Inflates with attachToRoot true, so the layout becomes this LinearLayout's child; with null
     * attrs only the inflation happens and the layout's defaults stay.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        binding = FaButtonViewBinding.inflate(inflater, this, true)
        attrs?.let { attributeSet ->
            context.obtainStyledAttributes(
                attributeSet,
                R.styleable.FAButton
            ).apply {
                // Values are read by index into R.styleable.FAButton. Defaults apply when an
                // attribute is absent: style 0 (bold), size 15, no text, icon or colors,
                // isBgTransparent true, custom color off.
                val textStyle = getInt(5, 0)
                val textSize = getInteger(4, 15)
                val textId = getResourceId(3, 0)
                val iconId = getResourceId(2, 0)
                val textColorId = getResourceId(6, 0)
                val bgColorId = getResourceId(1, 0)
                val isBgTransparent = getBoolean(0, true)
                val isCustomColorEnabled = getBoolean(8, false)
                val customColorIndex = getBoolean(7, false)

                setTextStyle(textStyle)
                setTextSize(textSize)
                if (textId != 0) binding.text.text = context.resources.getString(textId)
                // The icon is only shown when one is given, so its visibility otherwise comes from
                // the layout.
                if (iconId != 0) {
                    binding.icon.setImageResource(iconId)
                    binding.icon.visibility = View.VISIBLE
                }
                // One color serves both as the text color and as the icon's color filter.
                if (textColorId != 0) {
                    binding.text.setTextColor(ContextCompat.getColor(context, textColorId))
                    binding.icon.setColorFilter(ContextCompat.getColor(context, textColorId))
                }
                // Example: with a bgColorId and the default isBgTransparent, the tint is that
                // color with its alpha set to 23 out of 255. With no bgColorId, broken_white is
                // used whatever isBgTransparent says.
                if (bgColorId != 0) {
                    if (isBgTransparent) {
                        binding.rootView.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, bgColorId), 23))
                    } else {
                        binding.rootView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, bgColorId))
                    }
                } else {
                    binding.rootView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.broken_white))
                }
                // Runs after the tint above, so it replaces it when enabled. In edit mode,
                // resource colors stand in for ColorUtil.getButtonColor().
                if (isCustomColorEnabled) {
                    // True gives a solid button color with white text; false gives the button
                    // color at alpha 23 with text in the full button color.
                    if (customColorIndex) {
                        binding.rootView.backgroundTintList = if (isInEditMode) {
                            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorButton))
                        } else {
                            ColorStateList.valueOf(ColorUtil.getButtonColor())
                        }
                        binding.text.setTextColor(Color.WHITE)
                    } else {
                        binding.rootView.backgroundTintList = if (isInEditMode) {
                            ColorStateList.valueOf(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.flex_appeal_button), 23))
                        } else {
                            ColorStateList.valueOf(ColorUtils.setAlphaComponent(ColorUtil.getButtonColor(), 23))
                        }
                        binding.text.setTextColor(
                            if (isInEditMode) {
                                ContextCompat.getColor(context, R.color.colorButton)
                            } else {
                                ColorUtil.getButtonColor()
                            }
                        )
                    }
                }

                // The TypedArray must not be read after recycle, so every attribute is taken
                // before this call.
                recycle()
            }
        }
    }

    /**
     * Set the text [Typeface] of this [FAButton]
     */
    private fun setTextStyle(style: Int) {
        // 0 maps to bold, 1 to medium sans-serif, and 2 or any other value to the default
        // typeface.
        binding.text.typeface = when (style) {
            0 -> Typeface.DEFAULT_BOLD
            1 -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
            2 -> Typeface.DEFAULT
            else -> Typeface.DEFAULT
        }
    }

    private fun setTextSize(size: Int) {
        // The size is taken as scaled pixels, so the default 15 becomes 15sp and follows the
        // user's font scale.
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    fun setText(id: Int) {
        val text = context.getString(id)
        setText(text)
    }

    fun setText(text: String) {
        binding.text.text = text
    }

    /**
     * Only dims text and icon to 30% alpha; clicks are blocked through isBtnEnabled in the wrapper
     * below.
     */
    override fun setEnabled(enabled: Boolean) {
        isBtnEnabled = enabled
        binding.text.alpha = if (enabled) 1f else 0.3f
        binding.icon.alpha = if (enabled) 1f else 0.3f
    }

    /**
     * The listener is attached to binding.rootView and receives that view as its argument, not
     * this FAButton. A null listener still installs a wrapper that does nothing.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.rootView.setOnClickListener {
            if (isBtnEnabled)
                listener?.onClick(binding.rootView)
        }
    }

    init {
        init(context, attrs)
    }
}
