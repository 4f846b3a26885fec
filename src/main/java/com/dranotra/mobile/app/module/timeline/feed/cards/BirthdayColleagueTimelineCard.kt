/*
 * Shows a timeline card for colleagues who have a birthday. Tapping anywhere on the card runs the
 * action. The text is the one-person string or a formatted string with the count, and the shield
 * and secondary text are always hidden.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemTimelineNetworkBirthdayBinding

class BirthdayColleagueTimelineCard(
    val colleagueCount: Int,
    val action: ()->Unit
) : CardViewItem(null, R.layout.item_timeline_network_birthday){
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding(view) as? ItemTimelineNetworkBirthdayBinding
                ?: ItemTimelineNetworkBirthdayBinding.bind(view)
        view.setOnClickListener {
            action()
        }
        // Only a count of exactly 1 uses the singular string. Zero or any larger count goes
        // through the multiple string; for example, 3 fills its placeholder with 3.
        if(colleagueCount == 1){
            binding.primaryText.setText(R.string.birthday_card_colleague_celebration_one_person)
        }
        else{
            binding.primaryText.text = String.format(view.context.getString(R.string.birthday_card_colleague_celebration_multiple), colleagueCount)
        }
        binding.shield.visibility = View.GONE
        binding.secondaryText.visibility = View.GONE
    }
}
