/*
 * Loads pages of surveys for the user's current organisation and clears the survey cache, passing
 * both jobs to the data managers.
 */
package com.dranotra.mobile.app.module.surveys.list

import com.dranotra.mobile.app.data.managers.SurveyDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse

import io.reactivex.Single

class SurveyListInteractor(private val userDataManager: UserDataManager, private val surveyDataManager: SurveyDataManager) : SurveyVIPInterfaces.Interactor {
    /**
     * Every request uses this fixed page size. The presenter's cursor is passed through unchanged,
     * and the organisation is read again on each call.
     */
    private val pageLimit = 25

    override fun loadSurveys(cursor: String?): Single<GenericPaginationResponse<Survey>> {
        return surveyDataManager.fetchSurveys(userDataManager.getCurrentOrganisation().id, cursor, pageLimit)
    }

    override fun clearCache() {
        surveyDataManager.clearCache()
    }
}
