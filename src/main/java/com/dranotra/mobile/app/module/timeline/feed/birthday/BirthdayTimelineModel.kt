package com.dranotra.mobile.app.module.timeline.feed.birthday

import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity

/**
 * Contract for one birthday timeline card. showPrivacyQuestion decides the save button;
 * handleSetPrivacySettings only dismisses it for this instance.
 */
interface BirthdayTimelineModel {

    /**
     * The people whose birthday this card shows.
     */
    val birthdayDataList: List<BirthdayDataEntity>

    /**
     * True if the current user is one of the people in [birthdayDataList].
     */
    val isMyBirthday: Boolean

    /**
     * True if the current user's birthday is hidden from everybody.
     */
    val isProtected: Boolean

    /**
     * Will determine if the card should be shown with a save button for the privacy settings.
     */
    fun showPrivacyQuestion(): Boolean

    /**
     * Will hide the privacy question button and show the confirm view
     */
    fun handleSetPrivacySettings()

}
