/*
 * Draws one answer option as a padded text view whose look follows four states: unselected or
 * selected through setSelectedState, and correct or wrong after evaluation. setUp sets the option
 * id, the text and the selection state together, so it is the call to make when a button is first
 * built. The surrounding layout reads optionId and isSelected to collect the answers. Selected
 * colours come from ColorUtil, while correct and wrong colours come from fixed colour resources.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils

/**
 * One answer option of a quiz; QuizButtonLayout toggles it and colours it after evaluation.
 */
class QuizButton(context: Context) : AppCompatTextView(context) {

    /**
     * Empty until setUp is called, and only this class can change it, so an option's id is set
     * together with its text.
     */
    var optionId: String = ""
        private set

    init {
        // 16 dp converted to pixels for the screen's density, used on all four sides.
        val padding = ScreenUtils.dpToPx(16f, context)
        setPadding(padding, padding, padding, padding)
        gravity = Gravity.CENTER_VERTICAL
        textSize = 16f
    }

    fun setUp(id: String, text: String, selected: Boolean) {
        optionId = id
        this.text = text
        setSelectedState(selected)
    }

    fun setSelectedState(selected: Boolean) {
        isSelected = selected
        if (selected) {
            // The background is cast to GradientDrawable below; its stroke takes the dimen width
            // and the ColorUtil button colour, and its fill takes ColorUtil's 0.1f variant of that
            // colour.
            background = ContextCompat.getDrawable(context, R.drawable.quiz_btn_bg_selected)
            (background as GradientDrawable).apply {
                setStroke(resources.getDimensionPixelSize(R.dimen.quiz_button_stroke_width), ColorUtil.getButtonColor())
                setColor(ColorUtil.getBindedButtonColorAlpha(0.1f))
            }
            setTextColor(ColorUtil.getButtonColor())
        } else {
            background = ContextCompat.getDrawable(context, R.drawable.quiz_btn_bg)
            setTextColor(ContextCompat.getColor(context, R.color.darkGray))
        }
    }

    fun setCorrect() {
        // mutate() gives this button its own drawable state, so the green stroke and fill set
        // below do not reach other drawables loaded from the same resource.
        background = ContextCompat.getDrawable(context, R.drawable.quiz_btn_bg_selected)?.mutate()
        (background as GradientDrawable).apply {
            setStroke(resources.getDimensionPixelSize(R.dimen.quiz_button_stroke_width), ContextCompat.getColor(context, R.color.system_green))
            setColor(ContextCompat.getColor(context, R.color.system_green_20))
        }
        setTextColor(ContextCompat.getColor(context, R.color.system_green))
    }

    fun setWrong() {
        // The error background is used as loaded, with no stroke or fill set in code; only the
        // text turns red.
        background = ContextCompat.getDrawable(context, R.drawable.quiz_btn_bg_error)
        setTextColor(ContextCompat.getColor(context, R.color.system_red))
    }
}
