/*
 * Builds the editor rows and validates the poll on save. Each row gets callback objects that
 * forward focus, removal and add events to the attached view, so after detachView those callbacks
 * do nothing because view is null. attachView and detachView pair the view reference with
 * registration on the event bus. A valid poll is posted on that bus as AttachmentPollUpdateEvent,
 * and then the screen is closed.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.event.AttachmentPollUpdateEvent
import com.dranotra.mobile.app.module.timeline.composer.cells.PollAnswerAddItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollAnswerInputActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PollAnswerInputItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollComposerViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollQuestionActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PollQuestionInputItem

class PollComposerPresenter(private val eventBus: FaBus) : PollComposerMVP.Presenter {
    private var view: PollComposerMVP.View? = null

    override fun attachView(view: PollComposerMVP.View) {
        this.view = view
        this.eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        this.eventBus.unregister(this)
    }

    /**
     * Given answers keep their text and show remove icons only when more than two arrive: three
     * answers give three rows with icons, and one answer gives one row without. A null or empty
     * list gives two blank rows. The add row always ends the list.
     */
    override fun createPollLayout(question: String?, answers: List<String>?) {
        val items = arrayListOf<PollComposerViewItem>()
        items += createPollQuestionItem(question)

        if (!answers.isNullOrEmpty()) {
            val isDeleteIconVisible = answers.size > 2
            answers.forEach {
                items += createPollAnswerItem(it, isDeleteIconVisible)
            }
        } else {
            items += createPollAnswerItem()
            items += createPollAnswerItem()
        }

        items += createPollAddItem()

        view?.updatePollItems(items)
    }

    override fun didClickSaveButton(pollViewModel: PollComposerViewModel) {
        // A poll is valid when the question is non-empty and there are at least two answers with
        // none empty; a text of only spaces counts as filled. For example, the answers "Yes" and
        // "" fail and show the alert, and the screen stays open.
        val isValid = pollViewModel.question.isNotEmpty()
                && pollViewModel.answers.isNotEmpty()
                && pollViewModel.answers.size >= 2
                && pollViewModel.answers.count { it.text.isEmpty() } == 0

        when {
            isValid -> {
                this.eventBus.post(AttachmentPollUpdateEvent(pollViewModel))
                view?.exit()
            }
            else -> {
                view?.showPollNotValidAlert()
            }
        }
    }

    private fun createPollQuestionItem(question: String?): PollQuestionInputItem {
        return PollQuestionInputItem(question, object : PollQuestionActions {
            override fun onFieldFocused() {
                view?.onFieldFocused()
            }

            override fun onFieldLostFocus() {
                view?.onFieldLostFocus()
            }
        })
    }

    /**
     * The defaults give a blank answer with its remove icon hidden, as used for the starting pair.
     */
    private fun createPollAnswerItem(answer: String = "", showCloseBtn: Boolean = false): PollAnswerInputItem {
        return PollAnswerInputItem(answer, showCloseBtn, object : PollAnswerInputActions {
            override fun onItemRemoved(pollAnswer: PollAnswerInputItem) {
                view?.removeAnswer(pollAnswer)
            }

            override fun onFieldFocused() {
                view?.onFieldFocused()
            }

            override fun onFieldLostFocus() {
                view?.onFieldLostFocus()
            }
        })
    }

    private fun createPollAddItem(): PollAnswerAddItem {
        return PollAnswerAddItem {
            // Added answers start with the icon shown; the view's refreshCloseIcons then sets
            // every row's icon from the new count.
            view?.addAnswer(createPollAnswerItem(showCloseBtn = true))
        }
    }
}
