/*
 * Serves canned forms data from JSON assets under mockdata/user01 as RxJava Singles, parsed with
 * the Gson adapter taken from NetworkClient. Each public getter reads one fixed file through
 * getJsonFromFile, parses it with a TypeToken for the full generic response type, and wraps the
 * result in Single.just. Reading and parsing happen when the getter is called, not when the Single
 * is subscribed, so asset and parse failures are thrown by the call itself.
 */
package com.dranotra.mobile.app.module.forms.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class FormsMocks {

    /**
     * Taken from NetworkClient so mock JSON is parsed with the same adapter settings used for
     * network responses.
     */
    private val gson: Gson = NetworkClient.getGsonAdapter()

    // FORMS
    @Throws(IOException::class)
    fun getFormsPage1(): Single<GenericPaginationResponse<Form>> {
        val json = getJsonFromFile("mock_forms_page_1.json")
        // An anonymous TypeToken subclass keeps the Form type argument, which a plain class
        // literal would lose to erasure.
        val type = object : TypeToken<GenericPaginationResponse<Form>>() {}.type
        return Single.just(gson.fromJson(json, type))
    }

    @Throws(IOException::class)
    fun getFormsPage2(): Single<GenericPaginationResponse<Form>> {
        val json = getJsonFromFile("mock_forms_page_2.json")
        val type = object : TypeToken<GenericPaginationResponse<Form>>() {}.type
        return Single.just(gson.fromJson(json, type))
    }

    // GET COMPLETED FORM DETAILS
    @Throws(IOException::class)
    fun getCompletedFormDetails(): Single<FormSubmission> {
        // This asset holds the submission inside a SingleResponse envelope; the map below hands
        // callers only its data field.
        val json = getJsonFromFile("mock_form_completed_details.json")
        val type = object : TypeToken<SingleResponse<FormSubmission>>() {}.type
        return Single.just(gson.fromJson<SingleResponse<FormSubmission>>(json, type)).map { it.data }
    }

    // SUBMITTED FORMS
    @Throws(IOException::class)
    fun getSubmittedFormsPage1(): Single<GenericPaginationResponse<FormSubmission>> {
        val json = getJsonFromFile("mock_submitted_forms_page_1.json")
        val type = object : TypeToken<GenericPaginationResponse<FormSubmission>>() {}.type
        return Single.just(gson.fromJson(json, type))
    }

    // ------------------------
    // READ THE JSON FROM THE FILE
    // ------------------------
    @Throws(IOException::class)
    private fun getJsonFromFile(fileName: String): String {
        // inputStream
        val inputStream: InputStream = Application.getApplicationResources().assets.open("mockdata/user01/$fileName")

        // The buffer is sized from available() and filled by a single read call, then the stream
        // is closed before decoding.
        val size: Int = inputStream.available()
        val buffer = ByteArray(size)

        inputStream.read(buffer)
        inputStream.close()

        // Bytes are decoded with the platform default charset.
        return String(buffer, Charset.defaultCharset())
    }
}
