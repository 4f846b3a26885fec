/*
 * Builds a bottom-sheet menu from settings stored by setUpDialog, which must run before the sheet
 * is shown because onViewCreated reads those fields to fill its two lists. The view binding exists
 * only between onCreateView and onDestroyView. Action rows are ActionItem and emoji cells are
 * EmojiItem, both drawn through BasicRecyclerAdapter. Their click lambdas dismiss the sheet and
 * then call DialogActions or EmojiActions, so a listener gets the key after the sheet has started
 * closing.
 */
package com.dranotra.mobile.app.module.timeline.composer.dialog

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FABottomSheetDialogFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.databinding.ActionSheetDialogBinding
import com.dranotra.mobile.app.databinding.ActionSheetEmojiItemBinding
import com.dranotra.mobile.app.databinding.ActionSheetItemBinding

/**
 * Bottom sheet with a title, an optional row of emoji reactions and a list of actions. Each action
 * is keyed by its label's string resource (or, for subtitled rows, by the id given with it); a tap
 * closes the sheet and reports that key.
 */
class ActionSheetDialog : FABottomSheetDialogFragment() {

    /**
     * Receives the key of the tapped action. For items, options and textOptions this is the
     * label's string resource; for subtitleOptions it is the first value of the Triple.
     */
    interface DialogActions {
        fun onActionSelected(key: Int)
    }

    /**
     * Receives the reaction tapped in the emoji row.
     */
    interface EmojiActions {
        fun onEmojiSelected(emojiReaction: EmojiReaction)
    }

    /**
     * Set to null in onDestroyView so the fragment keeps no view after it is gone; onViewCreated
     * returns early when it is missing.
     */
    private var binding: ActionSheetDialogBinding? = null

    /**
     * Wins over title whenever it is non-zero.
     */
    @StringRes
    private var titleRes: Int = 0
    private var title: String? = null
    /**
     * Compared with each row's displayed label text, so it must equal the resolved string exactly.
     */
    private var selectedTitle: String? = null
    /**
     * Compared with each row's key, so for subtitle rows it matches the caller's id rather than a
     * string resource.
     */
    private var selectedTitleRes: Int? = null
    /**
     * Maps a label resource to a pair of icon drawable and optional colour resource.
     */
    private var items: Map<Int, Pair<Int, Int?>>? = null
    /**
     * Maps a label resource to an icon drawable, which may be null.
     */
    private var options: Map<Int, Int?>? = null
    private var textOptions: List<Int>? = null
    /**
     * Each Triple holds the key, the title text and the subtitle text.
     */
    private var subtitleOptions: List<Triple<Int, String, String?>>? = null
    private var dialogActions: DialogActions? = null
    private var emojis: List<EmojiReaction>? = null
    private var emojiActions: EmojiActions? = null

    /**
     * Call before show. The title comes from titleRes, or from title when titleRes is 0. The
     * selected action, given by its label text or its resource, is drawn in the button colour.
     * Actions come in the order of the lists: items (label to icon and an optional colour
     * resource), options (label to icon), textOptions (label only) and subtitleOptions (key,
     * title, subtitle).
     */
    fun setUpDialog(
        @StringRes titleRes: Int = 0,
        title: String? = null,
        selectedTitle: String? = null,
        @StringRes selectedTitleRes: Int? = null,
        items: Map<Int, Pair<Int, Int?>>? = null,
        options: Map<Int, Int?>? = null,
        textOptions: List<Int>? = null,
        subtitleOptions: List<Triple<Int, String, String?>>? = null,
        dialogActions: DialogActions? = null,
        emojis: List<EmojiReaction>? = null,
        emojiActions: EmojiActions? = null
    ) {
        // Every argument overwrites its field, so a second call resets anything not passed again
        // to its default.
        this.titleRes = titleRes
        this.title = title
        this.selectedTitle = selectedTitle
        this.selectedTitleRes = selectedTitleRes
        this.items = items
        this.options = options
        this.textOptions = textOptions
        this.subtitleOptions = subtitleOptions
        this.dialogActions = dialogActions
        this.emojis = emojis
        this.emojiActions = emojiActions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment returns the root and the framework adds it.
        binding = ActionSheetDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        // For example, titleRes 0 with title "Sort" shows "Sort"; if both are unset the result is
        // null and the title view is hidden.
        val dialogTitle = if (titleRes != 0) getString(titleRes) else title
        if (dialogTitle.isNullOrEmpty()) {
            binding.dialogTitle.visibility = View.GONE
        } else {
            binding.dialogTitle.text = dialogTitle
            binding.dialogTitle.visibility = View.VISIBLE
        }

        // A local copy lets the smart cast after the null-or-empty check hold for the mutable
        // field.
        val emojis = emojis
        if (emojis.isNullOrEmpty()) {
            binding.emojiRecyclerView.visibility = View.GONE
        } else {
            val emojiAdapter = BasicRecyclerAdapter<ViewItem>()
            // The emojis scroll in a single horizontal row.
            binding.emojiRecyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            binding.emojiRecyclerView.adapter = emojiAdapter
            // Each cell captures its own reaction, so the callback gets the emoji that was tapped,
            // not the last one in the list.
            emojiAdapter.replaceItems(emojis.map { emoji ->
                EmojiItem(emoji) {
                    dismiss()
                    emojiActions?.onEmojiSelected(emoji)
                }
            })
            binding.emojiRecyclerView.visibility = View.VISIBLE
        }

        // The action list is rebuilt each time the view is created, from whatever setUpDialog last
        // stored.
        val actionsAdapter = BasicRecyclerAdapter<ViewItem>()
        binding.actionsRecyclerView.layoutManager = LinearLayoutManager(view.context)
        binding.actionsRecyclerView.adapter = actionsAdapter
        actionsAdapter.replaceItems(createActionItems())
    }

    /**
     * Rows are added group by group in a fixed order: items, options, textOptions,
     * subtitleOptions. Inside a map group the order is the map's iteration order, and a label
     * present in two groups appears twice.
     */
    private fun createActionItems(): List<ViewItem> {
        val actionItems = mutableListOf<ViewItem>()
        // getString turns the label resource into display text, while the resource id itself stays
        // the key.
        items?.forEach { (label, iconAndColor) ->
            actionItems.add(createActionItem(label, getString(label), null, iconAndColor.first, iconAndColor.second))
        }
        options?.forEach { (label, icon) ->
            actionItems.add(createActionItem(label, getString(label), null, icon, null))
        }
        textOptions?.forEach { label ->
            actionItems.add(createActionItem(label, getString(label), null, null, null))
        }
        // Subtitle rows come with ready text, so there is no resource lookup and the key is the
        // caller's id.
        subtitleOptions?.forEach { (key, optionTitle, subtitle) ->
            actionItems.add(createActionItem(key, optionTitle, subtitle, null, null))
        }
        return actionItems
    }

    private fun createActionItem(key: Int, label: String, subtitle: String?, icon: Int?, colorRes: Int?): ActionItem {
        // A row is selected if either test matches. For example, a selectedTitleRes equal to a
        // subtitle row's key marks that row even though the key is not a string resource. Several
        // rows can be selected at once.
        val isSelected = (selectedTitleRes != null && selectedTitleRes == key) || (selectedTitle != null && selectedTitle == label)
        return ActionItem(label, subtitle, icon, colorRes, isSelected) {
            // Dismissal runs before the callback, so a listener that opens another sheet does so
            // after this one has begun closing.
            dismiss()
            dialogActions?.onActionSelected(key)
        }
    }

    /**
     * One action row. A colour resource colours the label and icon (for example red for delete);
     * a selected row uses the button colour instead.
     */
    private class ActionItem(
        private val label: String,
        private val subtitle: String?,
        private val icon: Int?,
        private val colorRes: Int?,
        private val isSelected: Boolean,
        private val action: () -> Unit
    ) : ViewItem(R.layout.action_sheet_item) {

        override fun bind(view: View) {
            // Reuses the binding already attached to a recycled view and binds it only the first
            // time.
            val binding = DataBindingUtil.findBinding(view) ?: ActionSheetItemBinding.bind(view)
            binding.actionName.text = label
            if (subtitle.isNullOrEmpty()) {
                binding.actionSubtitle.visibility = View.GONE
            } else {
                binding.actionSubtitle.text = subtitle
                binding.actionSubtitle.visibility = View.VISIBLE
            }
            // 0 is treated like null, so no icon is shown and its space collapses.
            if (icon != null && icon != 0) {
                binding.actionIcon.setImageResource(icon)
                binding.actionIcon.visibility = View.VISIBLE
            } else {
                binding.actionIcon.visibility = View.GONE
            }

            // Selection overrides the row's own colour; for example, a red delete row that is also
            // selected shows the button colour.
            val color = when {
                isSelected -> ColorUtil.getButtonColor()
                colorRes != null -> ContextCompat.getColor(view.context, colorRes)
                else -> null
            }
            // Set in both cases, so a recycled row does not keep another row's colour.
            binding.actionName.setTextColor(color ?: ContextCompat.getColor(view.context, R.color.fa_textcolor_black))
            // A null tint clears any tint left by an earlier binding, so an uncoloured row's icon
            // keeps its own colours.
            binding.actionIcon.imageTintList = color?.let { ColorStateList.valueOf(it) }

            // Set again on every bind so that a recycled view runs this row's action, not the
            // previous row's.
            view.setOnClickListener { action() }
        }
    }

    /**
     * One emoji cell that shows the reaction's character and runs the given action when tapped.
     */
    private class EmojiItem(private val emoji: EmojiReaction, private val action: () -> Unit) : ViewItem(R.layout.action_sheet_emoji_item) {

        override fun bind(view: View) {
            val binding = DataBindingUtil.findBinding(view) ?: ActionSheetEmojiItemBinding.bind(view)
            binding.emojiLabel.text = emoji.character
            view.setOnClickListener { action() }
        }
    }
}
