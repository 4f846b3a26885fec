/*
 * A screen that lists dial codes under a search bar, split MVP style. The fragment passes search
 * text and lifecycle events to DialCodeChooserPresenter and shows whatever rows the presenter
 * pushes through updateList. The presenter is built and attached in onViewCreated, then told
 * created, then told resumed on each onResume, and it is detached in onDestroy. The binding exists
 * only between onCreateView and onDestroyView. The adapter belongs to the fragment and outlives
 * the view.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FragmentDialCodeChooserBinding

class DialCodeChooserFragment : FAFragment(), DialCodeChooserMVPInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {

    companion object {
        fun newInstance(): DialCodeChooserFragment {
            val f = DialCodeChooserFragment()
            return f
        }
    }

    // region Variables

    private var binding: FragmentDialCodeChooserBinding? = null
    /**
     * Created once per fragment and reattached to each new RecyclerView.
     */
    private var adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: DialCodeChooserMVPInterfaces.Presenter? = null

    // endregion

    // region Override methods

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDialCodeChooserBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view; binding calls made after this are no-ops.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        attachKeyboardListener(this)

        binding?.toolbar?.setNavigationOnClickListener {
            dismissKeyboard()
            activity?.onBackPressed()
        }

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onSearch(searchQuery: String) {
                // Every query change goes to the presenter; clearing sends "" through the same
                // call.
                presenter?.onSearchTextChanged(searchQuery)
            }

            // Tapping search adds nothing, because results already follow each change.
            override fun onSearchClicked(searchQuery: String) {
            }

            override fun onClear() {
                presenter?.onSearchTextChanged("")
            }
        })

        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter

        // created() runs after attach, so the presenter can already push its first list.
        presenter = DialCodeChooserPresenter(
            model.userDataManager,
            model.eventBus
        )
            .also { presenter -> presenter.attach(this) }
        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached in onDestroy rather than onDestroyView, so the presenter stays attached while
        // the view is gone.
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    override fun updateList(items: List<ViewItem>) {
        // Replaces the whole list rather than merging it.
        adapter.replaceItems(items)
    }

    override fun closePage() {
        // Closing behaves like the back press the toolbar uses.
        activity?.onBackPressed()
    }

    // region KeyboardListener methods

    override fun onKeyboardOpened() {
    }

    override fun onKeyboardClosed() {
        // Takes focus off the search bar when the keyboard closes.
        binding?.searchBar?.focus(false)
    }

    // endregion

    // endregion

}
