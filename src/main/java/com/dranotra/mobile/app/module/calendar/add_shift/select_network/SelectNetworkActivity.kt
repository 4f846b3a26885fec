/*
 * Lets the user pick one network from a searchable list and returns its id to the caller through
 * the activity-result API. The activity owns the binding and list adapter, builds the presenter in
 * onCreate and passes every search-bar event to it. The presenter answers through the View
 * callbacks by filling the adapter, toggling the search bar and showing the error view. A tapped
 * cell calls closePage, which stores the id under NETWORK_ID_RETURN_EXTRA, and
 * Contract.parseResult reads it back from that same key.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.select_network

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.ActivitySelectNetworkBinding

class SelectNetworkActivity : BaseActivity(), SelectNetworkMVPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

    private var presenter: SelectNetworkMVPInterfaces.Presenter? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    private lateinit var binding: ActivitySelectNetworkBinding

    public class SelectNetworkConfig()
    public class SelectNetworkResult(public val success: Boolean, public val networkId: String? = null)

    companion object {
        const val NETWORK_ID_RETURN_EXTRA = "community_return_extra"
    }

    /**
     * Launch contract for callers; the config carries no data, so createIntent only targets this
     * activity.
     */
    class Contract : ActivityResultContract<SelectNetworkConfig, SelectNetworkResult>() {
        override fun createIntent(context: Context, input: SelectNetworkConfig): Intent {
            return Intent(context, SelectNetworkActivity::class.java)
        }

        /**
         * Success depends only on whether the returned intent has extras. closePage always
         * attaches one, while a back press sets no intent and so yields false with a null id.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): SelectNetworkResult {
            intent?.extras?.let { extras ->
                return SelectNetworkResult(true, extras.getString(NETWORK_ID_RETURN_EXTRA))
            }
            return SelectNetworkResult(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectNetworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.add_exchange_select_network_title, true)
        attachKeyboardListener(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Each callback is posted to the UI thread, so presenter work and the adapter updates it
        // triggers run on the main thread. Clearing passes no query, which the presenter treats as
        // a request for the full list.
        binding.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onSearch(searchQuery: String) {
                runOnUiThread {
                    presenter?.searchNetwork(searchQuery)
                }
            }

            override fun onSearchClicked(searchQuery: String) {
                runOnUiThread {
                    presenter?.searchNetwork(searchQuery)
                }
            }

            override fun onClear() {
                runOnUiThread {
                    presenter?.searchNetwork()
                }
            }
        })

        // The view is attached at once, so the presenter can call back as soon as created fires in
        // onPostCreate.
        presenter = SelectNetworkPresenter(model.userDataManager).also {
            it.attachView(this)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Triggers the first full sorted list load, after onCreate has set up the adapter and
        // search bar.
        presenter?.created()
    }

    override fun onResume() {
        super.onResume()

        presenter?.resumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's view reference, so later cell taps no longer reach closePage.
        presenter?.detachView()
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finishWithSlideOutAnimation()
    }

    // ---------------------------------------------------------------------------------------------
    // SelectNetworkMVPInterfaces.View
    // ---------------------------------------------------------------------------------------------

    override fun showSearchBar(shouldShow: Boolean) {
        binding.searchBar.isVisible = shouldShow
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun showNoResultsScreen(searchQuery: String) {
        // The search query is formatted into the body string.
        binding.loadingErrorView.showError(getString(R.string.documents_search_not_found_title), getString(R.string.network_search_not_found_body).format(searchQuery))
    }

    override fun clearNoResultsScreen() {
        binding.loadingErrorView.isLoading(false)
    }

    override fun closePage(networkId: String) {
        val resultIntent = Intent()
        resultIntent.putExtra(NETWORK_ID_RETURN_EXTRA, networkId)
        setResult(RESULT_OK, resultIntent)
        finishWithSlideOutAnimation()
    }

    // ---------------------------------------------------------------------------------------------
    // BaseActivity.OnKeyboardStateChangeListener
    // ---------------------------------------------------------------------------------------------

    override fun onKeyboardOpened() {

    }

    /**
     * Passes false to the search bar's focus once the keyboard hides.
     */
    override fun onKeyboardClosed() {
        binding.searchBar.focus(false)
    }

}
