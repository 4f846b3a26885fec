/*
 * Shows, in a bottom sheet, the users who reacted to one message, with each reaction on its own
 * pager page. newInstance packs the ids and the reaction list into arguments. onViewCreated
 * unpacks them, builds one page per reaction, labels the tabs with each reaction's character and
 * count, and jumps to the requested reaction. Pages report their loaded counts back through
 * updateTabs, which changes the shared reactions list and relabels the tabs.
 */
package com.dranotra.mobile.app.module.chat.detail.reactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.dranotra.mobile.app.common.fragment.FABottomSheetDialogFragment
import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.databinding.UserReactionsSheetDialogBinding
import com.dranotra.mobile.app.module.events.guestlist.GenericStatePagerAdapter
import com.dranotra.mobile.app.module.events.guestlist.getCurrentFragment

/**
 * Bottom sheet listing who reacted to a message: one tab per reaction, each with its own page of
 * users. It opens on the reaction that was long-pressed.
 */
class UserReactionsSheetDialog : FABottomSheetDialogFragment() {

    /**
     * Set only between onCreateView and onDestroyView, so the sheet does not hold views after they
     * are gone.
     */
    private var binding: UserReactionsSheetDialogBinding? = null
    /**
     * Shared by the pages' tab labels and updateTabs. Its counts are changed in place.
     */
    private var reactions: List<MessageReaction> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UserReactionsSheetDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is null, showTabs returns early, so late updateTabs calls only change the
        // counts.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val arguments = arguments ?: return

        // The ids must have been put there by newInstance; the !! throws if either is missing.
        val conversationId = arguments.getString(CONVERSATION_ID_EXTRA)!!
        val isGroupChat = arguments.getBoolean(IS_GROUP_CHAT_EXTRA)
        val messageId = arguments.getString(MESSAGE_ID_EXTRA)!!
        val shortName = arguments.getString(SHORT_NAME_EXTRA)
        @Suppress("UNCHECKED_CAST")
        reactions = arguments.getSerializable(REACTIONS_EXTRA) as ArrayList<MessageReaction>

        val pagerAdapter = GenericStatePagerAdapter<UserReactionsPageFragment>(childFragmentManager, lifecycle)
        // One page per reaction, in list order, so page position i matches tab i and reactions[i].
        pagerAdapter.addPages(reactions.map {
            UserReactionsPageFragment.newInstance(conversationId, isGroupChat, messageId, it.shortName)
        })

        binding.viewPager.adapter = pagerAdapter
        // Registered before setCurrentItem, so a jump to another tab also reaches onPageSelected.
        // The current page is told each time it becomes the one shown.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.viewPager.getCurrentFragment(childFragmentManager)?.onPageSelected()
            }
        })
        showTabs()
        // If no reaction matches, for example when shortName is null, indexOfFirst gives -1, which
        // becomes 0, the first tab. false means the pager jumps without animating.
        binding.viewPager.setCurrentItem(reactions.indexOfFirst { it.shortName == shortName }.coerceAtLeast(0), false)
    }

    /**
     * A page reports the real number of users once it has loaded them.
     */
    fun updateTabs(shortName: String, count: Int) {
        // An unknown shortName changes nothing, but the tabs are still redrawn.
        reactions.firstOrNull { it.shortName == shortName }?.count = count
        showTabs()
    }

    private fun showTabs() {
        val binding = binding ?: return
        // Each label joins the reaction character and its count with a space. For example, a
        // character followed by a count of 3 reads "<character> 3".
        binding.tabs.updateTabsWithPager(binding.viewPager, reactions.map { "${it.character} ${it.count}" })
    }

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val IS_GROUP_CHAT_EXTRA = "IS_GROUP_CHAT_EXTRA"
        private const val MESSAGE_ID_EXTRA = "MESSAGE_ID_EXTRA"
        private const val SHORT_NAME_EXTRA = "SHORT_NAME_EXTRA"
        private const val REACTIONS_EXTRA = "REACTIONS_EXTRA"

        fun newInstance(
            conversationId: String,
            isGroupChat: Boolean,
            messageId: String,
            shortName: String?,
            reactions: List<MessageReaction>
        ) = UserReactionsSheetDialog().apply {
            arguments = Bundle().apply {
                putString(CONVERSATION_ID_EXTRA, conversationId)
                putBoolean(IS_GROUP_CHAT_EXTRA, isGroupChat)
                putString(MESSAGE_ID_EXTRA, messageId)
                putString(SHORT_NAME_EXTRA, shortName)
                // Copied into an ArrayList because putSerializable needs a Serializable object,
                // and onViewCreated casts it back to ArrayList.
                putSerializable(REACTIONS_EXTRA, ArrayList(reactions))
            }
        }
    }
}
