package com.dranotra.mobile.app.module.timeline.feed.birthday

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.util.DateHelper
import java.util.Date

class BirthdayTimelineModelImpl(
        birthdayModel: BirthdayModel,
        val userDataManager: UserDataManager,
) : BirthdayTimelineModel {

    override val birthdayDataList: List<BirthdayDataEntity> = birthdayModel.birthdayDataList

    /**
     * The organisationId we are checking for.
     */
    private val organisationId: String? = userDataManager.currentOrganisation.id

    /**
     * True if the user is viewing his own birthday card.
     */
    override val isMyBirthday: Boolean = birthdayDataList.any { it.id == userDataManager.currentUser.id }

    /**
     * True if the user birthday privacy setting is set to nobody.
     */
    override val isProtected: Boolean = userDataManager.currentUser.membership?.privacy?.showDob == Privacy.PrivacySettings.nobody


    /**
     * True if last time (in the last 10 days) the user was nagged about
     * the privacy settings.
     */
    private val isRequestedRecently: Boolean by lazy {
        // Never asked yet: not recently.
        if (userDataManager.lastTimeBirthdayPrivacyRequestedDate == null) {
            false
        } else {
            userDataManager.lastTimeBirthdayPrivacyRequestedDate?.let {
                // Requested under 10 days ago counts as recent. For example, a gap of 9 days is
                // recent and a gap of 10 days is not.
                DateHelper.getDaysDifference(it, Date()) < 10
            }!!
        }
    }


    /**
     * True if the current user's "next" birthday is one to five days away
     */
    private val isAlmostBirthday: Boolean by lazy {
        // A missing date of birth yields false. Only a next birthday 1 to 5 days away counts; a
        // birthday today (0 days) does not.
        userDataManager.currentUser.dateOfBirth?.let { dateOfBirth ->
            userDataManager.currentUser.dateOfBirth?.let {
                DateHelper.getNextBirthday(it)
            }
                ?.let { nextBirthday -> DateHelper.getDaysDifference(nextBirthday, Date()) }
                ?.let { daysDifference ->
                    daysDifference in 1..5
                }
        } ?: false
    }

    /**
     * Starts equal to isProtected and only ever flips to false, so once dismissed the question
     * stays hidden for this model.
     */
    private var hasNotSetPrivacySettingsYet: Boolean = isProtected

    /**
     * If it is a protected user, he needs to confirm his setDate...
     */
    override fun showPrivacyQuestion(): Boolean {
        // All four must hold. The lazy checks are only evaluated when isAlmostBirthday is true,
        // because && short-circuits.
        return isAlmostBirthday && isProtected && !isRequestedRecently && hasNotSetPrivacySettingsYet
    }

    override fun handleSetPrivacySettings() {
        hasNotSetPrivacySettingsYet = false
    }
}
