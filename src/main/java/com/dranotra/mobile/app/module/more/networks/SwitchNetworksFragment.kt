/*
 * Lists the user's networks in a pull-to-refresh list and lets the user switch to one, leaving all
 * data work to SwitchNetworksPresenter and drawing whatever it pushes back through the view
 * interface. The presenter exists only when the model is valid in onCreate, and every later call
 * to it is null-safe. onViewCreated wires the toolbar, list and refresh gesture before calling
 * created(). The binding lives from onCreateView to onDestroyView, while the presenter's
 * subscriptions are cleared in onDetach.
 */
package com.dranotra.mobile.app.module.more.networks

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
import com.dranotra.mobile.app.databinding.OrganisationFragmentBinding
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell

class SwitchNetworksFragment : FAFragment(), SwitchNetworksPresenter.ViewInterface {

    /**
     * Created once per fragment instance, so it outlives a destroyed view and is attached to the
     * new RecyclerView in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Null outside the view lifecycle, so presenter callbacks that arrive after onDestroyView
     * change nothing.
     */
    private var binding: OrganisationFragmentBinding? = null
    private var presenter: SwitchNetworksPresenter? = null
    private var progressDialog: ProgressDialog? = null

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With an invalid model the presenter stays null, so the screen shows an empty list and a
        // pull to refresh does nothing.
        if (!model.isValid()) {
            return
        }

        presenter = SwitchNetworksPresenter(this, model)
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is returned without being attached to the container, and the caller attaches
        // it.
        binding = OrganisationFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override
    fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        binding?.toolbar?.setTitle(R.string.title_channelcomms_communities)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(this.activity)
        binding?.recyclerView?.adapter = adapter

        binding?.refreshLayout?.setOnRefreshListener { presenter?.refreshNetworks() }

        // Runs after the adapter is set, so the first rows from cached networks land in a
        // connected list.
        presenter?.created()
    }

    override
    fun onDetach() {
        super.onDetach()
        presenter?.detach()
    }

    override
    fun updateItems(items: List<OrganisationCell>) {
        adapter.replaceItems(items)
        // A successful refresh stops the spinner here as well.
        binding?.refreshLayout?.isRefreshing = false
    }

    override
    fun setRefreshing(refreshing: Boolean?) {
        // A null argument leaves the spinner as it is, because the elvis return runs before the
        // assignment.
        binding
                ?.refreshLayout
                ?.isRefreshing = refreshing ?: return
    }

    override
    fun finishNetworkSwitch() {
        fragmentNavigation.clearStack()
    }

    override
    fun showUnknownErrorAlert() {
        context?.let { context ->

            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    .setTitle(context.getString(R.string.error_title_text))
                    .setMessage(context.getString(R.string.unknown_error_dialog_body))
                    .setPositiveButton(context.getString(R.string.dialog_ok)) { dialog, which -> }
                    .show()
        }
    }

    override
    fun showErrorAlert(title: Int, message: Int) {

        // The positive button logs out through the presenter, and the negative button only closes
        // the dialog.
        context?.let { context ->

            AlertDialog.Builder(context, R.style.AlertDialogDeleteTheme)
                    .setTitle(context.getString(title))
                    .setMessage(context.getString(message))
                    .setNegativeButton(context.getString(R.string.dialog_cancel)) { dialog, which -> }
                    .setPositiveButton(context.getString(R.string.boot_logout_button)) { dialog, which ->
                        presenter?.logout()
                    }
                    .show()
        }
    }

    override
    fun returnToSplashScreen() {
        fragmentNavigation.returnToSplash()
    }

    override
    fun startLoadingDialog() {
        // The dialog is built once and then reused. If there is no context and no dialog yet, the
        // show call below does nothing.
        context?.let { context ->
            if (progressDialog == null) {
                progressDialog = ProgressDialog(context).apply {
                    setMessage(R.string.msg_text_loading)
                }
            }
        }

        progressDialog?.show()
    }

    override
    fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }
}
