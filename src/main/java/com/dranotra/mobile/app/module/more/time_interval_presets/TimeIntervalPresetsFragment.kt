/*
 * Shows the list of time-interval presets for either the status page or the do-not-disturb page,
 * picked by an enum passed in the arguments. The fragment is a passive view. onCreate builds the
 * presenter from that enum and the app model's services, and onViewCreated wires the toolbar and
 * list and then calls created(). From then on the presenter drives the screen through the View
 * methods: loading states, list updates, errors and closing the page. A custom interval is picked
 * as a date and then a time, and the combined moment goes back to the presenter through
 * onDateSelected.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets

import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.TimeIntervalPresetsFragmentBinding
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog
import java.util.Calendar
import java.util.Date

class TimeIntervalPresetsFragment : FAFragment(), TimeIntervalPresetsMVPInterfaces.View {
    /**
     * Travels through the fragment arguments via newInstance. Without it, onCreate builds no
     * presenter and every presenter call here does nothing.
     */
    enum class TimeIntervalPresetsType {
        STATUS, DO_NOT_DISTURB
    }

    /**
     * Null outside the view's lifetime; every access goes through a safe call, so presenter
     * callbacks that arrive after onDestroyView do nothing.
     */
    private var binding: TimeIntervalPresetsFragmentBinding? = null
    private var presenter: TimeIntervalPresetsMVPInterfaces.Presenter? = null
    /**
     * Lives as long as the fragment rather than the view, so the rows survive view recreation and
     * are handed to the new RecyclerView in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Created on first use and reused for later show and dismiss calls.
     */
    private var progressDialog: ProgressDialog? = null

    companion object {
        private const val PAGE_TYPE = "page_type"

        fun newInstance(type: TimeIntervalPresetsType): TimeIntervalPresetsFragment {
            val args = Bundle()
            args.putSerializable(PAGE_TYPE, type)

            val fragment = TimeIntervalPresetsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): android.view.View? {
        // Inflates with the fragment's own layoutInflater and without a parent; the fragment
        // manager adds the returned root.
        binding = TimeIntervalPresetsFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached here and attached again in onViewCreated, so a recreated view gets the
        // presenter back.
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The cast relies on newInstance writing a TimeIntervalPresetsType under this key.
            val pageType = it.getSerializable(PAGE_TYPE)
            if (pageType != null) {
                presenter = TimeIntervalPresetsPresenter(
                    pageType as TimeIntervalPresetsType,
                    model.userDataManager,
                    model.eventBus,
                    model.analytics
                )
                presenter?.attach(this)
            }
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attach(this)

        binding?.let {
            it.toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            it.recyclerView.layoutManager = LinearLayoutManager(context)
            it.recyclerView.adapter = adapter

            // created() is called only when the binding exists, after the adapter is attached, so
            // the first updateList has a list to fill.
            presenter?.created()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun startLoading() {
        // This inline indicator is for loading the page; startLoadingDialog covers blocking
        // actions with a modal dialog.
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun startLoadingDialog() {
        if (progressDialog === null) {
            progressDialog = ProgressDialog(requireContext()).also {
                it.setMessage(R.string.msg_text_loading)
            }
        }

        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun updateList(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun openDateTimePicker(maxDate: Date?) {
        // Captured once when the picker opens. It is used as the earliest selectable day and as
        // the default for both pickers.
        val cal = Calendar.getInstance()
        cal.time = Date()

        val picker = DatePickerDialog(
            requireContext(),
            R.style.DateTimePickerDialogTheme,
            { view, year, month, dayOfMonth ->
                val picker = BoundTimePickerDialog(
                    requireContext(),
                    R.style.DateTimePickerDialogTheme,
                    { view, hourOfDay, minute ->
                        val date = Calendar.getInstance()
                        // Month is zero-based in both DatePicker and Calendar, so it passes
                        // straight through. Seconds are zeroed so the result lands on a whole
                        // minute.
                        date.set(year, month, dayOfMonth, hourOfDay, minute, 0)

                        presenter?.onDateSelected(date.time)
                    },
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    true
                )

                val chosenDate = Calendar.getInstance()
                chosenDate.set(year, month, dayOfMonth)
                // When the chosen day is today, the earliest selectable time is one minute past
                // the opening time; opened at 14:30, that is 14:31.
                if (dayOfMonth == cal.get(Calendar.DAY_OF_MONTH) &&
                    month == cal.get(Calendar.MONTH) &&
                    year == cal.get(Calendar.YEAR)
                ) {
                    picker.setMin(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE) + 1)
                }

                picker.setCanceledOnTouchOutside(false)
                picker.show()

                picker.setCanceledOnTouchOutside(false)
                picker.show()
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )

        picker.setCanceledOnTouchOutside(false)
        // Past days are disabled. An upper bound is applied only when the presenter supplies
        // maxDate.
        picker.datePicker.minDate = cal.timeInMillis

        maxDate?.let { picker.datePicker.maxDate = maxDate.time }

        picker.datePicker.firstDayOfWeek = Calendar.MONDAY

        picker.show()
    }

    override fun setupToolbar(titleRes: Int) {
        binding?.toolbar?.setTitle(titleRes)
    }

    override fun closePage() {
        activity?.onBackPressed()
    }

    /**
     * Inline error whose retry button asks the presenter to reload; the dialog variant below only
     * offers OK.
     */
    override fun showUnknownError() {
        binding?.loadingErrorView?.let {
            val title = getString(R.string.error_title_text)
            val text = getString(R.string.unknown_error_dialog_body)
            it.showError(title, text)

            it.onRetry(
                R.string.try_again, R.drawable.ic_refresh
            ) {
                presenter?.refresh()
            }
        }
    }

    override fun showUnknownErrorDialog() {
        val title = getString(R.string.error_title_text)
        val body = getString(R.string.unknown_error_dialog_body)

        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(body)
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }
            .show()
    }

    /**
     * The button leads to the in-app notification schedule through fragment navigation rather than
     * to system settings.
     */
    override fun showPauseNotificationsError() {
        binding?.loadingErrorView?.let {
            val text = getString(R.string.pause_notifications_error_body)
            it.showError(null, text)

            it.onRetry(R.string.go_to_notification_schedule, 0) {
                fragmentNavigation.warpToNotificationSettings()
            }
        }
    }

    override fun showSystemNotificationsDisabledError() {
        binding?.loadingErrorView?.let {
            val text = getString(R.string.system_notifications_disabled_error_body)
            it.showError(null, text)

            it.onRetry(R.string.go_to_notification_settings, 0) {
                openNotificationSettings()
            }
        }
    }

    @Suppress("ReturnCount")
    private fun openNotificationSettings() {
        val activity = activity ?: return

        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
        } else {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory("android.intent.category.DEFAULT")
            intent.data = Uri.parse("package:" + activity.packageName)
        }

        activity.startActivity(intent)
    }

    override fun areSystemNotificationsEnabled(): Boolean {
        // Reports whether the user has blocked notifications for the whole app, so the presenter
        // can choose between this error and others.
        return NotificationManagerCompat.from(model.context).areNotificationsEnabled()
    }
}
