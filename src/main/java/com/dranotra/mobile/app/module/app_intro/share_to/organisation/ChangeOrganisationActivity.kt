/*
 * Lets the user pick an organisation from a list that a presenter fills, then returns the chosen
 * organisation as a result. It can also return a network and lists of networks, teams and
 * channels, each only when the presenter supplies them. The nested Contract builds the launching
 * Intent from a ChangeOrganisationConfig. It also turns the returned Intent back into a
 * ChangeOrganisationResult. The presenter exists only if the launch Intent carries an organisation
 * id. It is attached in onCreate, asked for data in onPostCreate once the RecyclerView has its
 * adapter, and detached in onDestroy.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.organisation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.databinding.ChangeOrganisationActivityBinding
import java.io.Serializable

class ChangeOrganisationActivity: BaseActivity(), ChangeOrganisationMVPInterfaces.View {

    /**
     * Stays null when the launch Intent has no organisation id, in which case the list is never
     * filled and no selection can be made.
     */
    private var presenter: ChangeOrganisationMVPInterfaces.Presenter? = null
    private lateinit var binding: ChangeOrganisationActivityBinding
    private var progressDialog: ProgressDialog? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChangeOrganisationActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Contract always puts SELECTED_ORG_ID, but a null selectedOrgId makes getString return
        // null here, so no presenter is created.
        intent.extras?.getString(SELECTED_ORG_ID)?.let {
            val fromShareToChat = this.intent.extras?.getBoolean(FROM_SHARE_TO_CHAT) ?: false
            presenter = ChangeOrganisationPresenter(it, fromShareToChat, model.userDataManager)
            presenter?.attach(this)
        }

        setupToolbar(binding.toolbar, R.string.select_organisation_title, true)

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The adapter is attached before created() so the presenter's first updateList call fills
        // a list that is already bound.
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        presenter?.created()
    }

    override fun onBackPressed() {
        // The slide-out animation is set after super so it applies to the finish that the back
        // press triggers.
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    /**
     * Extras are added only for non-null arguments, because parseResult treats a missing key as
     * null. The casts to Serializable throw ClassCastException if the runtime list class does not
     * implement Serializable.
     */
    override fun newOrganisationSelected(organisation: Organisation,
                                         selectedNetwork: Network?,
                                         networks: List<Network>?, teams: List<Teams>?, channels: List<Channel>?) {
        val resultIntent = Intent()
        resultIntent.putExtra(NEW_SELECTED_ORG, organisation)
        if(selectedNetwork != null) {
            resultIntent.putExtra(NEW_SELECTED_NETWORK, selectedNetwork)
        }

        if(networks != null) {
            resultIntent.putExtra(NEW_NETWORKS, networks as Serializable)
        }

        if(teams != null) {
            resultIntent.putExtra(NEW_TEAMS, teams as Serializable)
        }

        if(channels != null) {
            resultIntent.putExtra(NEW_CHANNELS, channels as Serializable)
        }

        setResult(Activity.RESULT_OK, resultIntent)
        // Finishes the screen through the back path, so the result goes back with the same
        // slide-out animation as a manual back press.
        onBackPressed()
    }

    override fun startLoadingDialog() {
        // Creates one dialog lazily and reuses it on later calls instead of stacking new ones.
        if (progressDialog == null)
            progressDialog = ProgressDialog(this).apply {
                setMessage(R.string.msg_text_loading)
            }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    /**
     * The book button opens the given URL in a Custom Tab with a white toolbar and slide
     * animations. The switch button only dismisses the dialog, so the user stays on this list.
     */
    override fun showTrialExpiredDialog(bookSalesMeetingURL: String) {

        TrialExpiredDialog.Builder(this)
            .setBookAppointmentButton {
                val customTabsIntent = CustomTabsIntent.Builder().apply {
                    setToolbarColor(Color.WHITE)
                    setStartAnimations(this@ChangeOrganisationActivity,
                        R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                    setExitAnimations(this@ChangeOrganisationActivity,
                        R.anim.remain_anim, R.anim.slide_out_to_right_anim)
                }.build()
                customTabsIntent.launchUrl(this, Uri.parse(bookSalesMeetingURL))
            }
            .setSwitchOrganisationButton {
                it.dismiss()
            }.show()
    }

    override fun showNoNetworksAvailableDialog() {
        // Cannot be cancelled by tapping outside or pressing back; the OK button only closes it.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_no_networks_title))
            .setMessage(getString(R.string.boot_no_networks_body))
            .setPositiveButton(getString(R.string.dialog_ok)) { _, _ ->

            }
            .show()
    }

    override fun showUnknownErrorAlert() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(getString(R.string.ok)) { _, _ ->

            }
            .show()
    }

    /**
     * A null selectedOrgId means the activity starts without a presenter.
     */
    class ChangeOrganisationConfig(val selectedOrgId: String?, val fromShareToChat: Boolean = false)
    /**
     * All defaults describe a failed or cancelled pick, and parseResult returns that form whenever
     * no organisation comes back.
     */
    class ChangeOrganisationResult(val success: Boolean = false,
                                   val selectedOrganisation: Organisation? = null,
                                   val selectedNetwork: Network? = null,
                                   val networks: List<Network>? = null,
                                   val teams: List<Teams>? = null,
                                   val channels: List<Channel>? = null)

    class Contract: ActivityResultContract<ChangeOrganisationConfig, ChangeOrganisationResult>() {
        override fun createIntent(context: Context, input: ChangeOrganisationConfig): Intent {
            return Intent(context, ChangeOrganisationActivity::class.java)
                .putExtra(SELECTED_ORG_ID, input.selectedOrgId)
                .putExtra(FROM_SHARE_TO_CHAT, input.fromShareToChat)
        }

        /**
         * The result code is not checked; success depends only on the organisation extra. For
         * example, leaving with back and no setResult gives a null Intent, so the result is
         * ChangeOrganisationResult() with success false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ChangeOrganisationResult {
            return intent?.let {
                if(it.getSerializableExtra(NEW_SELECTED_ORG) != null) {
                    val newSelectedOrg = it.getSerializableExtra(NEW_SELECTED_ORG) as Organisation
                    var newNetwork: Network? = null

                    // Each optional value is read only when its key is present, matching
                    // newOrganisationSelected, which skips null values.
                    if(it.extras != null && it.extras?.containsKey(NEW_SELECTED_NETWORK) == true)
                        newNetwork = it.getSerializableExtra(NEW_SELECTED_NETWORK) as Network

                    var networks: List<Network>? = null
                    if(it.extras != null && it.extras?.containsKey(NEW_NETWORKS) == true) {
                        val list = it.getSerializableExtra(NEW_NETWORKS)
                        // The is List<*> check guards the cast to a list, but the element type is
                        // not checked, so a wrong element type would fail only when an item is
                        // used.
                        if(list is List<*>) {
                            networks = list as List<Network>
                        }
                    }

                    var teams: List<Teams>? = null
                    if(it.extras != null && it.extras?.containsKey(NEW_TEAMS) == true) {
                        val list = it.getSerializableExtra(NEW_TEAMS)
                        if(list is List<*>) {
                            teams = list as List<Teams>
                        }
                    }

                    var channels: List<Channel>? = null
                    if(it.extras != null && it.extras?.containsKey(NEW_CHANNELS) == true) {
                        val list = it.getSerializableExtra(NEW_CHANNELS)
                        if(list is List<*>) {
                            channels = list as List<Channel>
                        }
                    }

                    ChangeOrganisationResult(true, newSelectedOrg, newNetwork,
                        networks, teams, channels)
                }
                else ChangeOrganisationResult()

            } ?: ChangeOrganisationResult()
        }

    }



    companion object {

        /**
         * These keys are private, so only this class's Intent building and parsing use them. The
         * stored strings for the organisation and network keys differ from the constant names.
         */
        private const val SELECTED_ORG_ID = "SELECTED_ORG_ID"
        private const val FROM_SHARE_TO_CHAT = "FROM_SHARE_TO_CHAT"
        private const val NEW_SELECTED_ORG = "NEW_ORG"
        private const val NEW_SELECTED_NETWORK = "NEW_NETWORK"
        private const val NEW_NETWORKS = "NEW_NETWORKS"
        private const val NEW_TEAMS = "NEW_TEAMS"
        private const val NEW_CHANNELS = "NEW_CHANNELS"
    }
}
