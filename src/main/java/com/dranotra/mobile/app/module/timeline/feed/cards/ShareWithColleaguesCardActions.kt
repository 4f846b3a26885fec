/*
 * Callbacks that ShareWithColleaguesCard invokes for taps on the card body or on the avatar.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

interface ShareWithColleaguesCardActions {
    fun onCardCLicked()
    fun onAvatarClicked()
}
