/*
 * Shows a bottom sheet where the user picks a timeline filter from rows supplied by
 * GroupChooserPresenter. Callers set the title, callbacks and current channel before the view is
 * created, because onViewCreated reads them when it builds the presenter, wires the recycler to
 * the shared adapter, attaches the presenter and requests channels. The presenter fills the list
 * through setTeams and ends a pick through dismiss(success). onDestroy reports dismissal and
 * detaches the presenter, and onStart stretches the sheet to full height and sets its peek height.
 */
package com.dranotra.mobile.app.module.timeline.feed.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.GroupChooserSheetDialogBinding
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class GroupChooserSheetDialog : BottomSheetDialogFragment(), GroupChooserPresenter.ViewInterface {

    interface FilterActions {
        fun success(filter: TimelineFilter)
        fun dismissed()
    }

    /**
     * The title and current channel are only read in onViewCreated, so setting them later has no
     * effect; a null title keeps the layout's own text.
     */
    private var titleRes: Int? = null
    private var actions: FilterActions? = null
    private var binding: GroupChooserSheetDialogBinding? = null
    private var currentChannel: TimelineFilter? = null

    fun setTitle(@StringRes titleResId: Int) {
        titleRes = titleResId
    }

    fun setActions(actions: FilterActions) {
        this.actions = actions
    }

    fun setCurrentChannel(currentChannel: TimelineFilter) {
        this.currentChannel = currentChannel
    }

    // Presenter
    private lateinit var presenter: GroupChooserPresenter

    // Adapter
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun setTeams(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    /**
     * Reports the chosen filter before closing, and onDestroy still calls dismissed afterwards, so
     * listeners receive success followed by dismissed.
     */
    override fun dismiss(success: TimelineFilter) {
        actions?.success(success)
        super.dismiss()
    }

    /**
     * Runs on every close path, whether a filter was picked or the close button was used.
     */
    override fun onDestroy() {
        actions?.dismissed()
        presenter.detach()
        super.onDestroy()
    }

    /**
     * Uses childFragmentManager so nested sheets are tied to this dialog's lifecycle.
     */
    override fun showDialog(dialog: ActionSheetDialog, tag: String) {
        dialog.show(childFragmentManager, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return GroupChooserSheetDialogBinding.inflate(inflater).apply {
            this@GroupChooserSheetDialog.binding = this
        }.root
    }

    /**
     * Drops the binding once the view is gone so it does not outlive it; every use goes through
     * binding?.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Presenter
        presenter = GroupChooserPresenter(
            this,
            Application.getInstance().model,
            view.context
        )

        // Recycler
        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = this.adapter

        // Close button
        binding?.closeButton?.setOnClickListener {
            // Closes without a filter; only dismissed reaches the listener, through onDestroy.
            this.dialog?.dismiss()
        }

        // Title
        titleRes?.apply {
            binding?.dialogTitle?.text = view.context.getString(this)
        }

        // Fetch channels from presenter
        presenter.attach()
        presenter.getChannels(currentChannel)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Makes the sheet container fill the screen height.
            findViewById<View>(R.id.design_bottom_sheet)?.layoutParams?.height =
                ViewGroup.LayoutParams.MATCH_PARENT
            // Posted so it runs after layout, when measuredHeight is known; for example, a 1800 px
            // sheet with a 120 px dialog_offset gets a 1680 px peek height.
            view?.post {
                val parent = view?.parent as View
                val params = parent.layoutParams as (CoordinatorLayout.LayoutParams)
                val behavior = params.behavior
                val bottomSheetBehavior = behavior as BottomSheetBehavior<*>
                view?.let { sheetView ->
                    val offset = this@GroupChooserSheetDialog.context?.resources?.getDimensionPixelSize(R.dimen.dialog_offset)
                    offset?.let {
                        bottomSheetBehavior.peekHeight = sheetView.measuredHeight - it
                    }
                }
            }
        }
    }
}
