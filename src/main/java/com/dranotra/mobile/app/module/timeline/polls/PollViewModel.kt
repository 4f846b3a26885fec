/*
 * Serializable poll state whose options carry vote counts and percentages alongside a poll-wide
 * total. votedOption records one vote and recomputes every option's share. resetVoteCount removes
 * one vote from the first option marked VOTED, or does nothing if no option is marked.
 */
package com.dranotra.mobile.app.module.timeline.polls

import java.io.Serializable

class PollViewModel : Serializable {
    var id: String? = null
    var value: String? = null
    var options: List<PollOptionViewModel> = mutableListOf()
    var state: PollState? = null
    var totalVoteCount: Int = 0

    fun resetVoteCount() {
        options.find { it.pollOptionState == PollOptionViewModel.PollOptionState.VOTED }?.let {
            it.voteCount -= 1
            totalVoteCount--
        }
    }

    fun votedOption(option: PollOptionViewModel) {
        option.voteCount += 1
        totalVoteCount += 1
        options.forEach {
            it.pollOptionState = PollOptionViewModel.PollOptionState.NOTVOTED
            // The share is computed after totalVoteCount is incremented, so an option with 3 votes
            // out of 4 gets 75.0.
            it.percentageCount = ((it.voteCount) / totalVoteCount.toFloat()) * 100.0f
            it.canSeePollObjectResults = true
        }
        option.pollOptionState = PollOptionViewModel.PollOptionState.VOTED
        state = PollState.VOTED
    }
}
