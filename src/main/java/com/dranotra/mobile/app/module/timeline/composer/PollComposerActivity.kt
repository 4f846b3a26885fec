/*
 * Runs the poll editor screen: one list with a question row, the answer rows and a final row that
 * adds answers, plus extension functions on the list adapter that edit and read those rows. The
 * presenter builds the rows and sends them to the activity, which puts them into the adapter. Add,
 * remove and focus events from the rows go through the presenter and come back to the activity's
 * View methods. On save, the texts are read out of the adapter into a PollComposerViewModel for
 * the presenter to check.
 */
package com.dranotra.mobile.app.module.timeline.composer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.databinding.ActivityPollComposerBinding
import com.dranotra.mobile.app.module.timeline.composer.cells.PollAnswerAddItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollAnswerInputItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollComposerViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollQuestionInputItem

/**
 * Inserts the new answer at the add row's position, which pushes the add row down so it stays
 * last; with no add row nothing is inserted and the icons are not refreshed.
 */
fun BasicRecyclerAdapter<PollComposerViewItem>.addAnswer(pollAnswer: PollAnswerInputItem) {
    val index = items.indexOfFirst { it is PollAnswerAddItem }

    if (index == -1) return

    insertAll(mutableListOf(pollAnswer), index)
    // Adding can lift the count above two, so the remove icons are recomputed for every answer,
    // not only the new one.
    refreshCloseIcons()
}

fun BasicRecyclerAdapter<PollComposerViewItem>.removeAnswer(pollAnswer: PollAnswerInputItem) {
    remove(pollAnswer)
    refreshCloseIcons()
}

/**
 * Shows the remove icon on all answers only when more than two exist, so removing can never take
 * the editor below two: with three answers each shows it, and after one removal the two left hide
 * it.
 */
fun BasicRecyclerAdapter<PollComposerViewItem>.refreshCloseIcons() {
    val answers = items.filter { it is PollAnswerInputItem }

    val shouldIconBeVisible = answers.size > 2

    items.filterIsInstance<PollAnswerInputItem>().forEach { item ->
        item.showRemoveIcon(shouldIconBeVisible)
    }
}

/**
 * Waits 100 ms on the calling thread's looper before checking, which gives another field time to
 * take focus; the action runs only if no row is focused then.
 */
fun BasicRecyclerAdapter<PollComposerViewItem>.executeIfAllViewsLostFocus(action: () -> Unit) {
    val handler = Handler()

    handler.postDelayed({
        val focusedItem = items.firstOrNull { it.isFocused() }
        if (focusedItem == null) action.invoke()
    }, 100)
}

/**
 * After 250 ms, clears any focus and focuses the last answer row; the action runs only if no row
 * held focus when the delay ended.
 */
fun BasicRecyclerAdapter<PollComposerViewItem>.focusLastAnswerItem(action: () -> Unit) {
    val handler = Handler()

    handler.postDelayed({
        val focusedItem = items.firstOrNull { it.isFocused() }

        focusedItem?.clearFocus()

        val index = items.indexOfLast { it is PollAnswerInputItem }
        items[index].requestFocus()

        if (focusedItem == null) action.invoke()
    }, 250)
}

/**
 * Returns an empty string when there is no question row, and that fails the presenter's check.
 */
fun BasicRecyclerAdapter<PollComposerViewItem>.getPollQuestion(): String {
    val question = items.firstOrNull { it is PollQuestionInputItem }

    return question?.getInputText() ?: ""
}

/**
 * Answers come out in list order, one text per answer row; the question row and the add row are
 * skipped.
 */
fun BasicRecyclerAdapter<PollComposerViewItem>.getPollAnswers(): List<String> {
    val questions = items.filterIsInstance<PollAnswerInputItem>()

    return questions.map { it.getInputText() }
}

/**
 * The poll editor: a question and its answers, at least two. A valid poll is handed to the post
 * composer on the event bus when saved.
 */
class PollComposerActivity : BaseActivity(), PollComposerMVP.View {

    private lateinit var binding: ActivityPollComposerBinding
    /**
     * Built on first use, which is attachView in onCreate, with the model's event bus.
     */
    private val presenter: PollComposerMVP.Presenter by lazy { PollComposerPresenter(model.eventBus) }
    private val adapter = BasicRecyclerAdapter<PollComposerViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPollComposerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.new_timeline_composer_action_poll, true, showCloseButton = true)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.saveButton.setOnClickListener {
            presenter.didClickSaveButton(
                PollComposerViewModel(adapter.getPollQuestion(), adapter.getPollAnswers().map { PollComposerAnswerViewModel(it) })
            )
        }

        // The view is attached before the layout is built because the presenter hands the rows
        // over through updatePollItems on this view. Missing extras arrive as null, and the
        // presenter then starts with two blank answers.
        presenter.attachView(this)
        presenter.createPollLayout(intent.getStringExtra(QUESTION), intent.getStringArrayListExtra(ANSWERS))
    }

    /**
     * Detaching drops the presenter's view reference and its event bus registration, so row
     * callbacks after this do nothing.
     */
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun updatePollItems(viewItems: List<PollComposerViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun onFieldFocused() {
        showKeyboard()
    }

    override fun onFieldLostFocus() {
        // Hides the keyboard only if no row has focus after the delay, so moving between fields
        // keeps it open.
        adapter.executeIfAllViewsLostFocus { hideKeyboard() }
    }

    override fun addAnswer(pollAnswer: PollAnswerInputItem) {
        adapter.addAnswer(pollAnswer)
        // Focus moves to the new row only after it is inserted, and the keyboard opens if nothing
        // held focus when the delay ended.
        adapter.focusLastAnswerItem { showKeyboard() }
    }

    override fun removeAnswer(pollAnswer: PollAnswerInputItem) {
        adapter.removeAnswer(pollAnswer)
    }

    override fun showPollNotValidAlert() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(R.string.timeline_composer_poll_not_valid_alert)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun exit() {
        finish()
    }

    companion object {
        private const val QUESTION = "QUESTION"
        private const val ANSWERS = "ANSWERS"

        /**
         * The answers are copied into an ArrayList because this extra needs that type; a null list
         * stays null.
         */
        fun newIntent(context: Context, question: String?, answers: List<String>?): Intent =
            Intent(context, PollComposerActivity::class.java)
                .putExtra(QUESTION, question)
                .putStringArrayListExtra(ANSWERS, answers?.let { ArrayList(it) })
    }
}
