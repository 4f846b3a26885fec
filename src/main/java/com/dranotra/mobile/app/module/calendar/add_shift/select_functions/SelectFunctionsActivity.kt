/*
 * The caller passes the current choice through Contract, and onCreate reads it back from the
 * intent and hands it to a SelectFunctionsPresenter. From then on the presenter drives the list,
 * search and menu through the View callbacks. The activity forwards lifecycle steps in this order:
 * attachView in onCreate, created in onPostCreate, resumed in onResume and detachView in
 * onDestroy. The presenter ends the screen through one of the closePage overloads, and those set
 * the result that Contract parses.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.select_functions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.ActivitySelectNetworkBinding
import com.dranotra.mobile.app.module.calendar.cells.SelectionCellWithCheckbox
import com.dranotra.mobile.app.module.calendar.cells.SelectionCellWithSwitch

/**
 * Screen for picking the functions an exchange is offered to, or the whole community, within the
 * chosen network; it returns the choice through Contract. It shares the network picker's layout.
 */
class SelectFunctionsActivity : BaseActivity(), SelectFunctionsMVPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

    /**
     * Null until onCreate builds it, so every call goes through ?. and does nothing before then.
     */
    private var presenter: SelectFunctionsMVPInterfaces.Presenter? = null
    /**
     * One adapter serves the whole screen; the View methods below find cells in its items by type
     * and index.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    private lateinit var binding: ActivitySelectNetworkBinding

    /**
     * selectedNetworkId is the network the functions are picked within; the other two fields seed
     * the starting selection.
     */
    class SelectFunctionsConfig(
        val allNetworksSelected: Boolean,
        val selectedFunctionIds: List<String>,
        val selectedNetworkId: String
    )

    /**
     * On failure both optional fields stay null. On success allNetworkSelected is always set, but
     * functionIdsSelected can still be null if the list extra is absent.
     */
    class SelectFunctionsResult(
        val success: Boolean,
        val allNetworkSelected: Boolean? = null,
        val functionIdsSelected: Collection<String>? = null
    )

    companion object {
        /**
         * The first two keys are used both for the launching intent and for the result intent
         * written by closePage.
         */
        private const val ALL_NETWORKS_SELECTED_EXTRA = "all_networks_selected_extra"
        private const val SELECTED_FUNCTION_IDS_EXTRA = "selected_function_ids_extra"
        private const val SELECTED_NETWORK_ID_EXTRA = "selected_network_id_extra"
    }

    /**
     * The result carries the choice only when the page was closed with a selection; a back press
     * sets no intent, so it parses as failure.
     */
    class Contract : ActivityResultContract<SelectFunctionsConfig, SelectFunctionsResult>() {
        override fun createIntent(context: Context, input: SelectFunctionsConfig): Intent {
            return Intent(context, SelectFunctionsActivity::class.java).apply {
                putExtra(ALL_NETWORKS_SELECTED_EXTRA, input.allNetworksSelected)
                putStringArrayListExtra(SELECTED_FUNCTION_IDS_EXTRA, ArrayList(input.selectedFunctionIds))
                putExtra(SELECTED_NETWORK_ID_EXTRA, input.selectedNetworkId)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): SelectFunctionsResult {
            // Success depends only on whether the intent has extras, not on resultCode; the
            // closePage overload with a selection is the only path here that sets a result intent.
            // A missing boolean reads as false.
            intent?.extras?.let { extras ->
                return SelectFunctionsResult(
                    true,
                    extras.getBoolean(ALL_NETWORKS_SELECTED_EXTRA),
                    extras.getStringArrayList(SELECTED_FUNCTION_IDS_EXTRA)
                )
            }
            return SelectFunctionsResult(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectNetworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.add_exchange_functions_placeholder, true)
        // Registers this activity so that onKeyboardClosed can clear the search bar's focus.
        attachKeyboardListener(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        binding.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onSearch(searchQuery: String) {
                // Posted to the UI thread so the presenter's resulting View calls touch the list
                // there, whatever thread the search bar reports on.
                runOnUiThread {
                    presenter?.searchFunction(searchQuery)
                }
            }

            override fun onSearchClicked(searchQuery: String) {
                runOnUiThread {
                    presenter?.searchFunction(searchQuery)
                }
            }

            override fun onClear() {
                runOnUiThread {
                    // Clearing passes null rather than an empty string.
                    presenter?.searchFunction(null)
                }
            }
        })

        // Missing extras default to no all-networks selection and an empty function list.
        val allNetworksSelected = intent.getBooleanExtra(ALL_NETWORKS_SELECTED_EXTRA, false)
        val selectedFunctionIds = intent.getStringArrayListExtra(SELECTED_FUNCTION_IDS_EXTRA) ?: arrayListOf()
        // The ids go in as a mutable set, so duplicates collapse; for example ["a", "a", "b"]
        // becomes {a, b}.
        presenter = SelectFunctionsPresenter(
            model.userDataManager,
            allNetworksSelected,
            selectedFunctionIds.toMutableSet(),
            intent.getStringExtra(SELECTED_NETWORK_ID_EXTRA),
            fromCreateExchangeContext = true
        ).also {
            // The view is attached before created() runs in onPostCreate, so the presenter's first
            // View calls find the list already set up.
            it.attachView(this)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        presenter?.created()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finishWithSlideOutAnimation()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_items_finished, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // This runs again each time refreshMenu invalidates the menu, so the finished item appears
        // and disappears as selectionMade changes.
        menu.findItem(R.id.item_finished)?.isVisible = presenter?.selectionMade == true
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_finished) {
            // The presenter decides which closePage overload ends the screen.
            presenter?.selectClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // ---------------------------------------------------------------------------------------------
    // SelectFunctionsMVPInterfaces.View
    // ---------------------------------------------------------------------------------------------

    override fun showSearchBar(shouldShow: Boolean) {
        binding.searchBar.isVisible = shouldShow
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun showNoResultsScreen(searchQuery: String) {
        // The search query is formatted into the body text, so the user sees which search found
        // nothing.
        binding.loadingErrorView.showError(getString(R.string.documents_search_not_found_title), getString(R.string.network_search_not_found_body).format(searchQuery))
    }

    override fun clearNoResultsScreen() {
        binding.loadingErrorView.isLoading(false)
    }

    override fun uncheckAllFunctionCells() {
        // Only cells whose state actually flips are notified, so unchanged rows are not rebound.
        adapter.items.forEachIndexed { index, item ->
            if (item is SelectionCellWithCheckbox && item.getSelected()) {
                item.setSelected(false)
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun uncheckNetworkSwitchCell() {
        adapter.items.forEachIndexed { index, item ->
            if (item is SelectionCellWithSwitch && item.isChecked) {
                item.isChecked = false
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun updateFunctionCellSelection(id: String, selected: Boolean) {
        // The result is -1 when no checkbox cell in the current list has that id; there is then
        // nothing to update.
        val index = adapter.items.indexOfFirst { it is SelectionCellWithCheckbox && it.getId() == id }
        if (index == -1) return
        (adapter.items[index] as SelectionCellWithCheckbox).setSelected(selected)
        adapter.notifyItemChanged(index)
    }

    override fun refreshMenu() {
        invalidateOptionsMenu()
    }

    override fun closePage() {
        setResult(RESULT_CANCELED)
        finishWithSlideOutAnimation()
    }

    /**
     * ids is copied into an ArrayList because putStringArrayListExtra takes that type;
     * Contract.parseResult reads these extras back.
     */
    override fun closePage(allNetworksSelected: Boolean, ids: MutableList<String>) {
        val resultIntent = Intent()
        resultIntent.putExtra(ALL_NETWORKS_SELECTED_EXTRA, allNetworksSelected)
        resultIntent.putStringArrayListExtra(SELECTED_FUNCTION_IDS_EXTRA, ArrayList(ids))
        setResult(RESULT_OK, resultIntent)
        finishWithSlideOutAnimation()
    }

    // ---------------------------------------------------------------------------------------------
    // BaseActivity.OnKeyboardStateChangeListener
    // ---------------------------------------------------------------------------------------------

    override fun onKeyboardOpened() {

    }

    override fun onKeyboardClosed() {
        // Takes focus off the search bar when the keyboard hides.
        binding.searchBar.focus(false)
    }
}
