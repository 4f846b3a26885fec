/*
 * Sends a user's per-channel feed hiding choices as a profile update for the current organisation.
 * The channels are nested as settings, then feed, then channels, and the organisation id is read
 * once when the interactor is built.
 */
package com.dranotra.mobile.app.module.settings.timeline.visibility

import com.dranotra.mobile.app.appstate.Model
import io.reactivex.Observable

class VisibilitySettingsInteractor(val model: Model) {

    // region - variables
    private val organisationId = model.userDataManager.getCurrentOrganisation().id
    // endregion

    // region - functions
    fun changeGroupSettings(channels: List<UserVisibilityGroupSettings>): Observable<Unit> {
        // The list is copied into an ArrayList because UserVisibilitySettings takes that type.
        val requestBody = UserVisibilitySettings(ArrayList(channels)).getRequestBody()
        // The response is mapped to Unit, so callers only learn of completion or error.
        return model.networkClient.updateProfile(organisationId, requestBody)
                .map {}
    }
    // endregion

    // region - data models
    data class UserVisibilityRequestBody(val settings: UserSettings)

    data class UserSettings(val feed: UserVisibilitySettings)

    data class UserVisibilitySettings(val channels: ArrayList<UserVisibilityGroupSettings>? = null) {
        fun getRequestBody(): UserVisibilityRequestBody {
            return UserVisibilityRequestBody(UserSettings(this))
        }
    }

    data class UserVisibilityGroupSettings(
            val id: String,
            val hideFromFeedForUser: Boolean
    )
    // endregion
}
