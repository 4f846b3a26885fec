/*
 * Wraps the forms API for one organisation: it lists and searches forms, published submissions and
 * drafts, fetches details, prepares attachments and writes answers. Most calls return the
 * ApiService Single and unwrap the response `data` with a cast. If that cast fails, the error goes
 * to the subscriber's onError and is not thrown at the call site. The write methods differ only in
 * endpoint and request type, and each builds a SubmitFormDTO from the timezone and the answers
 * map. FormSubmissionType supplies the request-type string for both reads and writes, so one
 * endpoint serves both published and draft lists.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormQuestionAnswer
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.forms.FormTimezone
import com.dranotra.mobile.app.data.model.forms.SubmitFormDTO
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.iceteck.silicompressorr.SiliCompressor
import io.reactivex.Single
import java.io.File
import java.util.TimeZone
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class FormsDataManagerImpl(

    private val apiService: ApiService,
    private val siliCompressor: SiliCompressor,
    private val commonStore: CommonStore

) : FormsDataManager {
    override fun fetchForms(organisationId: String, cursor: String?):
            Single<GenericPaginationResponse<Form>> {

        // Every list and search call uses the same page size, listLimit (20). The cursor, null
        // included, is passed through unchanged.
        return apiService.fetchAllForms(
            organisationId = organisationId,
            cursor = cursor,
            limit = listLimit
        )

    }

    override fun searchForms(
        organisationId: String,
        cursor: String?,
        query: String?
    ): Single<GenericPaginationResponse<Form>> {

        return apiService.searchAllForms(
            organisationId = organisationId,
            cursor = cursor,
            limit = listLimit,
            query = query
        )
    }

    override fun fetchFormDetails(organisationId: String, formId: String): Single<Form> {
        // If `data` is null or is not a Form, the cast throws inside map, and the Single fails
        // instead of emitting.
        return apiService.fetchFormDetails(organisationId, formId).map { it.data as Form }
    }

    override fun fetchSubmittedForms(
        organisationId: String,
        cursor: String?
    ): Single<GenericPaginationResponse<FormSubmission>> {

        // Published and draft lists share this endpoint and differ only in requestType. This call
        // sends "published" and fetchDraftForms sends "draft".
        return apiService.fetchSubmittedForms(
            organisationId = organisationId,
            cursor = cursor,
            limit = listLimit,
            requestType = FormSubmissionType.SUBMITTED.value
        )

    }

    override fun searchSubmittedForms(
        organisationId: String,
        cursor: String?,
        query: String?
    ): Single<GenericPaginationResponse<FormSubmission>> {
        return apiService.searchSubmittedForms(
            organisationId = organisationId,
            cursor = cursor,
            limit = listLimit,
            query = query,
            requestType = FormSubmissionType.SUBMITTED.value
        )
    }

    override fun fetchDraftForms(
        organisationId: String,
        cursor: String?
    ): Single<GenericPaginationResponse<FormSubmission>> {
        return apiService.fetchSubmittedForms(
            organisationId = organisationId,
            cursor = cursor,
            limit = listLimit,
            requestType = FormSubmissionType.DRAFT.value
        )
    }

    override fun searchDraftForms(
        organisationId: String,
        cursor: String?,
        query: String?
    ): Single<GenericPaginationResponse<FormSubmission>> {
        return apiService.searchSubmittedForms(
            organisationId = organisationId,
            cursor = cursor,
            limit = listLimit,
            query = query,
            requestType = FormSubmissionType.DRAFT.value
        )
    }

    override fun fetchCompletedFormDetails(
        orgId: String,
        submissionId: String
    ): Single<FormSubmission> {
        // Reads one submission by its submission id, not by form id, whether it is published or a
        // draft.
        return apiService.fetchPublishedFormDetails(
            organisationId = orgId,
            formSubmissionId = submissionId
        ).map { it.data as FormSubmission }
    }

    override fun compressAttachment(filePath: String, isVideo: Boolean): Single<String> {
        // A random UUID gives each call its own output directory under UploadService.fDirLogData,
        // so two compressions of files with the same name do not overwrite each other.
        val dir =
            File(UploadService.fDirLogData + File.separator + UUID.randomUUID())
        // mkdirs runs as soon as this method is called, not on subscription. It returns false if
        // the directory already exists or cannot be created, and either case gives the error
        // Single. The compression itself runs lazily on the subscribing scheduler.
        return if (dir.mkdirs() && dir.isDirectory) {
            Single.fromCallable {
                if (isVideo) {
                    // The returned path is what the Single emits. If either compressor returns
                    // null, fromCallable fails the Single with a NullPointerException.
                    siliCompressor.compressVideo(filePath, dir.path, 0, 0, 1200000)
                } else {
                    ImageCompressor.compressImage(filePath, dir.path)
                }
            }
        } else {
            Single.error(Exception("Error creating compressed file directory"))
        }
    }

    override fun postFile(
        orgId: String,
        file: File,
        fileName: String?
    ): Single<Attachment> {
        val media = "multipart/form-data".toMediaTypeOrNull()
        val requestBody = file.asRequestBody(media)
        // The part is named "file". A null fileName falls back to the file's own name on disk.
        val part = MultipartBody.Part.createFormData("file", fileName ?: file.name, requestBody)
        val requestBodyTwo = MultipartBody.Part.createFormData("is_document", "true")
        // singleOrError fails the stream if the upload stream ends without an item or emits more
        // than one.
        return apiService.postFile(orgId, part, requestBodyTwo).singleOrError()
            .map { it.data as Attachment }
    }

    /**
     * Answers are keyed by question id, one FormQuestionAnswer per map entry. An empty map sends
     * an empty list.
     */
    override fun submitForm(
        orgId: String,
        formId: String,
        timeZone: TimeZone,
        answers: Map<String, Any>
    ): Single<FormSubmission> {
        // rawOffset is in milliseconds and ignores daylight saving, so it is divided down to
        // seconds. For example, UTC+05:30 gives 19800000 / 1000 = 19800, and UTC−05:00 gives
        // −18000.
        val timeZoneOffSet = (timeZone.rawOffset / 1000)
        return apiService.submitForm(
            organisationId = orgId,
            formId = formId,
            submitFormDTO = SubmitFormDTO(
                timezone = FormTimezone(
                    name = timeZone.id,
                    offset = timeZoneOffSet
                ),
                formQuestionAnswers = answers.map {
                    // The list follows the map's iteration order, so a LinkedHashMap keeps the
                    // order in which answers were inserted.
                    FormQuestionAnswer(
                        questionId = it.key,
                        answer = it.value
                    )
                }
            )
        )
            .map { it.data as FormSubmission }
    }

    /**
     * Uses the same create endpoint as submitForm but sets requestType to "draft". submitForm
     * leaves requestType at the DTO's default.
     */
    override fun saveFormToDrafts(
        orgId: String,
        formId: String,
        timeZone: TimeZone,
        answers: Map<String, Any>
    ): Single<FormSubmission> {
        val timeZoneOffSet = (timeZone.rawOffset / 1000)
        return apiService.submitForm(
            organisationId = orgId,
            formId = formId,
            submitFormDTO = SubmitFormDTO(
                requestType = FormSubmissionType.DRAFT.value,
                timezone = FormTimezone(
                    name = timeZone.id,
                    offset = timeZoneOffSet
                ),
                formQuestionAnswers = answers.map {
                    FormQuestionAnswer(
                        questionId = it.key,
                        answer = it.value
                    )
                }
            )
        )
            .map { it.data as FormSubmission }
    }

    /**
     * Targets an existing submission by its id rather than a form id, and keeps it as a draft.
     */
    override fun updateFormFromDrafts(
        orgId: String,
        formSubmissionId: String,
        timeZone: TimeZone,
        answers: Map<String, Any>
    ): Single<FormSubmission> {
        val timeZoneOffSet = (timeZone.rawOffset / 1000)
        return apiService.updateForm(
            organisationId = orgId,
            formSubmissionId = formSubmissionId,
            submitFormDTO = SubmitFormDTO(
                requestType = FormSubmissionType.DRAFT.value,
                timezone = FormTimezone(
                    name = timeZone.id,
                    offset = timeZoneOffSet
                ),
                formQuestionAnswers = answers.map {
                    FormQuestionAnswer(
                        questionId = it.key,
                        answer = it.value
                    )
                }
            )
        )
            .map { it.data as FormSubmission }
    }

    override fun deleteFormSubmission(
        orgId: String,
        formSubmissionId: String
    ): Single<SuccessResponse> {
        // Returns the API response as is, with no unwrapping of `data`.
        return apiService.deleteFormSubmission(orgId, formSubmissionId)
    }

    /**
     * The value strings are sent as the request type when listing and when saving.
     */
    enum class FormSubmissionType(val value: String) {
        SUBMITTED("published"),
        DRAFT("draft")
    }


    companion object {
        private const val listLimit = 20
    }
}
