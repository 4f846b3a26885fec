/*
 * Declares the survey data operations the survey flow uses: fetching survey lists and details from
 * the API, submitting answers, and reading or editing the answers held locally for the current
 * survey.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.surveys.Answer
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.data.model.surveys.SurveyScreen
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import io.reactivex.Single

interface SurveyDataManagerInterface {
    fun fetchSurveys(orgId: String, cursor: String?, limit: Int): Single<GenericPaginationResponse<Survey>>
    fun fetchSurveyScreens(orgId: String, surveyId: String): Single<SurveyDetails>
    fun sendSurveyAnswers(orgId: String, surveyId: String): Single<SuccessResponse>
    fun getSurveyScreen(screenId: String): SurveyScreen?
    fun getQuestionAnswersIds(id: String): List<String>?
    fun getSliderQuestionAnswerValue(id: String): Int?
    fun getQuestionWrittenText(id: String): String?
    fun getAnswers(): List<Answer>
    fun clearAnswers()
    /**
     * In SurveyDataManager a null or empty value clears the question's answer.
     */
    fun updateAnswer(questionId: String, value: Any?)
    fun clearCache()
}
