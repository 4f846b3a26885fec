/*
 * A bottom sheet that lists string options keyed by id, optionally with subtitles and a live
 * search filter, and reports the chosen ids through callbacks. The Builder collects settings and
 * passes them to the constructor. onViewCreated seeds the selection from selectedItemIds, wires
 * the search bar and title, then calls setupOptions, which rebuilds the adapter rows from the
 * filtered map. A tap on a row runs itemSelected and then updates the check marks of the rows
 * directly. In single-select the tap reports one id and dismisses; in multi-select taps toggle
 * selectedItemList, which is reported only when the sheet is canceled.
 */
package com.dranotra.mobile.app.module.forms.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FABottomSheetDialogFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.DynamicDropdownSheetDialogBinding
import com.dranotra.mobile.app.databinding.DynamicSheetDialogOptionBinding

/**
 * Every setting is an optional constructor field. If both options and optionsWithSubtitle are set,
 * setupOptions fills the list from options and then replaces it with optionsWithSubtitle, so only
 * the subtitled rows show.
 */
class DynamicDropdownSheetDialog(
    private var title: String? = null,
    @StringRes private var titleRes: Int? = null,
    private var selectedItemIds: List<String>? = null,
    private var options: Map<String, String>? = null,
    private var optionsWithSubtitle: Map<String, Pair<String, String>>? = null,
    private var multiSelect: Boolean = false,
    private var withSearchBar: Boolean = false,
    @StringRes private var searchHint: Int? = null,
    private var onItemsSelected: ((selectedItems: List<String>) -> Unit)? = null,
    private var onCanceled: (() -> Unit)? = null
) : FABottomSheetDialogFragment(), FABottomSheetDialogFragment.OnKeyboardStateChangeListener {

    /**
     * The binding exists only between onCreateView and onDestroyView. Every other use goes through
     * null-safe calls, so a callback that arrives after the view is gone does nothing.
     */
    private var binding: DynamicDropdownSheetDialogBinding? = null
    private val actionsAdapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Holds the current selection. In multi-select, taps change this list, and onCancel passes
     * this same list object to onItemsSelected.
     */
    private val selectedItemList = mutableListOf<String>()

    interface DialogActions {
        fun onActionSelected(key: String)
        fun onItemCanceled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet re-created by the system has lost its options and callbacks, so it closes.
        if (savedInstanceState != null) dismiss()
        // Passes this sheet, which implements the keyboard-state listener, to the base class so
        // that the search bar's focus can follow the keyboard.
        attachKeyboardListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DynamicDropdownSheetDialogBinding.inflate(inflater, container, false)
        // SOFT_INPUT_ADJUST_RESIZE resizes the window when the keyboard opens, which keeps the
        // search bar and list above it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        selectedItemIds?.let {
            selectedItemList.addAll(it)
        }
        binding?.apply {
            if (withSearchBar) {
                searchBar.visibility = View.VISIBLE
                searchHint?.let {
                    searchBar.setHint(it)
                }
                searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                    override fun onClear() {
                        // Clearing the query rebuilds the full list. If the sheet is no longer
                        // attached, activity is null and no rebuild happens.
                        activity?.runOnUiThread {
                            setupOptions()
                        }
                    }

                    override fun onSearch(searchQuery: String) {
                        activity?.runOnUiThread {
                            setupOptions(searchQuery)
                        }
                    }

                    override fun onSearchClicked(searchQuery: String) {
                        activity?.runOnUiThread {
                            setupOptions(searchQuery)
                        }
                    }
                })
            } else {
                searchBar.visibility = View.GONE
            }

            // A title resource, when set, takes precedence over the plain title. With neither set,
            // the header is hidden.
            val dialogTitle = if (titleRes != null) {
                view.context.getString(titleRes!!) ?: title
            } else {
                title
            }

            dialogTitle?.let {
                this.dialogTitle.text = it
                this.dialogTitle.visibility = View.VISIBLE
            } ?: run {
                this.dialogTitle.visibility = View.GONE
            }

            actionsRecyclerView.layoutManager = LinearLayoutManager(view.context)
            actionsRecyclerView.adapter = actionsAdapter

            setupOptions()
        }
    }

    // Shows the options whose text (or subtitle) contains the filter, ignoring case; all of them without a filter.
    private fun setupOptions(filter: String? = null) {
        // The filter keeps an entry when its text contains the query, ignoring case. For example,
        // with "a" to "Apple" and "b" to "Banana", the query "AN" keeps only "b".
        this.options?.let { options ->
            (filter?.let { query ->
                options.filter { it.value.contains(query, true) }
            } ?: options).also {
                actionsAdapter.replaceItems(it.entries.map { option ->
                    DynamicOptionItem(option.key, option.value,
                        selectedItem = isItemSelected(option.key)) {
                        // itemSelected runs before the icons change. In single-select it has
                        // already dismissed the sheet, so the check-mark update only touches the
                        // closing view.
                        itemSelected(option.key)
                        if (multiSelect) {
                            // After the toggle, isItemSelected gives the new state. For example,
                            // tapping an already selected "b" removes it and hides its icon.
                            checkOptionItem(actionsAdapter, option.key, isItemSelected(option.key))
                        } else {
                            uncheckAllOptionItem(actionsAdapter)
                            checkOptionItem(actionsAdapter, option.key)
                        }
                    }
                })
            }
        }

        // Here the filter matches on either the title or the subtitle, so a query found only in
        // the subtitle still keeps the row.
        this.optionsWithSubtitle?.let { options ->
            (filter?.let { query ->
                options.filter { it.value.first.contains(query, true) || it.value.second.contains(query, true) }
            } ?: options).also {
                actionsAdapter.replaceItems(it.entries.map { option ->
                    DynamicOptionItem(option.key, option.value.first, option.value.second,
                        selectedItem = isItemSelected(option.key)) {
                        itemSelected(option.key)
                        if (multiSelect) {
                            checkOptionItem(actionsAdapter, option.key, isItemSelected(option.key))
                        } else {
                            uncheckAllOptionItem(actionsAdapter)
                            checkOptionItem(actionsAdapter, option.key)
                        }
                    }
                })
            }
        }
    }

    private fun checkOptionItem(adapter: BasicRecyclerAdapter<ViewItem>, optionId: String, shouldCheck: Boolean = true) {
        // Rows hidden by the search filter are not in the adapter, so nothing happens for them.
        // Their state still lives in selectedItemList and shows once the row is rebuilt.
        val item = adapter.items.firstOrNull { it is DynamicOptionItem && it.optionId == optionId } as? DynamicOptionItem
        item?.checkItem(shouldCheck)
    }

    private fun uncheckAllOptionItem(adapter: BasicRecyclerAdapter<ViewItem>) {
        adapter.items.filterIsInstance<DynamicOptionItem>().forEach {
            it.checkItem(false)
        }
    }

    /**
     * In single-select the tap sends a new one-item list and closes the sheet. The sheet closes
     * through dismiss rather than cancel, so onCancel and onCanceled do not run.
     */
    private fun itemSelected(itemId: String) {
        if (multiSelect) {
            if (selectedItemList.contains(itemId)) {
                selectedItemList.remove(itemId)
            } else {
                selectedItemList.add(itemId)
            }
        } else {
            onItemsSelected?.invoke(mutableListOf(itemId))
            dismiss()
        }
    }

    private fun isItemSelected(itemId: String): Boolean {
        return selectedItemList.contains(itemId)
    }

    /**
     * Canceling means a back press or a touch outside the sheet. In multi-select this is the only
     * point where the selection is reported, even when it is empty; in single-select only
     * onCanceled runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (multiSelect) {
            onItemsSelected?.invoke(selectedItemList)
        } else {
            onCanceled?.invoke()
        }
    }

    override fun onKeyboardOpened() {
        binding?.searchBar?.focus(true)
    }

    override fun onKeyboardClosed() {
        binding?.searchBar?.focus(false)
    }

    /**
     * One option row. selectedItem is kept on the item so that each bind, including a rebind of a
     * recycled view, restores the check icon.
     */
    class DynamicOptionItem(
        val optionId: String,
        private val text: String? = null,
        private val subText: String? = null,
        private var selectedItem: Boolean = false,
        private val action: (() -> Unit)
    ) : ViewItem(R.layout.dynamic_sheet_dialog_option) {
        private var binding: DynamicSheetDialogOptionBinding? = null

        override fun bind(view: View) {
            // Reuses the data binding already attached to the view if there is one; otherwise it
            // binds the view.
            binding = DataBindingUtil.findBinding(view) ?: DynamicSheetDialogOptionBinding.bind(view)

            view.setOnClickListener { action() }

            binding!!.apply {
                actionName.text = text
                actionSubtitle.apply {
                    // A null subtitle hides the second line, so rows built from the plain options
                    // map show only the title.
                    subText?.let {
                        visibility = View.VISIBLE
                        text = it
                    } ?: run {
                        visibility = View.GONE
                    }
                }
            }

            checkItem(selectedItem)
        }

        /**
         * The state is stored even when the row is not bound, so the next bind shows the right
         * icon.
         */
        fun checkItem(shouldCheck: Boolean) {
            this.selectedItem = shouldCheck
            binding?.selectedIcon?.visibility = if (shouldCheck) View.VISIBLE else View.GONE
        }
    }

    /**
     * Collects the settings with chained calls. If both title overloads are called, the resource
     * title wins, because the dialog checks titleRes first.
     */
    class Builder {
        private var title: String? = null
        private var titleRes: Int? = null
        private var options: Map<String, String>? = null
        private var optionsWithSubtitle: Map<String, Pair<String, String>>? = null
        private var selectedItemIds: List<String>? = null
        private var multiSelect: Boolean = false
        private var withSearchBar: Boolean = false
        private var searchHint: Int? = null
        private var onItemsSelected: ((selectedItems: List<String>) -> Unit)? = null
        private var onCanceled: (() -> Unit)? = null

        fun title(title: String?) = apply { this.title = title }

        fun title(@StringRes titleRes: Int) = apply {
            this.titleRes = titleRes
        }

        fun selectedItemIds(items: List<String>?) = apply { this.selectedItemIds = items }

        fun options(options: Map<String, String>) =
            apply { this.options = options }

        fun optionsWithSubtitle(optionsWithSubtitle: Map<String, Pair<String, String>>) =
            apply { this.optionsWithSubtitle = optionsWithSubtitle }

        fun multiSelect(multiSelect: Boolean) = apply { this.multiSelect = multiSelect }

        fun onItemSelected(action: ((selectedItem: List<String>) -> Unit)?) =
            apply { this.onItemsSelected = action }

        fun onCanceled(action: (() -> Unit)?) = apply { this.onCanceled = action }

        /**
         * This is the only way to turn on the search bar, and it always sets a hint resource at
         * the same time.
         */
        fun addSeachBar(@StringRes searchHintRes: Int) = apply {
            this.withSearchBar = true
            this.searchHint = searchHintRes
        }

        /**
         * Each call creates a new sheet from the current values. The maps, list and lambdas are
         * handed over as they are, without copying.
         */
        fun build() =
            DynamicDropdownSheetDialog(
                title,
                titleRes,
                selectedItemIds,
                options,
                optionsWithSubtitle,
                multiSelect,
                withSearchBar,
                searchHint,
                onItemsSelected,
                onCanceled
            )
    }
}
