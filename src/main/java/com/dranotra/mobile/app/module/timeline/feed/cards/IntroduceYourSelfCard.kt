/*
 * Renders a dismissible card that invites the user to write an introduction and hands both button
 * taps to the IntroductionCardActions given at construction; the card keeps no state and only
 * tints and wires its views.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.databinding.ItemTimelineNewMemberCardBinding

class IntroduceYourSelfCard(val actions: IntroductionCardActions) : ExtraCardViewItem(R.layout.item_timeline_new_member_card) {

    /**
     * Callbacks the host implements: the card calls them but does no dismissal or navigation
     * itself.
     */
    interface IntroductionCardActions {
        fun onCardDismissed()
        fun onCreateIntroMessage()
    }

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelineNewMemberCardBinding>(view)
            ?: ItemTimelineNewMemberCardBinding.bind(view)

        binding.createWelcomeMessageButton.changeColor(ColorUtil.getButtonColor())
        binding.createWelcomeMessageButton.setOnClickListener {
            actions.onCreateIntroMessage()
        }
        binding.closeBtn.setOnClickListener {
            actions.onCardDismissed()
        }
    }
}
