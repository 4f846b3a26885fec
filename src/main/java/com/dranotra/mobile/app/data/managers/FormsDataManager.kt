/*
 * Contract for forms, all scoped to an organisation id. It covers cursor-paginated lists and
 * searches of forms, drafts and submitted entries. It also covers form details, submitting or
 * saving answers as drafts, updating or deleting a submission, uploading files and compressing
 * attachments.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse

import io.reactivex.Single

import java.io.File
import java.util.TimeZone

interface FormsDataManager {

    fun fetchForms(organisationId: String, cursor: String?): Single<GenericPaginationResponse<Form>>

    fun fetchFormDetails(organisationId: String, formId: String): Single<Form>

    /**
     * Takes a form id and sends answers keyed by string along with the caller's time zone.
     */
    fun submitForm(
        orgId: String,
        formId: String,
        timeZone: TimeZone,
        answers: Map<String, Any>
    ): Single<FormSubmission>

    fun fetchDraftForms(organisationId: String, cursor: String?): Single<GenericPaginationResponse<FormSubmission>>

    fun fetchSubmittedForms(organisationId: String, cursor: String?): Single<GenericPaginationResponse<FormSubmission>>

    /**
     * Same inputs as submitForm, but the result is kept as a draft.
     */
    fun saveFormToDrafts(
        orgId: String,
        formId: String,
        timeZone: TimeZone,
        answers: Map<String, Any>
    ): Single<FormSubmission>

    /**
     * Takes a submission id, not a form id, because it changes an existing draft.
     */
    fun updateFormFromDrafts(
        orgId: String,
        formSubmissionId: String,
        timeZone: TimeZone,
        answers: Map<String, Any>
    ): Single<FormSubmission>

    fun deleteFormSubmission(orgId: String, formSubmissionId: String): Single<SuccessResponse>
    /**
     * The file name is optional and defaults to null.
     */
    fun postFile(orgId: String, file: File, fileName: String? = null): Single<Attachment>

    fun searchForms(organisationId: String, cursor: String?, query: String?): Single<GenericPaginationResponse<Form>>

    fun searchDraftForms(organisationId: String, cursor: String?, query: String?): Single<GenericPaginationResponse<FormSubmission>>

    fun searchSubmittedForms(organisationId: String, cursor: String?, query: String?): Single<GenericPaginationResponse<FormSubmission>>

    /**
     * The flag tells the implementation whether the file at filePath is a video.
     */
    fun compressAttachment(filePath: String, isVideo: Boolean): Single<String>

    fun fetchCompletedFormDetails(orgId: String, submissionId: String): Single<FormSubmission>
}
