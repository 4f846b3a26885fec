/*
 * Keeps in-memory survey state between the API and the survey screens. Fetched survey details are
 * cached by id, and the survey being shown is held in currentSurvey so screens can be looked up in
 * it. Answers build up in one SurveyAnswerModel until sendSurveyAnswers posts it. Surveys
 * submitted successfully are remembered, so reopening one fails locally with a 403. Fetching a
 * list or a survey starts with an empty answer set.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.surveys.Answer
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.surveys.SurveyAnswerModel
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.data.model.surveys.SurveyError
import com.dranotra.mobile.app.data.model.surveys.SurveyScreen
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.HttpException
import retrofit2.Response

class SurveyDataManager constructor(
    private val apiService: ApiService,
) : SurveyDataManagerInterface {
    /**
     * Set when fetchSurveyScreens returns a survey's details; getSurveyScreen searches only this
     * survey.
     */
    private var currentSurvey: SurveyDetails? = null
    private val surveys = hashMapOf<String, SurveyDetails>()
    /**
     * Ids of surveys whose answers were accepted; clearCache does not empty it, so it lasts as
     * long as this manager.
     */
    private val completedSurveys = mutableSetOf<String>()
    /**
     * The single answer body that sendSurveyAnswers posts; updateAnswer edits it in place and
     * getAnswers returns this same list.
     */
    private val surveyResponse = SurveyAnswerModel(answers = arrayListOf())

    override fun fetchSurveys(
        orgId: String,
        cursor: String?,
        limit: Int,
    ): Single<GenericPaginationResponse<Survey>> {
        currentSurvey = null
        surveyResponse.answers.clear()
        return apiService.fetchSurveys(orgId, limit, cursor)
    }

    override fun fetchSurveyScreens(orgId: String, surveyId: String): Single<SurveyDetails> {
        surveyResponse.answers.clear()
        // A survey already submitted here is rejected without a network call. The rejection is
        // shaped as an HTTP 403 whose JSON body is a SurveyError with the completed type, so
        // callers can handle it like a server refusal.
        if (completedSurveys.contains(surveyId)) {
            val errorBody = Gson().toJson(SurveyError(SurveyError.ErrorType.COMPLETED_ERROR.type))
                .toResponseBody("application/json".toMediaTypeOrNull())
            val error = Response.error<Any>(403, errorBody)
            return Single.error(HttpException(error))
        } else if (surveys.containsKey(surveyId)) {
            return Single.just(surveys.getValue(surveyId).also { survey ->
                currentSurvey = survey
            })
        } else {
            // On a cache miss the details are stored and made current only once the request
            // succeeds, inside map; a null data field fails the Single.
            return apiService.fetchSurveyDetails(orgId, surveyId).map {
                val details = it.data!!
                with(surveys) {
                    put(surveyId, details)
                    currentSurvey = get(surveyId)
                }
                details
            }
        }
    }

    override fun sendSurveyAnswers(orgId: String, surveyId: String): Single<SuccessResponse> {
        return apiService.sendSurveyAnswers(orgId, surveyId, surveyResponse).map {
            // Only a successful response marks the survey completed; the answers are not cleared
            // here.
            if (it.success) {
                completedSurveys.add(surveyId)
            }
            it
        }
    }

    override fun getSurveyScreen(screenId: String): SurveyScreen? =
        currentSurvey?.screens?.firstOrNull { it.id == screenId }

    override fun updateAnswer(questionId: String, value: Any?) {
        val answer = surveyResponse.answers.firstOrNull { it.questionId == questionId }
        // Null removes any existing answer. An empty String or empty List counts as no answer: it
        // is never added, and it removes an existing one. Example: updateAnswer("q1", "") with
        // nothing stored adds nothing, then updateAnswer("q1", "yes") adds Answer(q1, yes), and a
        // later "" removes it.
        if (answer == null && value == null) {
            // do nothing
        } else if (answer != null && value == null) {
            surveyResponse.answers.remove(answer)
        } else if (answer == null && value != null) {
            if (!(value is String && value.isEmpty()) && !(value is List<*> && value.isEmpty())) {
                surveyResponse.answers.add(Answer(questionId, value))
            }
        } else if (value != null) {
            if (value is List<*>) {
                if (value.isEmpty()) {
                    answer?.let {
                        surveyResponse.answers.remove(it)
                    }
                }
            }
            if (value is String) {
                if (value.isEmpty()) {
                    answer?.let {
                        surveyResponse.answers.remove(it)
                    }
                } else {
                    answer?.value = value
                }
            } else {
                answer?.value = value
            }
        }
    }

    override fun getSliderQuestionAnswerValue(id: String): Int? {
        // as? yields null both when no answer exists and when the stored value has another type.
        return surveyResponse.answers.firstOrNull { it.questionId == id }?.value as? Int
    }

    override fun getQuestionAnswersIds(id: String): List<String>? {
        return surveyResponse.answers.firstOrNull { it.questionId == id }?.value as? List<String>
    }

    override fun getQuestionWrittenText(id: String): String? {
        return surveyResponse.answers.firstOrNull { it.questionId == id }?.value as? String
    }

    override fun getAnswers(): List<Answer> = surveyResponse.answers

    /**
     * Clears only the answers; the cached details and the current survey are kept.
     */
    override fun clearAnswers() {
        surveyResponse.answers.clear()
    }

    override fun clearCache() {
        currentSurvey = null
        surveys.clear()
        surveyResponse.answers.clear()
    }

}
