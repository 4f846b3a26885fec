/*
 * Inflates a toolbar layout with a title, a text menu button and a close image button into this
 * LinearLayout, then sets them up from XML attributes once, during construction. Callers then use
 * the public setters to change, at runtime, whether the menu button shows or is enabled, which
 * close icon is shown and its tint, and the click callbacks. Every setter uses the binding that
 * the constructor's call to init has already created.
 */
package com.dranotra.mobile.app.module.app_intro.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FaLoginToobarBinding

class FALoginToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set inside init, which the constructor runs, so every public method below can rely on it.
     */
    private lateinit var binding: FaLoginToobarBinding
    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated views as children of this toolbar.
        binding = FaLoginToobarBinding.inflate(inflater, this, true)

        // Without XML attributes the views keep what the inflated layout gives them, with no
        // visibility, title, text color or close icon applied.
        if (attrs == null) {
            return
        }

        // Indices into R.styleable.FALoginToolbar
        val array = context.obtainStyledAttributes(attrs, R.styleable.FALoginToolbar)
        val showMenuBtn = array.getBoolean(5, false)
        val menuItemText = array.getResourceId(1, 0)
        val showCloseBtn = array.getBoolean(4, false)
        val isThemedCloseButton = array.getBoolean(2, false)
        val closeButtonDrawable = array.getResourceId(0, 0)
        val titleText = array.getResourceId(3, 0)
        // Values are read out before this call, because a recycled TypedArray must not be read
        // again.
        array.recycle()

        // The defaults read above are false, so each button is GONE unless its attribute turns it
        // on.
        binding.menuItem.visibility = if (showMenuBtn) View.VISIBLE else View.GONE
        binding.closeBtn.visibility = if (showCloseBtn) View.VISIBLE else View.GONE
        // Set menu item button text
        if (menuItemText != 0) {
            binding.menuItem.setText(resources.getString(menuItemText))
        }
        // Set menu item text color
        binding.menuItem.setTextColor(
            if (this.isInEditMode) {
                ContextCompat.getColor(context, R.color.colorPrimary)
            } else {
                ColorUtil.getLinkColor()
            }
        )

        // With no title resource the title is cleared, not left with the layout's text.
        if (titleText != 0){
            binding.title.text = resources.getString(titleText)
        } else {
            binding.title.text = ""
        }

        // The close icon is always set here, falling back to the default drawable, and then
        // tinted.
        setCloseBtnDrawable(closeButtonDrawable)
        themedCloseBtn(isThemedCloseButton)
    }

    /**
     * A resource id of 0 selects ic_close_black_24dp.
     */
    fun setCloseBtnDrawable(resource: Int) {
        if (resource != 0) {
            binding.closeBtn.setImageResource(resource)
        } else {
            binding.closeBtn.setImageResource(R.drawable.ic_close_black_24dp)
        }
    }

    /**
     * Tints the close icon with the link color when themed, otherwise with the black primary text
     * color; each call replaces the earlier filter.
     */
    fun themedCloseBtn(themed: Boolean) {
        binding.closeBtn.setColorFilter(
            if (themed) {
                if (this.isInEditMode) {
                    ContextCompat.getColor(context, R.color.colorPrimary)
                } else {
                    ColorUtil.getLinkColor()
                }
            } else {
                ContextCompat.getColor(context, R.color.fa_text_color_black_primary)
            }
        )
    }

    fun showMenuButton(shouldShow: Boolean) {
        binding.menuItem.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * A disabled menu button stays visible but does not fire its click listener.
     */
    fun enableMenuButton(shouldEnable: Boolean) {
        binding.menuItem.isEnabled = shouldEnable
    }

    fun setMenuItemClickListener(callback: () -> Unit) {
        binding.menuItem.setOnClickListener { callback() }
    }

    /**
     * Setting a close callback also shows the close button, even if the showCloseBtn attribute was
     * false.
     */
    fun setCloseBtnClickListener(callback: () -> Unit) {
        binding.closeBtn.visibility = View.VISIBLE
        binding.closeBtn.setOnClickListener { callback() }
    }
}
