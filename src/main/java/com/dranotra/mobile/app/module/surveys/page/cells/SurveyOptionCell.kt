/*
 * Renders one survey choice as a tappable option whose background drawable, stroke, fill, text
 * colour and bottom margin all depend on isSelected. A tap only invokes action and never changes
 * isSelected, so the owner has to update isSelected and bind again before the look changes.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.SurveyOptionCellBinding

class SurveyOptionCell(
    val id: String,
    private val value: String,
    var isSelected: Boolean,
    private val action: () -> Unit
) : ViewItem(R.layout.survey_option_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<SurveyOptionCellBinding>(view) ?: SurveyOptionCellBinding.bind(view)
        binding.optionTitle.text = value

        val drawable: Drawable? = if (isSelected) {
            ContextCompat.getDrawable(view.context, R.drawable.quiz_btn_bg_selected)
        } else {
            ContextCompat.getDrawable(view.context, R.drawable.quiz_btn_bg)
        }

        val textColor: Int = if (isSelected) {
            ColorUtil.getButtonColor()
        } else {
            ContextCompat.getColor(view.context, R.color.darkGray)
        }

        // Only used for the selected state, where it becomes the fill of the background drawable.
        val backgroundColor = if (isSelected) ColorUtil.getBindedButtonColorAlpha(0.1f) else ContextCompat.getColor(view.context, R.color.fa_white)

        // Unselected options keep a 3dp bottom margin under the title; selected ones get none.
        val spacing = if (isSelected) 0f else 3f
        val pixelSpacing = ScreenUtils.dpToPx(spacing, view.context)

        val background = binding.optionBackground
        background.background = drawable

        if (isSelected) {
            // Stroke and fill are set only when selected: the stroke uses the same button colour
            // as the text, and its width comes from quiz_button_stroke_width.
            val colorBackground = binding.optionBackground.background as GradientDrawable
            colorBackground.setStroke(
                view.resources.getDimensionPixelSize(R.dimen.quiz_button_stroke_width), textColor
            )
            colorBackground.setColor(backgroundColor)
        }

        binding.optionTitle.setTextColor(textColor)
        (binding.optionTitle.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, pixelSpacing)
        // Redraws the title after its colour and margins have changed.
        binding.optionTitle.invalidate()

        binding.optionBackground.setOnClickListener {
            action.invoke()
        }
    }
}
