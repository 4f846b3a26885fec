/*
 * A mutable, Serializable holder that is filled field by field; JvmField exposes the fields
 * directly to Java callers. The state starts as VOTABLE and the counts start at zero.
 */
package com.dranotra.mobile.app.module.timeline.polls

import java.io.Serializable

/**
 * One answer of a poll as a card shows it: its text, votes and share, and what the user may do
 * with it.
 */
class PollOptionViewModel : Serializable {
    /**
     * In PollListAdapter only VOTED and NOTVOTABLE change how a row is drawn, so VOTABLE and
     * NOTVOTED look the same.
     */
    enum class PollOptionState {
        VOTABLE, NOTVOTABLE, VOTED, NOTVOTED
    }

    @JvmField var id: String = ""
    @JvmField var pollId: String = ""
    @JvmField var value: String = ""
    @JvmField var voteCount: Int = 0
    /**
     * Share of the votes as a percentage from 0 to 100, as the row's progress scale expects.
     */
    @JvmField var percentageCount: Float = 0f
    @JvmField var selected: Boolean = false
    @JvmField var canSeePollResults: Boolean = false
    @JvmField var canSeePollObjectResults: Boolean = false
    @JvmField var pollOptionState: PollOptionState = PollOptionState.VOTABLE
}
