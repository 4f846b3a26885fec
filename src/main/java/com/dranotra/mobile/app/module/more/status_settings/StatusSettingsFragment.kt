/*
 * Status editor screen: a RecyclerView of view items that is driven entirely by a
 * StatusSettingsPresenter. The presenter is created and attached in onCreate, attached again in
 * onViewCreated, and told created() once the list is wired. From then on it pushes full lists,
 * single-item replacements, loading states, navigation and dialogs through the View callbacks.
 * Save taps and emoji choices flow back to the presenter, and closing the keyboard clears focus
 * from the status input. The top-level adapter extensions locate items by their type rather than
 * by position.
 */
package com.dranotra.mobile.app.module.more.status_settings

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
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.StatusSettingsFragmentBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.status_settings.action_sheet.EmojiActionSheet
import com.dranotra.mobile.app.module.more.status_settings.cells.ClearAfterViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusInputViewItem
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment

class StatusSettingsFragment : FAFragment(), StatusSettingsMVPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {

    companion object {
        fun newInstance(): StatusSettingsFragment {
            return StatusSettingsFragment()
        }
    }

    private var binding: StatusSettingsFragmentBinding? = null
    private var presenter: StatusSettingsMVPInterfaces.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * The adapter is a field, not part of the binding, so its items outlive a destroyed view and
     * are reattached to the new RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = StatusSettingsFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached with the view and attached again in onViewCreated, so a
        // fragment whose view is rebuilt keeps the same presenter.
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching this early lets the presenter reach the view before any view exists; later
        // view-dependent work waits for created().
        presenter = StatusSettingsPresenter(model.userDataManager, model.eventBus, model.analytics).also {
            it.attach(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attach(this)
        attachKeyboardListener(this)
        binding?.toolbar?.let { toolbarView ->
            toolbarView.menu.findItem(R.id.action_save)?.isVisible = false
            toolbarView.setNavigationOnClickListener {
                dismissKeyboard()
                activity?.onBackPressed()
            }
            toolbarView.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_save -> {
                        // The keyboard is dismissed and input focus cleared before onSaveClicked,
                        // so the save runs after editing has stopped.
                        dismissKeyboard()
                        adapter.clearInputFocus()
                        presenter?.onSaveClicked()
                    }
                }
                true
            }
        }
        binding?.let {
            it.recyclerView.layoutManager = LinearLayoutManager(context)
            it.recyclerView.adapter = adapter
            // created() is reached only when the binding exists, so the presenter never fills a
            // list that has no RecyclerView.
            presenter?.created()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun startLoadingDialog() {
        // One dialog is built on first use and reused for later saves, so repeated calls never
        // stack several dialogs.
        if (progressDialog == null) {
            val context = requireContext()
            progressDialog = ProgressDialog(context).also {
                it.setMessage(R.string.dialog_msg_saving)
            }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun openClearAfterPage() {
        fragmentNavigation.pushFragment(TimeIntervalPresetsFragment.newInstance(
            TimeIntervalPresetsFragment.TimeIntervalPresetsType.STATUS))
    }

    override fun updateStatusInputItem(viewItem: StatusInputViewItem) {
        adapter.updateStatusInputItem(viewItem)
    }

    override fun updateClearAfterViewItem(viewItem: ClearAfterViewItem) {
        adapter.updateClearAfterViewItem(viewItem)
    }

    override fun showEmojiPicker() {
        dismissKeyboard()
        val modalBottomSheet = EmojiActionSheet()
        // The sheet's callback forwards the chosen emoji straight to the presenter; the keyboard
        // is closed first so it does not cover the sheet.
        modalBottomSheet.setUpDialog {
            presenter?.onEmojiSelected(it)
        }
        modalBottomSheet.show(childFragmentManager, "custombottomsheet")
    }

    override fun showKeyboard(shouldShow: Boolean) {
        if (!shouldShow) {
            // Moving focus to the root layout before hiding the keyboard takes focus away from the
            // status input.
            binding?.mainLayout?.requestFocus()
        }
        if (shouldShow) {
            openKeyboard()
        } else {
            dismissKeyboard()
        }
    }

    override fun enableSaveButton() {
        binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible = true
    }

    override fun getStringFromRes(stringRes: Int?): String? {
        // Returns null when either the resource id or the context is missing.
        return stringRes?.let { context?.getString(it) }
    }

    override fun closePage() {
        activity?.onBackPressed()
    }

    override fun showUnknownErrorDialog() {
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }
            .show()
    }

    override fun onKeyboardClosed() {
        // Closing the keyboard by any means also drops focus from the status input, matching what
        // the save path does.
        adapter.clearInputFocus()
    }

    override fun onKeyboardOpened() {}
}

/**
 * Clears focus on the first StatusInputViewItem in the list and does nothing when there is none.
 */
fun BasicRecyclerAdapter<ViewItem>.clearInputFocus() {
    (items.firstOrNull { it is StatusInputViewItem } as? StatusInputViewItem)
        ?.clearFocus() ?: return
}

fun BasicRecyclerAdapter<ViewItem>.updateStatusInputItem(newViewItem: StatusInputViewItem) {
    // Replaces the first item of this type in place and redraws only that row. For example, with
    // items [StatusInput, ClearAfter], index 0 is swapped and notifyItemChanged(0) fires. A list
    // without such an item is left untouched.
    val theItemIndex = items.indexOfFirst { it is StatusInputViewItem }

    if (theItemIndex == -1) return

    items[theItemIndex] = newViewItem
    notifyItemChanged(theItemIndex)
}

fun BasicRecyclerAdapter<ViewItem>.updateClearAfterViewItem(newViewItem: ClearAfterViewItem) {
    // Same lookup as for the status input: with items [StatusInput, ClearAfter], index 1 is
    // replaced and only row 1 is redrawn.
    val theItemIndex = items.indexOfFirst { it is ClearAfterViewItem }

    if (theItemIndex == -1) return

    items[theItemIndex] = newViewItem
    notifyItemChanged(theItemIndex)
}
