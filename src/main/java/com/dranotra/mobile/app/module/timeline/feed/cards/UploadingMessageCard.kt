/*
 * Shows a placeholder card for a message that is uploading, has failed, or is in some other state,
 * switching between three views according to UploadModel.state. Work leaves the card through
 * UploadingMessageActions: the ProcessingBackend state asks the owner to refresh the model. The
 * Error state offers an action sheet whose retry and stop choices call back to the owner, and stop
 * passes this card itself.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.content.res.ColorStateList
import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.databinding.ItemTimelineUploadingMessageCardBinding
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

class UploadingMessageCard(val uploadModel: UploadModel, val actions: UploadingMessageActions) : CardViewItem(layoutId = R.layout.item_timeline_uploading_message_card) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelineUploadingMessageCardBinding>(view) ?: ItemTimelineUploadingMessageCardBinding.bind(view)

        // The spinner and the error bar both take the main color before any state branch runs.
        binding.itemTimelineUploadingStatusbar.indeterminateTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
        binding.itemTimelineErrorStatusbar.setBackgroundColor(ColorUtil.getMainColor())
        when (uploadModel.state) {
            // Loading, ProcessingBackend and Polling all show the uploading view; any state not
            // listed here and not Error shows the default view.
            UploadModel.UploadState.Loading, UploadModel.UploadState.ProcessingBackend, UploadModel.UploadState.Polling -> {
                binding.itemTimelineUploadingView.visibility = View.VISIBLE
                binding.itemTimelineUploadingDefault.visibility = View.GONE
                binding.itemTimelineUploadingErrorView.visibility = View.GONE

                // request the latest upload status
                if (uploadModel.state == UploadModel.UploadState.ProcessingBackend) {
                    actions.refreshUploadModel()
                }
            }
            UploadModel.UploadState.Error -> {
                binding.itemTimelineUploadingView.visibility = View.GONE
                binding.itemTimelineUploadingDefault.visibility = View.GONE
                binding.itemTimelineUploadingErrorView.visibility = View.VISIBLE

                // The options button gets its listener only in the Error branch.
                binding.uploadMenuOptionsButton.setOnClickListener {
                    showErrorBuilder()
                }

            }
            else -> {
                binding.itemTimelineUploadingView.visibility = View.GONE
                binding.itemTimelineUploadingDefault.visibility = View.VISIBLE
                binding.itemTimelineUploadingErrorView.visibility = View.GONE
            }
        }

        // Polling gets the processing title; every other state, including Error and the default,
        // gets the plain uploading title.
        if (uploadModel.state == UploadModel.UploadState.Polling) {
            binding.itemTimelineUploadingMessage.text = view.resources.getText(R.string.uploading_processing_message_title_card)
        } else {
            binding.itemTimelineUploadingMessage.text = view.resources.getText(R.string.uploading_message_title_card)
        }
    }

    /**
     * Builds a two-option action sheet and hands it to the owner to display, rather than showing
     * it itself.
     */
    private fun showErrorBuilder() {
        val actionSheetDialog = ActionSheetDialog()
        // String resource ids serve both as the labels and as the keys passed back to
        // onActionSelected, so the when branches match against the same ids.
        val map = ArrayList<Int>()
        map.add(R.string.retry_uploading_menu_title)
        map.add(R.string.stop_uploading_menu_title)
        val actionsClick = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.retry_uploading_menu_title -> {
                        actions.retryAction()
                    }
                    R.string.stop_uploading_menu_title -> {
                        actions.deleteAction(this@UploadingMessageCard)
                    }
                }
            }
        }
        actionSheetDialog.setUpDialog(0, null, null, null, null, null, map, null, actionsClick, null, null)
        actions.showDialog(actionSheetDialog)
    }

    interface UploadingMessageActions {
        fun refreshUploadModel()
        fun deleteAction(card: UploadingMessageCard)
        fun retryAction()
        fun showDialog(dialog: ActionSheetDialog)
    }
}
