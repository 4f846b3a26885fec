/*
 * Lets the user pick a network from a list and returns it, optionally with that network's teams,
 * to the caller as an activity result. Contract.createIntent packs a ChangeNetworkConfig into
 * extras. onCreate builds ChangeNetworkPresenter from them and the user data manager, and
 * onPostCreate binds the list and calls created(). The presenter fills rows through updateList,
 * can show a loading dialog or an error alert, and finishes the flow with newNetworkSelected,
 * which Contract.parseResult turns into a ChangeNetworkResult.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.network

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.databinding.ChangeOrganisationActivityBinding
import java.io.Serializable

class ChangeNetworkActivity : BaseActivity(), ChangeNetworkMVPInterfaces.View {

    private var presenter: ChangeNetworkMVPInterfaces.Presenter? = null

    private var progressDialog: ProgressDialog? = null
    private lateinit var binding: ChangeOrganisationActivityBinding

    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChangeOrganisationActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without extras no presenter exists and nothing loads. A missing org or network id throws
        // at the !!, and a missing or wrong-typed NETWORKS extra throws at the cast.
        intent.extras?.let { bundle ->
            val selectedOrganisationId = bundle.getString(SELECTED_ORG_ID)!!
            val selectedNetworkId = bundle.getString(SELECTED_NETWORK_ID)!!
            @Suppress("UNCHECKED_CAST")
            val networks = bundle.getSerializable(NETWORKS) as List<Network>
            // The user data manager from the base activity's model goes to the presenter along
            // with the launch extras.
            val userPreference = model.userDataManager
            presenter = ChangeNetworkPresenter(selectedOrganisationId, selectedNetworkId, networks, userPreference).apply { attach(this@ChangeNetworkActivity) }
        }
        setupToolbar(toolbar = binding.toolbar, titleRes = R.string.select_network_title, isHomeAsUpEnabled = true)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter?.detach()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // created() runs only after the adapter is attached, so the first updateList lands in a
        // bound list.
        presenter?.created()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun newNetworkSelected(selectedNetwork: Network, teams: List<Teams>?) {
        val intent = Intent()
        intent.putExtra(NEW_SELECTED_NETWORK, selectedNetwork)
        // The teams extra is written only when teams is non-null. parseResult checks for the key,
        // so a null here reaches the caller as null teams.
        teams?.let {
            intent.putExtra(NEW_TEAMS, it as Serializable)
        }
        // The result is set before onBackPressed finishes the activity so the caller receives it.
        setResult(Activity.RESULT_OK, intent)
        onBackPressed()
    }

    override fun startLoadingDialog() {
        // One dialog is created lazily and reused. Repeated start calls show the same instance
        // instead of stacking dialogs.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(R.string.msg_text_loading)
            }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        // Dismissing keeps the instance, so the next startLoadingDialog shows it again.
        progressDialog?.dismiss()
    }

    override fun showUnknownErrorAlert() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme).apply {
            setTitle(getString(R.string.error_title_text))
            setMessage(getString(R.string.unknown_error_dialog_body))
            // The empty listener makes OK only close the alert. The screen stays open for another
            // choice.
            setPositiveButton(getString(R.string.ok)) { _, _ -> }
            show()
        }
    }

    class Contract: ActivityResultContract<ChangeNetworkConfig, ChangeNetworkResult>() {
        override fun createIntent(context: Context, input: ChangeNetworkConfig): Intent = Intent(context, ChangeNetworkActivity::class.java)
            .putExtra(SELECTED_ORG_ID, input.selectedOrganisationId)
            .putExtra(SELECTED_NETWORK_ID, input.selectedNetworkId)
            .putExtra(NETWORKS, input.networks as Serializable)

        /**
         * resultCode is ignored. success depends only on a network being present in the returned
         * intent.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ChangeNetworkResult {
            var selectedNetwork: Network? = null
            var teams: List<Teams>? = null
            if (intent?.getSerializableExtra(NEW_SELECTED_NETWORK) != null) {
                selectedNetwork = intent.getSerializableExtra(NEW_SELECTED_NETWORK) as Network
                // teams stays null when the key is absent, its value is null, or it is not a List.
                // The element type is not checked, so a list holding other types would fail only
                // when an element is used as Teams.
                intent.extras?.let { bundle ->
                    if (bundle.containsKey(NEW_TEAMS)) {
                        intent.getSerializableExtra(NEW_TEAMS)?.let {
                            if (it is List<*>) {
                                @Suppress("UNCHECKED_CAST")
                                teams = it as List<Teams>
                            }
                        }
                    }
                }
                // Here the network is non-null, but teams can still be null.
                return ChangeNetworkResult(true, selectedNetwork, teams)
            }
            return ChangeNetworkResult()
        }
    }

    /**
     * The constructor takes the network id before the organisation id. createIntent reads both by
     * property name, so the order only matters to callers building a config.
     */
    class ChangeNetworkConfig(val selectedNetworkId: String,
                              val selectedOrganisationId: String,
                              val networks: List<Network>)

    class ChangeNetworkResult(val success: Boolean = false,
                              val selectedNetwork: Network? = null,
                              val teams: List<Teams>? = null)


    companion object {
        private const val SELECTED_ORG_ID = "SELECTED_ORG_ID"
        private const val SELECTED_NETWORK_ID = "SELECTED_NETWORK_ID"
        private const val NETWORKS = "NETWORKS"
        private const val NEW_TEAMS = "NEW_TEAMS"

        private const val NEW_SELECTED_NETWORK = "NEW_NETWORK"
    }
}
