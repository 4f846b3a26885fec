/*
 * Shows the notification-schedule overview screen and acts as the view half of an MVP pair. The
 * presenter is built in onCreate, attached to the view in onViewCreated and then told the screen
 * was created, which starts the schedule fetch. The presenter drives the screen through loading
 * toggles, full list replacement, navigation to a day screen and two error styles. The presenter
 * is detached in onDestroyView, and the binding and presenter survive only as long as their
 * lifecycles allow.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.overview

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
import com.dranotra.mobile.app.databinding.NotificationScheduleFragmentBinding
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationScheduleDayCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.day.NotificationScheduleDayFragment

class NotificationScheduleFragment : FAFragment(), NotificationScheduleMVPInterfaces.View {

    /**
     * Valid only between onCreateView and onDestroyView; every use goes through ?. so presenter
     * callbacks arriving without a view do nothing.
     */
    private var binding: NotificationScheduleFragmentBinding? = null
    /**
     * Created once per fragment instance, so it outlives view recreation and is reattached each
     * time a view is created.
     */
    private var presenter: NotificationScheduleMVPInterfaces.Presenter? = null

    /**
     * Held by the fragment rather than the view, so its items persist across view recreation until
     * the presenter replaces them.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    companion object {
        fun newInstance() = NotificationScheduleFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater instead of the passed one, and does not
        // attach the layout to container.
        binding = NotificationScheduleFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching drops the presenter's view reference, disposes pending fetch or update
        // subscriptions and unregisters it from the event bus before the binding is cleared.
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than in onViewCreated so that it exists before the view is attached.
        presenter = NotificationSchedulePresenter(model.userDataManager, model.eventBus, model.analytics)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The adapter outlives the view, and RecyclerView refuses to change the stable-ids
            // flag once an adapter has observers, so the flag is set only the first time.
            if (!adapter.hasStableIds()) adapter.setHasStableIds(true)
            recyclerView.adapter = adapter
            // Attach must come before created() so the startLoading and updateList callbacks
            // triggered by the fetch reach this view.
            presenter?.attach(this@NotificationScheduleFragment)
            presenter?.created()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        // The presenter's resumed() currently has an empty body.
        presenter?.resumed()
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        // Replaces the whole list; the presenter uses this for both the initial load and every
        // redraw after an update.
        adapter.replaceItems(viewItems)
    }

    override fun appendItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun openDay(dayScheduleViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel) {
        fragmentNavigation.pushFragment(NotificationScheduleDayFragment.newInstance(dayScheduleViewModel))
    }

    /**
     * Used when fetching fails, so there is no list; the retry button re-runs the fetch through
     * refresh().
     */
    override fun showUnknownError() {
        binding?.loadingErrorView?.apply {
            val title = getString(R.string.error_title_text)
            val body = getString(R.string.unknown_error_dialog_body)
            showError(title, body)
            onRetry(R.string.try_again, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }

    }

    override fun showUnknownErrorDialog() {
        // Used when saving fails, so the list stays visible; the OK button has no action beyond
        // closing the dialog.
        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(getString(R.string.error_title_text))
                .setMessage(getString(R.string.unknown_error_dialog_body))
                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                }
        dialogBuilder.show()
    }
}

// Removes every day cell from the adapter, notifying each removal
private fun BasicRecyclerAdapter<ViewItem>.removeAllDayCells() {
    val iterator = items.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (item !is NotificationScheduleDayCell) {
            continue
        }
        val indexOf = items.indexOf(item)
        if (indexOf > -1) {
            iterator.remove()
            notifyItemRemoved(indexOf)
        }
    }
}
