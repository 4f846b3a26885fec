/*
 * A screen that lists the user's organisations and lets them pull to refresh or switch. It hands
 * all decisions to `SwitchOrganisationPresenter` and implements that presenter's view interface.
 * The fragment builds the presenter in `onCreate`, then calls `created` once the list is set up,
 * and calls `detached` in `onDetach`. It turns the presenter's callbacks into list updates,
 * refresh-spinner state, alert dialogs, a trial-expired dialog and navigation back to the splash
 * screen. The view binding lives only between `onCreateView` and `onDestroyView`, so every UI
 * access goes through a null-safe call.
 */
package com.dranotra.mobile.app.module.more.organisation

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.databinding.OrganisationFragmentBinding

class SwitchOrganisationFragment : FAFragment(), SwitchOrganisationPresenter.ViewInterface {
    /**
     * One adapter for the fragment's lifetime; `updateItems` swaps its whole contents.
     */
    private val itemAdapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Stays null when the model is invalid, which turns every `presenter?.` call below into a
     * no-op.
     */
    private var presenter: SwitchOrganisationPresenter? = null
    private var binding: OrganisationFragmentBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With an invalid model no presenter is created and the screen shows an empty list.
        if (!model.isValid) {
            return
        }
        presenter = SwitchOrganisationPresenter(this, model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own `layoutInflater`, not the `inflater` argument, and does
        // not attach to `container`.
        binding = OrganisationFragmentBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.apply {
            setNavigationOnClickListener { activity?.onBackPressed() }
            setTitle(R.string.title_channelcomms_organisations)
        }

        // The adapter must be attached before `created` below, because `created` pushes the first
        // items straight into it.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(activity)
        binding?.recyclerView?.adapter = itemAdapter

        binding?.refreshLayout?.setOnRefreshListener {
            presenter?.refreshOrganisations()
        }

        // Fills the list at once from the organisations already held, with no network request.
        presenter?.created()
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detached()
    }

    override fun setRefreshing(refreshing: Boolean?) {
        // Posting defers the change until the refresh layout's queue runs, so it also takes effect
        // when called right after the view is created.
        binding?.refreshLayout?.post {
            binding?.refreshLayout?.isRefreshing = refreshing!!
        }
    }

    override fun updateItems(items: List<OrganisationCell>) {
        itemAdapter.replaceItems(items)
        // A new list always ends the pull-to-refresh spinner.
        binding?.refreshLayout?.isRefreshing = false
    }

    override fun returnToSplashScreen() {
        fragmentNavigation.returnToSplash()
    }

    override fun showUnexpectedErrorAlert() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                    .setTitle(it.getString(R.string.error_title_text))
                    .setMessage(it.getString(R.string.unknown_error_dialog_body))
                    .setPositiveButton(it.getString(R.string.dialog_ok)) { _, _ -> }
                    .show()
        }
    }

    /**
     * Both callers in the presenter are dead-end states (no organisations, or current one gone);
     * the only action besides Cancel is logging out.
     */
    override fun showErrorAlert(title: Int, message: Int) {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                    .setTitle(it.getString(title))
                    .setMessage(it.getString(message))
                    .setNegativeButton(it.getString(R.string.dialog_cancel))
                    { _, _ -> }
                    .setPositiveButton(it.getString(R.string.boot_logout_button))
                    { _, _ -> presenter?.logout() }
                    .show()
        }
    }

    override fun showTrialExpiredDialog(appointmentURL: String) {
        context?.let { context ->
            TrialExpiredDialog.Builder(context)
                    .setBookAppointmentButton {
                        // Opens the appointment page in a Custom Tab with a white toolbar; it
                        // slides in from the right and slides back out on exit.
                        val builder = CustomTabsIntent.Builder()
                        builder.setToolbarColor(Color.WHITE)
                        builder.setStartAnimations(context, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                        builder.setExitAnimations(context, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
                        val customTabsIntent = builder.build()
                        customTabsIntent.launchUrl(context, Uri.parse(appointmentURL))
                    }
                    .setLogoutButton {
                        // Logs out through the presenter, which also navigates to the splash
                        // screen, then closes the dialog.
                        presenter?.logout()
                        it.dismiss()
                    }
                    .show()
        }
    }
}
