package com.dranotra.mobile.app.module.timeline.feed.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.ExtraTimelineCards
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Single
import java.nio.charset.Charset

/**
 * Provides timeline data from mock files
 *
 */
object TimelineMocks {

    // ability to parse a string to json object
    private val gson = NetworkClient.getGsonAdapter()

    /* Reads a JSON file from the assets mockdata folder.
    */
    private fun getJsonFromFile(fileName: String): String {
        // Every mock is read from the user01 folder under the mockdata assets.
        val mockDataPath = "mockdata/user01/$fileName"
        val file = Application.getApplicationResources().assets.open(mockDataPath)

        // read from stream
        val buffer = ByteArray(file.available())
        file.read(buffer)
        // The stream is not closed if read() throws.
        file.close()

        // Create string
        return String(buffer, Charset.defaultCharset())
    }

    /**
     * Returns a timeline attachment test array
     */
    fun getAttachmentList(): Observable<GenericPaginationResponse<Attachment>> {
        val fileName = "mock_attachment_list.json"

        // Create json object
        val jsonResponse = getJsonFromFile(fileName)
        // An anonymous TypeToken subclass keeps the generic Attachment argument, which Gson would
        // lose with a plain class literal.
        val typeToken =
            object : TypeToken<GenericPaginationResponse<Attachment>>() {}.type
        val timeline = gson.fromJson<GenericPaginationResponse<Attachment>>(jsonResponse, typeToken)

        // Parsing happens eagerly at call time, so a missing or malformed file throws here rather
        // than as an error inside the Observable.
        return Observable.just(timeline)
    }

    /**
     * Returns extra timeline cards
     */
    fun getExtraCards(): Single<ExtraTimelineCards> {
        val fileName = "mock_extra_cards.json"

        // Create json object
        val jsonResponse = getJsonFromFile(fileName)
        // ExtraTimelineCards is not generic, so the token only mirrors the other loaders.
        val typeToken = object : TypeToken<ExtraTimelineCards>() {}.type
        val timeline =
            gson.fromJson<ExtraTimelineCards>(jsonResponse, typeToken)

        // Like the other loaders, this reads and parses before subscription.
        return Single.just(timeline)
    }

    /**
     * Mock for user onboarding started.
     */
    fun getExtraCardsOnboardingStarted(): Single<ExtraTimelineCards> {
        val fileName = "mock_extra_cards_onboarding_started.json"

        // Create json object
        val jsonResponse = getJsonFromFile(fileName)
        val typeToken = object : TypeToken<ExtraTimelineCards>() {}.type
        val extraCards =
            gson.fromJson<ExtraTimelineCards>(jsonResponse, typeToken)

        return Single.just(extraCards)
    }

    /**
     * Mock for user onboarding done (all steps finished).
     */
    fun getExtraCardsOnboardingFinished(): Single<ExtraTimelineCards> {
        val fileName = "mock_extra_cards_onboarding_finished.json"

        // Create json object
        val jsonResponse = getJsonFromFile(fileName)
        val typeToken = object : TypeToken<ExtraTimelineCards>() {}.type
        val extraCards =
            gson.fromJson<ExtraTimelineCards>(jsonResponse, typeToken)

        return Single.just(extraCards)
    }

    /**
     * Mock for academy in progress.
     */
    fun getExtraCardsAcademyInProgress(): Single<ExtraTimelineCards> {
        val fileName = "mock_extra_cards_academy_in_progress.json"

        // Create json object
        val jsonResponse = getJsonFromFile(fileName)
        val typeToken = object : TypeToken<ExtraTimelineCards>() {}.type
        val extraCards =
            gson.fromJson<ExtraTimelineCards>(jsonResponse, typeToken)

        return Single.just(extraCards)
    }

    /**
     * Mock for academy finished.
     */
    fun getExtraCardsAcademyFinished(): Single<ExtraTimelineCards> {
        val fileName = "mock_extra_cards_academy_finished.json"

        // Create json object
        val jsonResponse = getJsonFromFile(fileName)
        val typeToken = object : TypeToken<ExtraTimelineCards>() {}.type
        val extraCards =
            gson.fromJson<ExtraTimelineCards>(jsonResponse, typeToken)

        return Single.just(extraCards)
    }

}
