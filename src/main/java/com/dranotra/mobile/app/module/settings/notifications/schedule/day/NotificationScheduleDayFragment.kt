/*
 * Shows one day's notification schedule as a list and lets the user change its times and save,
 * while a presenter makes the decisions. The day arrives as a serializable argument set by
 * newInstance and read in onCreate to build the presenter. onViewCreated sets up the toolbar and
 * list, then attaches the presenter and calls created. The presenter then drives the screen
 * through the View methods: list updates, the time picker, error dialogs, the save button and
 * closing. onDestroyView detaches the presenter and drops the binding.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.day

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.NotificationScheduleDayFragmentBinding
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog

class NotificationScheduleDayFragment : FAFragment(), NotificationScheduleDayMVPInterfaces.View {

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * a call outside that window does nothing.
     */
    private var binding: NotificationScheduleDayFragmentBinding? = null
    private var presenter: NotificationScheduleDayMVPInterfaces.Presenter? = null
    /**
     * Kept as a field across view recreation, which is why onDestroyView unhooks it from the old
     * RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = NotificationScheduleDayFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching before the binding is cleared stops the presenter from calling into a view
        // that is being torn down.
        presenter?.detach()
        binding?.recyclerView?.adapter = null
        binding = null
    }

    /**
     * The presenter is built here rather than in onCreateView so it outlives view recreation, and
     * is attached in onViewCreated; without arguments no presenter exists and every presenter call
     * below is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            val day = bundle.getSerializable(
                DAY_ARG
            ) as NotificationScheduleViewModel.NotificationDayScheduleViewModel
            presenter = NotificationScheduleDayPresenter(
                day, model.eventBus, model.analytics
            )
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            // Save starts hidden and only appears once the presenter calls showSaveButton.
            toolbar.menu?.findItem(R.id.action_save)?.isVisible = false
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_save -> presenter?.onSaveClicked()
                }
                // Returns true for every item, so each click counts as handled, including unknown
                // ids.
                return@setOnMenuItemClickListener true
            }

            recyclerView.layoutManager = LinearLayoutManager(context)
            adapter.setHasStableIds(true)
            recyclerView.adapter = adapter

            // Attach must come before created so the presenter already has a view to push the
            // title and list into.
            presenter?.attach(this@NotificationScheduleDayFragment)
            presenter?.created()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        // Does nothing when no presenter was built because the fragment had no arguments.
        presenter?.resumed()
    }

    override fun updateToolbarTitle(@StringRes textRes: Int) {
        binding?.toolbar?.setTitle(textRes)
    }

    override fun startLoadingDialog() {
        TODO("Not yet implemented")
    }

    override fun stopLoadingDialog() {
        TODO("Not yet implemented")
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun openTimePicker(
        selectedHour: Int?, selectedMinute: Int?,
        callback: (hour: Int, minute: Int) -> Unit
    ) {
        // The listener drops the picker widget and passes only the hour and minute on; a null hour
        // or minute starts the picker at 0.
        BoundTimePickerDialog(
            requireContext(),
            R.style.DateTimePickerDialogTheme,
            { _, hour, minute -> callback(hour, minute) },
            selectedHour ?: 0,
            selectedMinute ?: 0,
            true
        ).apply {
            setCanceledOnTouchOutside(true)
        }.also { it.show() }
    }

    override fun showSaveButton() {
        binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible = true
    }

    override fun showTimeErrorDialog(@StringRes textRes: Int) {
        val messageText: String? =
            context?.getString(textRes)
        // If the fragment has no context, the method returns here without showing a dialog.
        AlertDialog.Builder(
            context ?: return,
            R.style.AlertDialogTheme
        )
            .setTitle(context?.getString(R.string.error_title_text))
            .setMessage(messageText)
            .setPositiveButton(context?.getString(R.string.ok)) { _, _ -> }.show()
    }

    override fun closePage() {
        // Uses the same back navigation as the toolbar's navigation button.
        activity?.onBackPressed()
    }

    companion object {

        /**
         * Shared key: newInstance writes the day under it and onCreate reads it back.
         */
        private const val DAY_ARG = "day_arg"

        /**
         * Use this to create the fragment; without the day argument, onCreate builds no presenter
         * and the screen stays inert.
         */
        fun newInstance(day: NotificationScheduleViewModel.NotificationDayScheduleViewModel) =
            NotificationScheduleDayFragment().apply {
                arguments = Bundle().apply { putSerializable(DAY_ARG, day) }
            }
    }
}
