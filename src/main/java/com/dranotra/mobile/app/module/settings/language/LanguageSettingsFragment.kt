/*
 * Shows the language settings screen as a vertical list of rows that a presenter builds, and opens
 * a language picker when a row asks for one. The presenter is created and attached in onAttach,
 * which runs before the view exists. onViewCreated can therefore ask it to build rows, and those
 * rows come back through onSettingsReady into the adapter. onDetach clears the presenter's view
 * reference, so later row taps no longer reach this fragment.
 */
package com.dranotra.mobile.app.module.settings.language

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.LanguageSettingsFragmentBinding

class LanguageSettingsFragment: FAFragment(), LanguageSettingsMVPInterfaces.View {

    private var binding: LanguageSettingsFragmentBinding? = null
    private var presenter: LanguageSettingsMVPInterfaces.Presenter? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Empties the shared options menu so no items from the host or other fragments appear on this
     * screen.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflates without a parent container, so the root is not attached here; the fragment
        // manager adds the returned view.
        binding = LanguageSettingsFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.recyclerView?.adapter = adapter

        // Relies on onAttach having already created the presenter; the adapter is set first so the
        // rows land in the list that is on screen.
        presenter?.setupSettings()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        // A new presenter is built on every attach, using the user data manager from the base
        // fragment's model.
        val userDataManager = model.userDataManager
        presenter = LanguageSettingsPresenter(userDataManager)
        presenter?.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()

        presenter?.detachView()
    }

    override fun onSettingsReady(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun openLanguagePage(local: Boolean) {
        // The presenter passes true for the app-language row and false for the content-language
        // row.
        val langFragment = LanguageFragment.newInstance(local)
        fragmentNavigation.pushFragment(langFragment)
    }
}
