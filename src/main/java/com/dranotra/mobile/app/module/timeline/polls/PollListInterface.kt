/*
 * Callbacks from poll rows: editing and deleting answers by index, and voting on an answer or
 * viewing its results.
 */
package com.dranotra.mobile.app.module.timeline.polls

/**
 * Taps on the rows of a poll list.
 */
interface PollListInterface {
    fun pollOptionValueChanged(index: Int, value: String)
    fun didClickPollOptionDelete(index: Int)
    fun didClickPollOption(optionViewModel: PollOptionViewModel)
    fun didClickPollResults(optionViewModel: PollOptionViewModel)
}
