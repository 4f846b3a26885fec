package com.dranotra.mobile.app.module.timeline.polls

/**
 * Which interactions a poll allows and how it is drawn.
 */
enum class PollState {
    //If the poll is votable
    VOTABLE,
    //If the poll is already expired, so it's not votable anymore
    NOT_VOTABLE,
    //If the poll is seleted to be created, so the creator can see the options and changes the text, add/remove options...
    EDITING,
    //If the creator/someone has voted for the poll
    VOTED
}
