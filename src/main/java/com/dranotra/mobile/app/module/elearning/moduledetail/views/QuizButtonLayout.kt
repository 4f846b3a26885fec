/*
 * Stacks QuizButtons vertically and handles their taps. Each button added through the QuizButton
 * overload of addView gets a listener that calls buttonTapped, which applies the single- or
 * multiple-choice rule and then invokes the change callback. The evaluated flag is set by
 * setButtonResults and cleared only by resetButtons, and it freezes the selection once results are
 * shown. answers is recomputed from the children on every read, so the buttons themselves hold the
 * selection state.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dranotra.mobile.app.common.util.ScreenUtils

/**
 * Holds the QuizButtons of one question: single or multiple choice, reports each change, and
 * colours the buttons once the answer is evaluated.
 */
class QuizButtonLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var questionID: String? = null

    private var isMultipleChoice = false
    private var changedCallBack: ((Any) -> Unit)? = null
    private var evaluated = false

    /**
     * Ids of the selected options, in display order.
     */
    val answers: List<String>
        get() = buttons().filter { it.isSelected }.map { it.optionId }

    init {
        orientation = VERTICAL
    }

    fun setIsMultipleChoice(multipleChoice: Boolean) {
        isMultipleChoice = multipleChoice
    }

    fun setChangedCallBack(callBack: (Any) -> Unit) {
        changedCallBack = callBack
    }

    fun resetButtons() {
        evaluated = false
        removeAllViews()
    }

    /**
     * Overloads LinearLayout.addView rather than overriding it: only calls with a QuizButton
     * argument get the full-width params, the 8 dp bottom gap and the tap listener.
     */
    fun addView(button: QuizButton) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.bottomMargin = ScreenUtils.dpToPx(8f, context)
        super.addView(button, params)
        button.setOnClickListener { buttonTapped(button) }
    }

    private fun buttonTapped(button: QuizButton) {
        if (evaluated) return
        if (isMultipleChoice) {
            button.setSelectedState(!button.isSelected)
        } else {
            // In single choice every button is set again, the tapped one selected and the rest
            // cleared, so tapping the already selected button leaves it selected.
            buttons().forEach { it.setSelectedState(it === button) }
        }
        // The layout itself is passed, so the receiver can read answers and questionID from it.
        changedCallBack?.invoke(this)
    }

    /**
     * Correct options turn green, wrongly chosen ones red; the buttons take no taps afterwards.
     */
    fun setButtonResults(correct: List<String>, wrong: List<String>?) {
        evaluated = true
        buttons().forEach {
            // when stops at the first match, so an id in both lists turns green, and buttons in
            // neither list keep their current look.
            when (it.optionId) {
                in correct -> it.setCorrect()
                in (wrong ?: listOf()) -> it.setWrong()
            }
        }
    }

    /**
     * Only QuizButton children count, in child order.
     */
    private fun buttons(): List<QuizButton> =
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<QuizButton>()
}
