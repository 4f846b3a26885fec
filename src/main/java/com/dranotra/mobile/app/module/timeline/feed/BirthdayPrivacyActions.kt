/*
 * Handles the two actions of the birthday privacy timeline card. Each action first calls
 * handleSetPrivacySettings on the birthday model and ends with updateView on the presenter. In
 * between, it either opens the privacy settings screen or sends the chosen privacy setting to the
 * timeline data manager.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.module.timeline.feed.birthday.BirthdayTimelineModel
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayPrivacyTimelineCard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Birthday privacy related actions on the timeline.
 */
class BirthdayPrivacyActions(private val birthdayModel: BirthdayTimelineModel, private val presenter: TimelinePresenter)
    : BirthdayPrivacyTimelineCard.BirthdayPrivacyTimelineCardActions
{
    override fun goToPrivacySettingsScreen() {
        birthdayModel.handleSetPrivacySettings()
        // Records a date through the user data manager, keyed by the current user's id, before the
        // settings screen is shown.
        presenter.model.userDataManager.setLastTimeBirthdayPrivacyRequestedDate(presenter.model.userDataManager.getCurrentUser().getId())
        presenter.view.showPrivacySettingsScreen()
        presenter.updateView()
    }

    // Sharing shows the birthday to the organisation; not sharing keeps it hidden from everybody.
    override fun setBirthdaySettings(accept: Boolean) {
        birthdayModel.handleSetPrivacySettings()
        // The request is subscribed on a new thread and observed on the main thread. Success does
        // nothing, and errors are only logged.
        presenter.model.timelineDataManager.acceptBirthdayPrivacySettings(if (accept) Privacy.PrivacySettings.organisation else Privacy.PrivacySettings.nobody)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { FACrashLogger.logException(it) })
        // Runs right after subscribing, so the view refreshes without waiting for the request to
        // finish.
        presenter.updateView()
    }

}
