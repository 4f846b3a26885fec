/*
 * Sets the contract between the poll editor screen and its presenter. The presenter creates the
 * rows and passes them to updatePollItems, and row events reach the presenter and return as View
 * calls. attachView must come before createPollLayout, or the rows are never shown.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.module.timeline.composer.cells.PollAnswerInputItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollComposerViewItem

interface PollComposerMVP {
    interface View {
        fun updatePollItems(viewItems: List<PollComposerViewItem>)
        fun onFieldFocused()
        fun onFieldLostFocus()
        fun addAnswer(pollAnswer: PollAnswerInputItem)
        fun removeAnswer(pollAnswer: PollAnswerInputItem)
        fun showPollNotValidAlert()
        fun exit()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        fun createPollLayout(question: String?, answers: List<String>?)
        fun didClickSaveButton(pollViewModel: PollComposerViewModel)
    }
}
