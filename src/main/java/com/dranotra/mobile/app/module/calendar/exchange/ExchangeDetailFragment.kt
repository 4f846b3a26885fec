/*
 * Renders one exchange as a single RecyclerView list and acts as the View half of the
 * exchange-details MVP contract. In onViewCreated it reads the exchange id and optional network id
 * from its arguments, builds the presenter, attaches itself and calls created(). From then on the
 * presenter drives the screen through the View methods. Most of those methods delegate to the
 * private adapter extensions above the class. These find cells by type and insert, replace or
 * remove them so the sections stay in order: response status above action cells, both above the
 * footer, user and review cells after the footer, then activities and a trailing loader. Scrolling
 * to the end, sending a comment and tapping the overflow menu flow back to the presenter.
 */
package com.dranotra.mobile.app.module.calendar.exchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.MessageInputBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.databinding.FragmentExchangeDetailsBinding
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActionCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActivityCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeDetailsFooterCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeStatusCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeUserCellWithActions
import com.dranotra.mobile.app.module.calendar.cells.ResponseStatusCell
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.linkedin.android.spyglass.mentions.MentionsEditable

/************************************************************************************
 * Helpers to deal mainly with the main list
 */

private fun BasicRecyclerAdapter<ViewItem>.addActivityListLoader() {
    // Appends the LoadingCard after the current last item: with 5 items lastIndex is 4 and the
    // card goes in at 5, and on an empty list -1 + 1 puts it at 0.
    val position = items.lastIndex

    insertAll(mutableListOf(LoadingCard()), position + 1)
}

private fun BasicRecyclerAdapter<ViewItem>.removeListLoader() {
    // Only the first LoadingCard is looked up and removed, so one call undoes one
    // addActivityListLoader.
    val listLoaderCell = items.indexOfFirst { it is LoadingCard }

    // check if the loader card exist
    if (listLoaderCell == -1) return

    remove(items[listLoaderCell])
}

private fun BasicRecyclerAdapter<ViewItem>.updateExchangeActionCell(statusResultItem: ViewItem) {
    // Only the first ExchangeActionCell is replaced here, while removeExchangeActionCells clears
    // every one of them.
    val existingExchangeCell = items.indexOfFirst { it is ExchangeActionCell }

    /** If there were no actions cells until now, we insert the new one before ExchangeDetailsFooterCell */
    if (existingExchangeCell == -1) {
        val footerCellPosition = items.indexOfFirst { it is ExchangeDetailsFooterCell }
        // Inserting at the footer's own index pushes the footer down by one, so the new action
        // cell sits directly above it.
        insertAll(mutableListOf(statusResultItem), footerCellPosition)
    } else {  /** Otherwise, override the existing Exchange action cell**/
        // Replacing in place and notifying a change keeps the row where it is, instead of a remove
        // followed by an insert.
        items[existingExchangeCell] = statusResultItem
        notifyItemChanged(existingExchangeCell)
    }
}

private fun BasicRecyclerAdapter<ViewItem>.removeExchangeActionCells() {
    val iterator = items.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (item is ExchangeActionCell) {
            // The position is read just before iterator.remove(), so each notifyItemRemoved index
            // matches the list after the earlier removals: with action cells at 2 and 3, the first
            // is reported at 2, and the second, now shifted to 2, is also reported at 2.
            val position = items.indexOf(item)
            if (position > -1) {
                iterator.remove()
                notifyItemRemoved(position)
            }
        }
    }
}

private fun BasicRecyclerAdapter<ViewItem>.updateResponseStatusCell(responseStatusCell: ViewItem) {
    // The new cell goes above the action cells, else above the footer, else at the end. For
    // example, with items [status, action, footer] there is no response cell and the action cell
    // is at 1, so the new cell goes to 1 and the action cell moves to 2.
    val existingResponseStatusCell = items.indexOfFirst { it is ResponseStatusCell }
    if (existingResponseStatusCell == -1) {
        var position = items.indexOfFirst { it is ExchangeActionCell }
        if (position != -1) {
            insertAll(mutableListOf(responseStatusCell), position)
        } else {
            position = items.indexOfFirst { it is ExchangeDetailsFooterCell }
            if(position != -1) {
                insertAll(mutableListOf(responseStatusCell), position)
            } else {
                insertAll(mutableListOf(responseStatusCell), items.size)
            }
        }
    } else {
        items[existingResponseStatusCell] = responseStatusCell
        notifyItemChanged(existingResponseStatusCell)
    }
}


private fun BasicRecyclerAdapter<ViewItem>.removeResponseStatusCell() {
    // Only the first ResponseStatusCell is removed; a missing one is a no-op.
    val existingResponseStatusCell = items.indexOfFirst { it is ResponseStatusCell }
    if (existingResponseStatusCell == -1) return
    remove(items[existingResponseStatusCell])
}

/**
 * If there was an existing exchange status cell, we replace it, otherwise nothing happens
 */
private fun BasicRecyclerAdapter<ViewItem>.updateExchangeStatusCell(exchangeStatusCell: ViewItem) {
    val existingExchangeCell = items.indexOfFirst { it is ExchangeStatusCell }
    if (existingExchangeCell == -1) return
    items[existingExchangeCell] = exchangeStatusCell
    notifyItemChanged(existingExchangeCell)
}

/**
 * If there was an existing exchange footer, we replace it, otherwise nothing happens
 */
private fun BasicRecyclerAdapter<ViewItem>.updateExchangeFooterCell(exchangeFooterCell: ViewItem) {
    val existingExchangeFooterCell = items.indexOfFirst { it is ExchangeDetailsFooterCell }
    if (existingExchangeFooterCell == -1) return
    items[existingExchangeFooterCell] = exchangeFooterCell
    notifyItemChanged(existingExchangeFooterCell)
}

/**
 * Add the activity before the first ExchangeActivityCell, or at the end of the list if there is none
 * @param activity: The activity must be already parsed into a ViewItem
 */
private fun BasicRecyclerAdapter<ViewItem>.addActivity(activity: ViewItem) {
    // The newest activity lands at the top of the activity section: with activity cells at 6 and
    // 7, the new one goes to 6 and the others shift to 7 and 8.
    val existingActivityCell = items.indexOfFirst { it is ExchangeActivityCell }
    if (existingActivityCell == -1) {
        // insert after the last element
        val lastPosition = items.lastIndex
        insertAll(mutableListOf(activity), lastPosition + 1)
    } else {
        // insert before ExchangeActivityCell
        insertAll(mutableListOf(activity), existingActivityCell)
    }
}

/**
 * Replaces the cell of the given user with a new one
 * @param userId: Used to identify the user whose cell we want to replace
 */
private fun BasicRecyclerAdapter<ViewItem>.updateUserCell(userId: String, newUserCell: ViewItem) {
    // Only ExchangeUserCellWithActions cells are matched by userId, and only the first match is
    // replaced.
    val index = items.indexOfFirst { (it is ExchangeUserCellWithActions) && (it.userId == userId) }
    if (index == -1) return
    items[index] = newUserCell
    notifyItemChanged(index)
}

/**
 * @param userIdToExclude: The id of the user that we want to exclude from the remove
 */
private fun BasicRecyclerAdapter<ViewItem>.removeAllOtherExchangeUsers(userIdToExclude: String) {
    val iterator = items.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        // Cells of other types stay, as does the user with userIdToExclude. Positions are read
        // before each removal, as in removeExchangeActionCells.
        if (item is ExchangeUserCellWithActions && item.userId != userIdToExclude) {
            val position = items.indexOf(item)
            if (position > -1) {
                iterator.remove()
                notifyItemRemoved(position)
            }
        }
    }
}

/**
 * @param exchangeUserCell: The instance of exchange user cell that we want to add to the list
 */
private fun BasicRecyclerAdapter<ViewItem>.addExchangeUserCell(exchangeUserCell: ViewItem) {
    // A new user cell goes above the first existing user cell, so the latest one shows first. With
    // none yet, it goes right after the footer: a footer at 3 gives index 4. Without a footer, the
    // cell is dropped.
    val exchangeUser = items.indexOfFirst { it is ExchangeUserCellWithActions }
    if (exchangeUser == -1) {
        val position = items.indexOfFirst { it is ExchangeDetailsFooterCell }
        if (position == -1) return
        insertAll(mutableListOf(exchangeUserCell), position + 1)
    } else {
        insertAll(mutableListOf(exchangeUserCell), exchangeUser)
    }
}

/**
 * @param userId: The id of the user that we want to remove from the list
 */
private fun BasicRecyclerAdapter<ViewItem>.removeExchangeUserCell(userId: String) {
    // Only the first cell with this userId is removed; an unknown id is a no-op.
    val index = items.indexOfFirst { (it is ExchangeUserCellWithActions) && (it.userId == userId) }
    if (index == -1) return
    remove(items[index])
}

private fun BasicRecyclerAdapter<ViewItem>.setupExchangeReviewList(reviewListItems: List<ViewItem>) {
    // check if the footer cell exists; the review items go right after it
    val requestReviewIndex =
            items.indexOfFirst { it is ExchangeDetailsFooterCell}
    if (requestReviewIndex == -1) return

    // The review items are inserted as one block, starting at the slot right after the footer.
    insertAll(reviewListItems, requestReviewIndex + 1)
}

/**
 * Shows one exchange: its details, the answer buttons, the colleagues who accepted (for a
 * reviewer), the activity feed with a comment bar, and a menu to delete it.
 */
class ExchangeDetailFragment : FAFragment(), ExchangeDetailsMVPInterfaces.View {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every view access goes through ?., so
     * presenter calls that arrive after the view is gone do nothing.
     */
    private var binding: FragmentExchangeDetailsBinding? = null
    /**
     * Stays null until onViewCreated finds arguments; until then every presenter?. call, including
     * shouldShowMenu, is a no-op.
     */
    private var presenter: ExchangeDetailsMVPInterfaces.Presenter? = null
    /**
     * Lives as long as the fragment, not the view, and is set on the RecyclerView again each time
     * the view is created.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Created on the first startLoadingDialog and reused by later calls.
     */
    private var progressDialog: ProgressDialog? = null

    companion object {
        private const val EXCHANGE_ID_EXTRA = "exchange_id_extra"
        private const val NETWORK_ID_EXTRA = "network_id_extra"

        /**
         * networkId is optional and is stored even when null; exchangeId must be present because
         * onViewCreated reads it with !!.
         */
        fun newInstance(exchangeId: String, networkId: String? = null): ExchangeDetailFragment =
            ExchangeDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(EXCHANGE_ID_EXTRA, exchangeId)
                    putString(NETWORK_ID_EXTRA, networkId)
                }
            }
    }

    override fun onStart() {
        // The bottom bar is hidden only when the host is a MainActivity; any other host is left as
        // is.
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentExchangeDetailsBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            toolbar.inflateMenu(R.menu.exchange_details_menu)
            // Every menu click is reported as handled, but only action_exchange_more is forwarded
            // to the presenter.
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_exchange_more) presenter?.overflowMenuClicked()
                true
            }

            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
            recyclerView.addOnScrollToBottomListener { presenter?.listScrolledToBottom() }

            // Only text comments are sent from this bar, so the add, gallery and gif buttons are
            // hidden and their callbacks below are left empty.
            messageInputBar.showActionAddButton(false)
            messageInputBar.showGalleryButton(false)
            messageInputBar.showGifButton(false)
            messageInputBar.setup(object : MessageInputBar.InputBarActions {
                override fun onSendPressed(mentionsEditable: MentionsEditable) {
                    presenter?.sendComment(mentionsEditable.toString())
                }

                override fun onMention(query: String) {}
                override fun onStopMentioning() {}
                override fun onInputTextChanged(mentionsEditable: MentionsEditable) {}
                override fun onActionAddButtonPressed() {}
                override fun onGalleryButtonPressed() {}
                override fun onGifButtonPressed() {}
                override fun onPreviewImageClicked() {}
                override fun onClearPreview() {}
            })
        }

        // Without arguments no presenter is created and nothing loads; a missing exchange id
        // throws at the !!.
        arguments?.let { bundle ->
            presenter = ExchangeDetailsPresenter(
                bundle.getString(EXCHANGE_ID_EXTRA)!!,
                bundle.getString(NETWORK_ID_EXTRA),
                model.calendarDataManager,
                model.userDataManager,
                model.analytics,
                model.eventBus
            ).also {
                // attachView must come before created() so the presenter already has a view to
                // call when it starts.
                it.attachView(this)
                it.created()
            }
        }
        // Runs after the presenter is built so shouldShowMenu can decide; with no presenter, the
        // comparison to true hides the item.
        refreshMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before binding is cleared, so it stops calling into a view
        // that is being torn down.
        presenter?.detachView()
        binding = null
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun startLoadingDialog() {
        // Needs an attached context; when detached, no dialog is shown.
        context?.let { ctx ->
            if (progressDialog == null) {
                progressDialog = ProgressDialog(ctx).apply {
                    setMessage(R.string.msg_text_loading)
                }
            }
            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        // Only dismisses the dialog; the instance is kept for the next startLoadingDialog.
        progressDialog?.dismiss()
    }

    override fun addActivity(viewItem: ViewItem) {
        // A single new activity goes above the existing activity cells, whereas addActivities
        // appends a batch at the end of the list.
        adapter.addActivity(viewItem)
    }

    override fun addActivities(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun addListLoader() {
        adapter.addActivityListLoader()
    }

    override fun removeListLoader() {
        adapter.removeListLoader()
    }

    override fun clearInput() {
        binding?.messageInputBar?.setText("")
    }

    override fun showInputBar() {
        binding?.messageInputBar?.visibility = View.VISIBLE
    }

    override fun updateExchangeStatusCell(exchangeStatusCell: ViewItem) {
        adapter.updateExchangeStatusCell(exchangeStatusCell)
    }

    override fun updateExchangeFooterCell(exchangeFooterCell: ViewItem) {
        adapter.updateExchangeFooterCell(exchangeFooterCell)
    }

    override fun addExchangeUser(exchangeUserCell: ViewItem) {
        adapter.addExchangeUserCell(exchangeUserCell)
    }

    override fun updateExchangeActionCell(statusResultItem: ViewItem) {
        adapter.updateExchangeActionCell(statusResultItem)
    }

    override fun updateExchangeUserCell(id: String, viewItem: ViewItem) {
        adapter.updateUserCell(id, viewItem)
    }

    override fun updateResponseStatusCell(responseStatusCell: ViewItem) {
        adapter.updateResponseStatusCell(responseStatusCell)
    }

    override fun removeResponseStatusCell() {
        adapter.removeResponseStatusCell()
    }

    override fun removeExchangeUser(userId: String) {
        adapter.removeExchangeUserCell(userId)
    }

    override fun removeAllOtherExchangeUsers(userIdToExclude: String) {
        adapter.removeAllOtherExchangeUsers(userIdToExclude)
    }

    override fun removeExchangeActionCells() {
        adapter.removeExchangeActionCells()
    }

    override fun setupBasicInfoList(basicListItems: List<ViewItem>) {
        // Replaces the whole list. The insert and update helpers anchor on cells of a given type,
        // and they do nothing or fall back to the end when that anchor is missing, so this has to
        // run before them.
        adapter.replaceItems(basicListItems)
    }

    override fun setupExchangeReviewList(reviewListItems: List<ViewItem>) {
        adapter.setupExchangeReviewList(reviewListItems)
    }

    override fun navigateToProfile(id: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

    override fun navigateToResponsesPage(exchangeId: String, networkId: String, exchangeResponseDetails: ExchangeResponseDetails) {
        fragmentNavigation.pushFragment(ExchangeUserResponsesFragment.newInstance(exchangeResponseDetails))
    }

    override fun navigateBack() {
        activity?.onBackPressed()
    }

    override fun refreshMenu() {
        // The item is visible only when a presenter exists and returns true.
        binding?.toolbar?.menu?.findItem(R.id.action_exchange_more)?.isVisible = presenter?.shouldShowMenu() == true
    }

    override fun showErrorDialog(titleRes: Int, bodyRes: Int, withClosePageAction: Boolean) {
        // With withClosePageAction set, pressing OK also leaves the screen through navigateBack.
        context?.let { ctx ->
            AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
                .setTitle(titleRes)
                .setMessage(bodyRes)
                .setPositiveButton(R.string.ok) { _, _ -> if (withClosePageAction) navigateBack() }
                .show()
        }
    }

    override fun showDialogWithAction(title: Int, body: Int, action: () -> Unit) {
        // The action runs only on the positive button; cancel just closes the dialog.
        context?.let { ctx ->
            AlertDialog.Builder(ctx, R.style.AlertDialogDeleteTheme)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(R.string.dialog_ok) { _, _ -> action() }
                .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                .show()
        }
    }

    override fun showActionSheet(sheetDialog: ActionSheetDialog) {
        sheetDialog.show(childFragmentManager, "custombottomsheet")
    }
}
