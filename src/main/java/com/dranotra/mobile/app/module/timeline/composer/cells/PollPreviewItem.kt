/*
 * Shows a read-only preview of a composed poll: the question text, a nested list with one row per
 * answer, and a "more" button that opens an action sheet with edit and delete entries. Both the
 * question and the answers come from the poll view model each time the item is bound. The chosen
 * action is passed back through PollPreviewActions. Edit receives the view model, so the caller
 * can reopen the poll for editing, and delete receives this item itself, so the caller can remove
 * it from the list.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerPollPreviewAnswerItemBinding
import com.dranotra.mobile.app.databinding.AttachmentComposerPollPreviewItemBinding
import com.dranotra.mobile.app.module.timeline.composer.PollComposerViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

class PollPreviewItem(
    private val pollViewModel: PollComposerViewModel,
    val actions: PollPreviewActions
) : ViewItem(R.layout.attachment_composer_poll_preview_item) {

    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun bind(view: View) {
        // A recycled view already carries a binding, so findBinding reuses it; only a view that
        // has never been bound falls back to bind().
        val binding = DataBindingUtil.findBinding<AttachmentComposerPollPreviewItemBinding>(view)
            ?: AttachmentComposerPollPreviewItemBinding.bind(view)

        binding.questionLabel.text = pollViewModel.question
        with(binding.answerList) {
            // The layout manager and adapter are assigned on every bind because a recycled view
            // may still be attached to another preview item's adapter.
            layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            adapter = this@PollPreviewItem.adapter
        }
        // The whole answer list is replaced on each bind, so added, removed or edited answers show
        // up without any diffing here; each row keeps only the answer's text.
        adapter.replaceItems(pollViewModel.answers.map { PollPreviewAnswerItem(it.text) })

        binding.moreBtn.setOnClickListener {
            // Each key is a string resource that doubles as the action id checked in
            // onActionSelected. Each value pairs an icon with an optional color resource: the edit
            // entry has none (null) and the delete entry has a red one.
            val dialogItems = mutableMapOf<Int, Pair<Int, Int?>>().apply {
                put(
                    R.string.poll_preview_quick_action_edit_button,
                    R.drawable.ic_edit_outline to null
                )
                put(
                    R.string.poll_preview_quick_action_delete_button,
                    R.drawable.ic_delete_outline to R.color.fa_text_color_red
                )
            }

            actions.showDialog(ActionSheetDialog().apply {
                setUpDialog(
                    dialogActions = object : ActionSheetDialog.DialogActions {
                        override fun onActionSelected(id: Int) {
                            // Any id other than the two keys put in dialogItems is ignored.
                            when (id) {
                                R.string.poll_preview_quick_action_edit_button -> {
                                    actions.editPoll(pollViewModel)
                                }
                                R.string.poll_preview_quick_action_delete_button -> {
                                    // The item itself is passed, not the view model, so the caller
                                    // can find and remove this exact cell.
                                    actions.deletePoll(this@PollPreviewItem)
                                }
                            }
                        }
                    },
                    items = dialogItems
                )
            })
        }
    }

    /**
     * A single answer row; it only displays the text captured when the preview was built.
     */
    class PollPreviewAnswerItem(private val answerText: String) : ViewItem(R.layout.attachment_composer_poll_preview_answer_item) {
        override fun bind(view: View) {
            val binding =
                DataBindingUtil.findBinding<AttachmentComposerPollPreviewAnswerItemBinding>(view)
                    ?: AttachmentComposerPollPreviewAnswerItemBinding.bind(view)

            binding.answerLabel.text = answerText
        }
    }

}
