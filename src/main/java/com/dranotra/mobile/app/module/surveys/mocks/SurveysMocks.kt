/*
 * Serves fixed survey data from JSON files bundled in the app's assets instead of from the
 * network. Each public method reads one named file, parses it with the app's shared Gson adapter
 * into the same response types the network layer uses, and wraps the result in a Single that emits
 * at once. The files are all read from a single mockdata/user01 folder, and the work happens when
 * the method is called rather than when the Single is subscribed.
 */
package com.dranotra.mobile.app.module.surveys.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import java.nio.charset.Charset

class SurveysMocks {

    private val gson = NetworkClient.getGsonAdapter()

    fun getSurveysPage1(): Single<GenericPaginationResponse<Survey>> {
        val mockJson = getJsonFromFile("mock_surveys_1.json")
        // A TypeToken subclass keeps the generic Survey argument at runtime, so Gson can build the
        // paginated response with typed elements.
        val typeToken = object: TypeToken<GenericPaginationResponse<Survey>>() {}.type
        val response: GenericPaginationResponse<Survey> = gson.fromJson(mockJson, typeToken)

        return Single.just(response)
    }

    fun getSurveysPage2(): Single<GenericPaginationResponse<Survey>> {
        val mockJson = getJsonFromFile("mock_surveys_2.json")
        val typeToken = object: TypeToken<GenericPaginationResponse<Survey>>() {}.type
        val response: GenericPaginationResponse<Survey> = gson.fromJson(mockJson, typeToken)

        return Single.just(response)
    }

    fun getSurveyDetails(): Single<SingleResponse<SurveyDetails>> {
        val mockJson = getJsonFromFile("mock_survey_details.json")
        val typeToken = object: TypeToken<SingleResponse<SurveyDetails>>() {}.type
        val response: SingleResponse<SurveyDetails> = gson.fromJson(mockJson, typeToken)

        return Single.just(response)
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it with the platform
     * default charset.
     */
    private fun getJsonFromFile(fileName: String): String {
        val inputStream = Application.getApplicationResources().assets.open("mockdata/user01/$fileName")
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()

        return String(buffer, Charset.defaultCharset())
    }
}
