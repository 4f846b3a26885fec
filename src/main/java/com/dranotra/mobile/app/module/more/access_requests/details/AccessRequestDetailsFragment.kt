/*
 * Shows one access request as a list with approve and reject buttons, split between this view and
 * a presenter. newInstance puts the request into the arguments bundle, and onCreate builds the
 * presenter from it together with the model's user data manager, event bus and analytics. The
 * presenter fills the list through updateList and drives loading, dialogs, toasts and closing
 * through the View methods. This fragment forwards button taps and the created and resumed events
 * back to the presenter.
 */
package com.dranotra.mobile.app.module.more.access_requests.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest
import com.dranotra.mobile.app.databinding.AccessRequestDetailsFragmentBinding
import com.dranotra.mobile.app.module.main.MainActivity

 class AccessRequestDetailsFragment : FAFragment(), AccessRequestDetailsMVPInterfaces.View {
    /**
     * The binding exists only between onCreateView and onDestroyView. Callers use ?. so that calls
     * made outside that window do nothing.
     */
    private var binding: AccessRequestDetailsFragmentBinding? = null
    private var presenter: AccessRequestDetailsMVPInterfaces.Presenter? = null
    /**
     * The dialog is created lazily on the first loading call and then reused.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * The adapter belongs to the fragment rather than the view, so the same instance is set on
     * each new RecyclerView in onViewCreated.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = AccessRequestDetailsFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached together with the view and attached again in onViewCreated,
        // so view callbacks reach a recreated view.
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments no presenter is built, and every presenter?. call below does nothing.
        // If the key is missing or holds another type, the cast throws.
        arguments?.let {
            presenter = AccessRequestDetailsPresenter(
                it.getSerializable(ACCESS_REQUEST_DATA) as UserAccessRequest,
                model.userDataManager,
                model.eventBus,
                model.analytics
            )
            presenter?.attach(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attach(this)
        binding?.let { binding ->
            binding.recyclerView.layoutManager = LinearLayoutManager(context)
            binding.recyclerView.adapter = adapter
            binding.approveButton.setOnClickListener {
                presenter?.approveRequest()
            }
            // Reject asks for confirmation first and calls rejectRequest only from the positive
            // button, while approve calls approveRequest directly.
            binding.rejectButton.setOnClickListener {
                context?.let {
                    AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                        .setTitle(it.getString(R.string.access_request_reject_confirmation_title))
                        .setMessage(it.getString(R.string.access_request_reject_confirmation_body))
                        .setPositiveButton(it.getString(R.string.access_request_reject_confirmation_positive_btn)) { _, _ ->
                            presenter?.rejectRequest()
                        }
                        .setNegativeButton(it.getString(R.string.access_request_reject_confirmation_negative_btn)) { _, _ -> }
                        .show()
                }
            }
            // created() runs once the list and buttons are wired, and the toolbar title is read
            // from the presenter right after it.
            presenter?.created()
            binding.toolbar.apply {
                title = presenter?.getUserName()
                setNavigationOnClickListener {
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * This forwards the base fragment's resume hook to the presenter.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.isGone = true
    }

    override fun updateList(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    /**
     * Without a context, for example once the fragment is detached, no dialog is created or shown.
     */
    override fun startLoadingDialog() {
        context?.let {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(it).apply {
                    setMessage(R.string.msg_text_loading)
                }
            }
            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        // This does nothing if no dialog has been created yet.
        progressDialog?.dismiss()
    }

    override fun closePage() {
        activity?.onBackPressed()
    }

    /**
     * The dialog cannot be cancelled, so its only way out is the button, which closes the page.
     */
    override fun showConflictErrorDialog() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setCancelable(false)
                .setTitle(it.getString(R.string.access_request_conflict_error_title))
                .setMessage(it.getString(R.string.access_request_conflict_error_body))
                .setPositiveButton(it.getString(R.string.access_request_conflict_error_back)) { _, _ ->
                    closePage()
                }
                .show()
        }
    }

    /**
     * OK only dismisses the dialog and leaves the page open.
     */
    override fun showErrorDialog() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                    .setTitle(it.getString(R.string.error_title_text))
                    .setMessage(it.getString(R.string.unknown_error_dialog_body))
                    .setPositiveButton(it.getString(R.string.ok)) { _, _ ->
                    }
                    .show()
        }
    }

    override fun showApproveSuccessMessage() {
        context?.let {
            Toast.makeText(it, R.string.access_request_approve_success, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showRejectSuccessMessage() {
        context?.let {
            Toast.makeText(it, R.string.access_request_reject_success, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val ACCESS_REQUEST_DATA = "access_request_data"
        /**
         * This is the only place shown that stores the request under ACCESS_REQUEST_DATA, which
         * onCreate needs to build the presenter.
         */
        fun newInstance(userAccessRequest: UserAccessRequest) = AccessRequestDetailsFragment().apply {
            arguments = bundleOf(ACCESS_REQUEST_DATA to userAccessRequest)
        }
    }
}
