/*
 * Connects the survey presenter to the survey and user data managers, passing calls through
 * without changing them. Fetching and sending are Singles scoped by the current organisation's id,
 * which is read again on each call. Answers, their clearing and the cache are all held by the
 * survey data manager, not by this class.
 */
package com.dranotra.mobile.app.module.surveys.carousel

import com.dranotra.mobile.app.data.managers.SurveyDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.surveys.Answer
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import io.reactivex.Single

class SurveyDetailInteractor(
    private val surveyDataManager : SurveyDataManager,
    private val userDataManager : UserDataManager
) : SurveyDetailVIPInterfaces.Interactor {

    override fun fetchSurveyDetails(surveyId : String): Single<SurveyDetails> {
        return surveyDataManager
            .fetchSurveyScreens(
                orgId = userDataManager.currentOrganisation.id,
                surveyId = surveyId
            )
    }

    /**
     * Only the organisation and survey ids are passed here; no answers are given to the send call.
     */
    override fun sendSurvey(surveyId : String): Single<SuccessResponse> {
        return surveyDataManager
            .sendSurveyAnswers(
                orgId = userDataManager.currentOrganisation.id,
                surveyId = surveyId
            )
    }

    override fun getAnswers(): List<Answer> {
        return surveyDataManager.getAnswers()
    }

    override fun clearAnswers() {
        surveyDataManager.clearAnswers()
    }

    override fun clearCache() {
        surveyDataManager.clearCache()
    }

    /**
     * The URL comes from the user data manager, not from the survey.
     */
    override fun getAnonymousURL(): String {
        return userDataManager.anonymousSurveyURL
    }
}
