/*
 * Shows a timeline settings screen as a vertical list of view items that a presenter builds.
 * newInstance stores the chosen SettingsType in the fragment arguments. onCreateView reads the
 * type back, builds the presenter from the model, its event bus and analytics, and attaches this
 * fragment as the presenter's view. onViewCreated wires the toolbar and the RecyclerView before
 * asking the presenter to set up the settings, so items sent through setViewItems reach an adapter
 * that is already attached. The presenter stays attached until onDestroy, but the binding is
 * released in onDestroyView.
 */
package com.dranotra.mobile.app.module.settings.timeline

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
import com.dranotra.mobile.app.databinding.TimelineSettingsFragmentBinding

class TimelineSettingsFragment : FAFragment(),
        TimelineSettingsMVPInterfaces.View {

    private var binding: TimelineSettingsFragmentBinding? = null
    /**
     * Created once per fragment instance, so the adapter and its items outlive view recreation and
     * can be reattached to a new RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: TimelineSettingsMVPInterfaces.Presenter? = null

    enum class SettingsType {
        VISIBILITY_SETTINGS, NOTIFICATION_SETTINGS
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item already in the menu, so this screen shows no options menu entries.
        menu.clear()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = TimelineSettingsFragmentBinding.inflate(layoutInflater)

        // Without arguments no presenter is created, and every later presenter call is skipped by
        // the safe calls.
        arguments?.let {
            // Requires the value stored by newInstance; the cast throws if the key is missing or
            // holds another type.
            val settingsType = it.getSerializable(TIMELINE_SETTINGS_TYPE) as SettingsType
            presenter = TimelineSettingsPresenter(
                    model,
                    model.eventBus,
                    model.analytics,
                    settingsType
            )
            presenter?.attachView(this)
        }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, setToolbarTitle and other binding calls do nothing until a new view is
        // inflated.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.recyclerView?.adapter = adapter
        // Runs after the adapter is attached, so items pushed during setup are displayed.
        presenter?.setupSettings()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun setToolbarTitle(titleResId: Int) {
        binding?.toolbar?.setTitle(titleResId)
    }

    override fun setViewItems(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    companion object {
        const val TIMELINE_SETTINGS_TYPE = "TIMELINE_SETTINGS_TYPE"

        fun newInstance(type: SettingsType): TimelineSettingsFragment {
            val args = Bundle()
            args.putSerializable(TIMELINE_SETTINGS_TYPE, type)
            val fragment = TimelineSettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
