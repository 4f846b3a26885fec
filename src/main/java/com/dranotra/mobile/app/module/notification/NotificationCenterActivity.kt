/*
 * Shows the notification list and passes every user action to a presenter, which calls back
 * through the View methods to fill, page and update the adapter. onCreate wires the toolbar,
 * scroll, refresh and chip listeners first, then builds the presenter, attaches this view and
 * signals creation, while onResume and onDestroy pass the lifecycle on. The adapter holds every
 * row: headers, notification cells and a loader card are all ViewItems, found by id or by class.
 * The screen ends only through back, which cancels, or showNotification, which returns the opened
 * item's id, type and network.
 */
package com.dranotra.mobile.app.module.notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.NotificationCenterActivityBinding
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

/**
 * The notification centre: a paged list filtered by all, unread or priority. Opening a
 * notification closes the screen and hands its source back to the caller through [Contract].
 */
class NotificationCenterActivity : BaseActivity(), NotificationCenterVIPInterfaces.View {

    private lateinit var binding: NotificationCenterActivityBinding
    private var presenter: NotificationCenterVIPInterfaces.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here leaves presenter null, so the null-safe calls in onResume and onDestroy
        // then do nothing.
        if (finishIfModelNotValid()) return

        binding = NotificationCenterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        // Every menu click is reported as handled, but only the overflow item reaches the
        // presenter.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_notifications_overflow) presenter?.overflowMenuClicked()
            true
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollToBottomListener { presenter?.scrolledToBottom() }
        binding.refreshLayout.setOnRefreshListener { presenter?.refresh() }

        // The view is attached before created() runs, so the presenter's first callbacks already
        // have a screen to update.
        presenter = NotificationCenterPresenter(
            NotificationCenterInteractor(model.userDataManager, model.commonStore),
            model.eventBus,
            model.analytics
        ).also {
            it.attachView(this)
            it.created()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * RESULT_CANCELED makes Contract report success as false with no id, type or network.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finishWithModalAnimation()
    }

    override fun setNotifications(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun addToNotificationList(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    /**
     * An id that is no longer in the list is ignored, so a late update for a removed row does
     * nothing.
     */
    override fun updateItem(notificationId: String, viewItem: ViewItem) {
        val index = adapter.items.indexOfFirst { it.id() == notificationId }
        if (index == -1) return
        // The row is replaced in place and only that position is redrawn.
        adapter.items[index] = viewItem
        adapter.notifyItemChanged(index)
    }

    override fun removeItem(notificationId: String) {
        // Only the first row with a matching id is removed.
        adapter.items.firstOrNull { it.id() == notificationId }?.let { adapter.remove(it) }
    }

    override fun startLoading() {
        // A pull to refresh shows its own spinner.
        if (binding.refreshLayout.isRefreshing) return
        binding.loadingErrorView.isLoading(true)
    }

    /**
     * Both spinners are cleared, whichever one startLoading showed.
     */
    override fun stopLoading() {
        binding.refreshLayout.isRefreshing = false
        binding.loadingErrorView.isLoading(false)
    }

    override fun showErrorDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(R.string.unknown_error_dialog_body)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    /**
     * The extras use the companion keys that Contract.parseResult reads back; networkId may be
     * null.
     */
    override fun showNotification(id: String, type: String, networkId: String?) {
        setResult(Activity.RESULT_OK, Intent()
            .putExtra(RESULT_ID, id)
            .putExtra(RESULT_TYPE, type)
            .putExtra(RESULT_NETWORK_ID, networkId))
        finishWithModalAnimation()
    }

    override fun filtersReset() {
        binding.notificationsFilterList.selectItem(R.string.notifications_filter_all, true)
    }

    override fun updateTopBarChips(topBarChips: List<Pair<Int, Boolean>>, chipActions: (chipId: Int, isSelected: Boolean) -> Unit) {
        binding.notificationsFilterList.createItems(false, topBarChips, true, chipActions)
    }

    override fun addListLoader(loadingCard: LoadingCard) {
        // The presenter must pass this same card instance to removeListLoader, as removal goes by
        // the item itself.
        adapter.addAll(listOf(loadingCard))
    }

    override fun removeListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun noMoreNotificationsToLoad() {
        // The presenter stops paging itself; the list already shows everything there is.
    }

    /**
     * Every notification cell is marked read and the whole list is redrawn, since any row may have
     * changed.
     */
    override fun updateAllNotificationItemsToRead() {
        adapter.items.filterIsInstance<NotificationItemCell>().forEach { it.read = true }
        adapter.notifyDataSetChanged()
    }

    override fun startLoadingDialog() {
        // The dialog is built once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply { setMessage(R.string.msg_text_loading) }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun notificationsLoadError() {
        binding.loadingErrorView.showError(getString(R.string.error_title_text), getString(R.string.error_request))
        binding.loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
    }

    override fun showNewNotificationsChip() {
        // Tapping the chip scrolls to the top and reloads, so the new items appear at the head of
        // the list.
        binding.newNotificationsChip.show(R.string.notification_center_new_chip) {
            binding.recyclerView.scrollToTop()
            presenter?.refresh()
        }
    }

    /**
     * Only one row stays swiped open: the others close when one starts opening.
     */
    override fun onStartSwiping(notificationId: String) {
        // Cells without a swipe layout are skipped by the null-safe close.
        adapter.items.filterIsInstance<NotificationItemCell>()
            .filter { it.id != notificationId }
            .forEach { it.swipeLayout?.close(true) }
    }

    override fun removeHeaders() {
        adapter.removeAll(adapter.items.filterIsInstance<NotificationHeaderCell>())
    }

    override fun openBottomSheet(dialog: ActionSheetDialog) {
        dialog.show(supportFragmentManager, ActionSheetDialog::class.java.simpleName)
    }

    override fun showEmptyState(titleRes: Int, bodyRes: Int) {
        // The list is emptied first so that old rows do not stay behind the empty-state message.
        adapter.replaceItems(listOf())
        binding.loadingErrorView.showError(getString(titleRes), getString(bodyRes))
    }

    /**
     * Carries no data; createIntent only needs the context to start this screen.
     */
    class NotificationCenterConfig

    class NotificationCenterResult(
        val success: Boolean,
        val id: String?,
        val type: String?,
        val networkId: String?
    )

    /**
     * Success only for RESULT_OK, which is set when a notification was opened.
     */
    class Contract : ActivityResultContract<NotificationCenterConfig, NotificationCenterResult>() {
        override fun createIntent(context: Context, input: NotificationCenterConfig): Intent {
            return Intent(context, NotificationCenterActivity::class.java)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): NotificationCenterResult {
            // A null intent, as after back, gives null for all three fields.
            return NotificationCenterResult(
                resultCode == Activity.RESULT_OK,
                intent?.getStringExtra(RESULT_ID),
                intent?.getStringExtra(RESULT_TYPE),
                intent?.getStringExtra(RESULT_NETWORK_ID)
            )
        }
    }

    /**
     * The keys are shared by showNotification and Contract, so both must use the same names.
     */
    companion object {
        private const val RESULT_ID = "RESULT_ID"
        private const val RESULT_TYPE = "RESULT_TYPE"
        private const val RESULT_NETWORK_ID = "RESULT_NETWORK_ID"
    }
}
