/*
 * Binds the onboarding welcome card, which has no id. Its button, tinted with the button color,
 * runs the action lambda. Its title combines a prefix string with the current organisation scope's
 * name and the current user's full name, read from the model each time the card is bound.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.databinding.ItemOnboardingWelcomeBinding

class OnboardingWelcomeMessageCard(
    val model: Model,
    val action: () -> Unit
) : OnboardingCardViewItem(null, R.layout.item_onboarding_welcome) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemOnboardingWelcomeBinding>(view)
            ?: ItemOnboardingWelcomeBinding.bind(view)

        binding.welcomeButton.setOnClickListener { action() }
        binding.welcomeButton.changeColor(ColorUtil.getButtonColor())

        // For example, the prefix, a space, the organisation name, a comma and a space, the user's
        // full name and "!".
        binding.welcomeTitleTextView.text =
            "${model.context.getString(R.string.welcomeTitlePrefix)} ${model.userDataManager.currentOrganisationScope().name}, ${model.userDataManager.getCurrentUser().fullName}!"
    }
}
