/*
 * Shows one status area that either spins a progress indicator or displays an error title,
 * message, optional layered images and a retry button, and fades itself in or out over 150 ms. It
 * inflates its layout once, starts hidden and fully transparent, and tints its foreground image,
 * spinner and button from two colors read at construction. Callers toggle loading with isLoading,
 * switch to the error state with showError, then attach a retry action through one of the onRetry
 * overloads, which all lead into the String-based one. showError leaves the button's visibility
 * unchanged, so after isLoading has hidden it, only onRetry brings it back.
 */
package com.dranotra.mobile.app.common.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.LoadingErrorViewBinding

class LoadingErrorView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: LoadingErrorViewBinding

    /**
     * In the layout editor both colors come from app resources; at runtime they come from
     * ColorUtil.
     */
    private val mainColor = if (isInEditMode) ContextCompat.getColor(context, R.color.colorPrimary) else ColorUtil.getMainColor()
    private val accentColor = if (isInEditMode) ContextCompat.getColor(context, R.color.colorButton) else ColorUtil.getButtonColor()

    init {
        init(context)
    }

    private fun init(ctx: Context) {
        val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated children directly to this LinearLayout.
        binding = LoadingErrorViewBinding.inflate(inflater, this, true)
        // The editor preview skips the hiding and tinting below, so the whole layout stays visible
        // there.
        if (isInEditMode) {
            return
        }
        binding.loadingErrorProgress.visibility = View.GONE
        binding.loadingErrorButton.visibility = View.GONE
        // Starting GONE with alpha 0 means the first setViewVisibility(true) fades in from fully
        // transparent.
        visibility = View.GONE
        alpha = 0f
        binding.loadingErrorImageForeground.setColorFilter(mainColor)
        binding.loadingErrorProgress.indeterminateDrawable.setTint(mainColor)
        val tintList = ColorStateList.valueOf(accentColor)
        ViewCompat.setBackgroundTintList(binding.loadingErrorButton, tintList)
    }

    /**
     * Image, title and button are hidden in both states, and the message is shown only when
     * non-null, so isLoading(false) with no message also clears an earlier error text.
     */
    fun isLoading(loading: Boolean, colorResId: Int = 0, message: String? = null) {
        when {
            loading -> {
                setViewVisibility(true)
            }
            else -> setViewVisibility(false)
        }
        binding.loadingErrorImageContainer.visibility = View.GONE
        binding.loadingErrorTitle.visibility = View.GONE
        binding.loadingErrorButton.visibility = View.GONE
        binding.loadingErrorProgress.visibility = if (loading) View.VISIBLE else View.GONE
        if (message != null) {
            binding.loadingErrorMessage.visibility = View.VISIBLE
            binding.loadingErrorMessage.text = message
        } else {
            binding.loadingErrorMessage.visibility = View.GONE
        }
        // A colorResId of 0 keeps the current spinner tint; a non-zero id recolors it with SRC_IN,
        // replacing the main color set in init.
        if (colorResId != 0) {
            binding.loadingErrorProgress.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(context, colorResId),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    @JvmOverloads
    fun showError(errorTitle: String? = null, errorMessage: String, imgResIdBackground: Int = 0, imgResIdForeground: Int = 0) {
        setViewVisibility(true)
        binding.loadingErrorProgress.visibility = View.GONE
        if (errorTitle != null) {
            binding.loadingErrorTitle.visibility = View.VISIBLE
            binding.loadingErrorTitle.text = errorTitle
        } else {
            binding.loadingErrorTitle.visibility = View.GONE
        }

        binding.loadingErrorMessage.visibility = View.VISIBLE
        binding.loadingErrorMessage.text = errorMessage

        // A background id of 0 hides the whole image container, whatever the foreground id is. For
        // example, showError("T", "M", bg, 0) shows only the background image, and showError("T",
        // "M", bg, fg) stacks both.
        when {
            imgResIdBackground == 0 -> {
                binding.loadingErrorImageContainer.visibility = View.GONE
            }
            imgResIdBackground != 0 && imgResIdForeground == 0 -> {
                binding.loadingErrorImageContainer.visibility = View.VISIBLE
                binding.loadingErrorImageBackground.visibility = View.VISIBLE
                binding.loadingErrorImageForeground.visibility = View.GONE

                binding.loadingErrorImageBackground.setImageResource(imgResIdBackground)
            }
            imgResIdBackground != 0 && imgResIdForeground != 0 -> {
                binding.loadingErrorImageContainer.visibility = View.VISIBLE
                binding.loadingErrorImageBackground.visibility = View.VISIBLE
                binding.loadingErrorImageForeground.visibility = View.VISIBLE

                binding.loadingErrorImageBackground.setImageResource(imgResIdBackground)
                binding.loadingErrorImageForeground.setImageResource(imgResIdForeground)
            }
        }
    }

    fun onRetry(listener: () -> Unit) {
        onRetry(null, 0, listener)
    }

    fun onRetry(btnTextRes:Int, btnIcon: Int, listener: () -> Unit) {
        // A text resource id of 0 falls back to the default button text.
        if(btnTextRes == 0) {
            onRetry(null, btnIcon, listener)
        } else {
            onRetry(resources.getText(btnTextRes).toString(), btnIcon, listener)
        }

    }

    fun onRetry(btnText:String?, btnIcon: Int, listener: () -> Unit) {
        if (btnText == null) {
            // With no text given, the button shows R.string.try_again.
            binding.loadingErrorButton.text = (resources.getText(R.string.try_again))
        } else {
            binding.loadingErrorButton.text = (btnText)
        }

        // An icon id of 0 sets no drawable, so an icon from an earlier call stays on the button.
        if(btnIcon != 0) {
            binding.loadingErrorButton.setCompoundDrawablesWithIntrinsicBounds(btnIcon, 0, 0,0 )
        }

        binding.loadingErrorButton.visibility = View.VISIBLE
        // Each call replaces the previous click listener, so only the latest action runs.
        binding.loadingErrorButton.setOnClickListener {
            listener()
        }
    }

    /**
     * Fading in sets VISIBLE when the animation starts, so the view is drawn while its alpha
     * rises. Fading out sets GONE only when the animation ends, so the view stays in the layout
     * until it is fully transparent.
     */
    private fun setViewVisibility(isVisible: Boolean) {
        if (isVisible) {
            this.animate().setDuration(150).alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        visibility = View.VISIBLE
                        super.onAnimationEnd(animation)
                    }
                }).start()
        } else {
            this.animate().alpha(0f).setDuration(150).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                    super.onAnimationEnd(animation)
                }
            }).start()
        }
    }
}
