/*
 * Lets the user pick a group from a list and returns the choice to the caller as an activity
 * result. The caller launches it through Contract with a ChangeGroupConfig. onCreate unpacks those
 * extras into ChangeGroupPresenter, and onPostCreate binds the list and calls created(). The
 * presenter then drives the screen through updateList and newGroupSelected, and
 * Contract.parseResult turns the finishing intent into a ChangeGroupResult.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.group

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.databinding.ChangeOrganisationActivityBinding
import com.dranotra.mobile.app.module.app_intro.share_to.Group
import java.io.Serializable

class ChangeGroupActivity : BaseActivity(), ChangeGroupMVPInterfaces.View {
    private var presenter: ChangeGroupMVPInterfaces.Presenter? = null

    private lateinit var binding: ChangeOrganisationActivityBinding

    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChangeOrganisationActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without extras no presenter is built and the list stays empty. With extras, a missing
        // group id throws at the !!, and each cast throws if its extra is absent or of another
        // type.
        intent.extras?.let { bundle ->
            val selectedGroupId = bundle.getString(SELECTED_GROUP_ID)!!
            val network = bundle.getSerializable(NETWORK) as Network
            @Suppress("UNCHECKED_CAST")
            val teams = bundle.getSerializable(TEAMS) as List<Teams>
            @Suppress("UNCHECKED_CAST")
            val channels = bundle.getSerializable(CHANNELS) as List<Channel>
            // attach runs here, before onPostCreate calls created(), so the presenter already
            // holds its view when it first pushes rows.
            presenter = ChangeGroupPresenter(selectedGroupId, network, teams, channels).apply { attach(this@ChangeGroupActivity) }
        }

        setupToolbar(toolbar = binding.toolbar, titleRes = R.string.select_group_title, isHomeAsUpEnabled = true)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter?.detach()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // The adapter is bound first so rows pushed from created() have a list to appear in.
        presenter?.created()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-out runs on every exit through onBackPressed, including the one
        // newGroupSelected triggers.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun newGroupSelected(selectedGroup: Group) {
        val intent = Intent()
        intent.putExtra(NEW_SELECTED_GROUP, selectedGroup)
        // The result must be set before onBackPressed finishes the activity, or the caller gets no
        // selection.
        setResult(Activity.RESULT_OK, intent)
        onBackPressed()
    }

    class Contract : ActivityResultContract<ChangeGroupConfig, ChangeGroupResult>() {
        /**
         * The lists are cast to Serializable to select that putExtra overload, and the cast throws
         * if the concrete list class is not Serializable.
         */
        override fun createIntent(context: Context, input: ChangeGroupConfig): Intent = Intent(context, ChangeGroupActivity::class.java)
            .putExtra(SELECTED_GROUP_ID, input.selectedGroupId)
            .putExtra(NETWORK, input.network)
            .putExtra(TEAMS, input.teams as Serializable)
            .putExtra(CHANNELS, input.channels as Serializable)

        /**
         * resultCode is not read. success is true exactly when the intent carries a group, so
         * leaving by back gives ChangeGroupResult(false, null).
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ChangeGroupResult {
            var selectedGroup: Group? = null
            if (intent?.getSerializableExtra(NEW_SELECTED_GROUP) != null) {
                selectedGroup = intent.getSerializableExtra(NEW_SELECTED_GROUP) as Group
                return ChangeGroupResult(true, selectedGroup)
            }
            return ChangeGroupResult()
        }
    }

    class ChangeGroupConfig(val selectedGroupId: String,
                            val network: Network,
                            val teams: List<Teams>,
                            val channels: List<Channel>)

    class ChangeGroupResult(val success: Boolean = false,
                            val selectedGroup: Group? = null)


    /**
     * The keys are private, so Contract is the only code that builds the launch intent and reads
     * the result.
     */
    companion object {
        private const val SELECTED_GROUP_ID = "SELECTED_GROUP_ID"
        private const val NETWORK = "NETWORK"
        private const val TEAMS = "TEAMS"
        private const val CHANNELS = "CHANNELS"

        private const val NEW_SELECTED_GROUP = "NEW_GROUP"
    }

}
