/*
 * Renders each PollOptionViewModel into the poll row layout and forwards taps to
 * PollListInterface. A tap on the results frame asks for that answer's results, and a tap on the
 * answer itself may cast a vote. What a row shows depends on the option's state and its two result
 * flags.
 */
package com.dranotra.mobile.app.module.timeline.polls

import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BindingRecyclerViewAdapter
import com.dranotra.mobile.app.databinding.ItemPollBinding

/**
 * The answers of a poll: a votable answer shows an empty radio button, and once results may be
 * seen each answer shows its share and vote count.
 */
class PollListAdapter(private val actions: PollListInterface) :
    BindingRecyclerViewAdapter<PollOptionViewModel, ItemPollBinding>(R.layout.item_poll) {

    override fun bind(b: ItemPollBinding, item: PollOptionViewModel, position: Int) {
        // Rows here are always in display mode, so the edit part of the shared layout stays
        // hidden.
        b.editState.visibility = View.GONE
        b.selectedState.visibility = View.VISIBLE
        b.optionValueLabel.text = item.value

        // The radio is filled only in the VOTED state; VOTABLE and NOTVOTED show it empty.
        b.pollSelectableRadioButton.setImageResource(
            if (item.pollOptionState == PollOptionViewModel.PollOptionState.VOTED) R.drawable.ic_radio_button_filled
            else R.drawable.ic_radio_button_empty
        )
        // NOTVOTABLE hides the radio entirely.
        b.pollSelectableRadioButton.visibility =
            if (item.pollOptionState == PollOptionViewModel.PollOptionState.NOTVOTABLE) View.GONE else View.VISIBLE

        // Either permission is enough to show the results.
        val showResults = item.canSeePollObjectResults || item.canSeePollResults
        // INVISIBLE keeps the bar's space, so rows line up whether or not results show.
        b.optionValueProgress.visibility = if (showResults) View.VISIBLE else View.INVISIBLE
        b.percValue.visibility = if (showResults) View.VISIBLE else View.GONE
        // With a 0–100 scale, percentageCount is used directly as a percentage. For example, 33.4
        // fills about a third and reads "33%", and 66.5 reads "67%".
        b.optionValueProgress.max = 100f
        b.optionValueProgress.progress = item.percentageCount
        b.percValue.text = "${Math.round(item.percentageCount)}%"
        b.numberOfVotesPolloption.text = item.voteCount.toString()

        b.checkPollResultsFrame.visibility = if (showResults) View.VISIBLE else View.GONE
        b.checkPollResultsTextview.text = item.voteCount.toString()
        // The listener is set whether or not the frame is visible.
        b.checkPollResultsFrame.setOnClickListener { actions.didClickPollResults(item) }

        // A vote can be cast, or moved to another answer, unless the poll is closed.
        b.pollFrame.setOnClickListener {
            if (item.pollOptionState != PollOptionViewModel.PollOptionState.NOTVOTABLE &&
                item.pollOptionState != PollOptionViewModel.PollOptionState.VOTED) {
                actions.didClickPollOption(item)
            }
        }
    }

    override fun recycle(b: ItemPollBinding) {
    }
}
