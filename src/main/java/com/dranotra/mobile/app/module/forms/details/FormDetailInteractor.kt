package com.dranotra.mobile.app.module.forms.details

import com.dranotra.mobile.app.data.managers.FormsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.forms.FormComponentViewModel
import com.dranotra.mobile.app.module.forms.FormDetailsViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import io.reactivex.Maybe
import io.reactivex.Single
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Keeps the user's answers for one form in memory, keyed by question id, and passes them to the
 * forms data manager to submit, save as a draft or update a draft, always in the current
 * organisation.
 */
class FormDetailInteractor(
        private val formsDataManager: FormsDataManager,
        private val userDataManager: UserDataManager) : FormDetailVIPInterfaces.Interactor {

    /**
     * Set by fetchFormDetails or fetchFormSubmissionDetails; one of them must run before
     * sendFormAnswers or saveFormToDrafts, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var formId: String
    /**
     * Values are Strings for text and formatted dates, mutable id lists for attachments and
     * dropdowns, Booleans or Doubles; updateAnswer never stores null and removes the key instead.
     */
    private val answerMap: HashMap<String, Any> = HashMap()
    /**
     * Set only when a saved submission is loaded; while null, updateFormFromDrafts fails and
     * deleteFormSubmission completes empty.
     */
    private var formSubmissionId: String? = null
    /**
     * Starts as the device zone, is replaced by a loaded submission's zone and is sent with every
     * submit, save and update.
     */
    private var timeZone: TimeZone = TimeZone.getDefault()
    /**
     * Filled only from a loaded submission; for a fresh form it stays empty, so getDropdownAnswer
     * returns null.
     */
    private var dropdownComponents: List<FormComponentViewModel.QuestionDropdownComponent> = emptyList()
    /**
     * Filled only from a loaded submission; otherwise getAnswerAttachments finds nothing.
     */
    private var attachmentViewModels: List<AttachmentViewModel> = emptyList()

    override fun fetchFormDetails(formId: String): Single<Form> {
        this.formId = formId
        return formsDataManager.fetchFormDetails(userDataManager.getCurrentOrganisation().id, formId)
    }

    override fun fetchFormSubmissionDetails(submissionId: String): Single<Form> {
        return formsDataManager.fetchCompletedFormDetails(userDataManager.getCurrentOrganisation().id, submissionId)
                .map {
                    formSubmissionId = it.id
                    formId = it.form.id

                    val formViewModel = FormDetailsViewModel(it.form)
                    dropdownComponents = formViewModel.componentViewModels
                            .filterIsInstance(FormComponentViewModel.QuestionDropdownComponent::class.java)
                    // A submission with no attachment list gets an empty one.
                    attachmentViewModels = it.attachments?.map { attachment -> AttachmentViewModel.fromAttachment(attachment) } ?: emptyList()

                    // Java's getTimeZone falls back to GMT for an id it does not know.
                    timeZone = TimeZone.getTimeZone(it.timezone.name)
                    // Null answers are skipped, and keys already in the map are overwritten, not
                    // cleared first.
                    it.answers.forEach { answer ->
                        answer.answer?.let { answerValue ->
                            answerMap[answer.questionId] = answerValue
                        }
                    }

                    it.form
                }
    }

    override fun getAnonymousURL(): String {
        return userDataManager.getAnonymousFormURL()
    }

    override fun sendFormAnswers(): Single<FormSubmission> {
        return formsDataManager.submitForm(
                orgId = userDataManager.getCurrentOrganisation().id,
                formId = formId,
                timeZone = timeZone,
                answers = answerMap
        )
    }

    override fun saveFormToDrafts(): Single<FormSubmission> {
        return formsDataManager.saveFormToDrafts(
                orgId = userDataManager.getCurrentOrganisation().id,
                formId = formId,
                timeZone = timeZone,
                answers = answerMap
        )
    }
    override fun updateFormFromDrafts(): Single<FormSubmission> {
        // The return inside let leaves the function, so the error below is reached only when no
        // submission id is set.
        formSubmissionId?.let {
            return formsDataManager.updateFormFromDrafts(
                orgId = userDataManager.getCurrentOrganisation().id,
                formSubmissionId = it,
                timeZone = timeZone,
                answers = answerMap
            )
        }
        return Single.error(Exception("formSubmissionId is null"))
    }

    override fun clearCache() {}

    /**
     * Removing on null keeps isAnswered false for cleared questions.
     */
    override fun updateAnswer(questionId: String, answer: Any?) {
        if (answer != null) {
            answerMap[questionId] = answer
        } else {
            answerMap.remove(questionId)
        }
    }

    /**
     * Formats in the device zone, not the timeZone field.
     */
    override fun updateDateTimeAnswer(questionId: String, dateAnswer: Date) {
        val formattedAnswer = DateHelper.getTimeZonedFormattedDate(
                dateAnswer,
                "yyyy-MM-dd HH:mm:ss",
                TimeZone.getDefault()
        )
        updateAnswer(questionId, formattedAnswer)
    }

    override fun updateDateAnswer(questionId: String, dateAnswer: Date) {
        val formattedAnswer = DateHelper.getTimeZonedFormattedDate(
                dateAnswer,
                "yyyy-MM-dd",
                TimeZone.getDefault()
        )
        updateAnswer(questionId, formattedAnswer)
    }

    /**
     * Keeps today's date from the calendar and sets only the clock; hour 9, minute 5 becomes
     * "09:05:00".
     */
    override fun updateTimeAnswer(questionId: String, hour: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)

        val formattedAnswer = DateHelper.getTimeZonedFormattedDate(
                calendar.time,
                "HH:mm:ss",
                TimeZone.getDefault()
        )
        updateAnswer(questionId, formattedAnswer)
    }

    /**
     * Null is never stored, so the key check decides the result.
     */
    override fun isAnswered(questionId: String) = answerMap.containsKey(questionId) && answerMap[questionId] != null

    override fun addAttachmentId(questionId: String, attachmentId: String) {
        // Starts a new list the first time a question gets an attachment.
        if (!answerMap.containsKey(questionId) || answerMap[questionId] == null) {
            answerMap[questionId] = mutableListOf<String>()
        }
        // The stored value must already be a mutable list, or this cast throws.
        val attachmentIds = answerMap[questionId] as MutableList<String>
        attachmentIds.add(attachmentId)
    }

    override fun removeAttachmentId(questionId: String, attachmentId: String) {
        if (!answerMap.containsKey(questionId)) {
            return
        }
        // Values that are not lists are left alone; removing the last id drops the key, so the
        // question counts as unanswered again.
        val attachmentIds = answerMap[questionId] as? MutableList<String>
        attachmentIds?.let {
            attachmentIds.remove(attachmentId)
            if (attachmentIds.isEmpty()) {
                answerMap.remove(questionId)
            }
        }
    }

    /**
     * Null when unanswered or when the answer is not a list.
     */
    override fun getAnswerList(questionId: String) = answerMap[questionId] as? List<*>

    /**
     * Parses with the same pattern that updateDateTimeAnswer writes, and returns null for missing
     * or non-String answers.
     */
    override fun getAnswerDateTime(questionId: String): Date? = (answerMap[questionId] as? String)?.let {
        DateHelper.getTimeZonedDate(it, "yyyy-MM-dd HH:mm:ss")
    }

    /**
     * Counterpart of updateDateAnswer's pattern.
     */
    override fun getAnswerDate(questionId: String): Date? = (answerMap[questionId] as? String)?.let {
        DateHelper.getTimeZonedDate(it, "yyyy-MM-dd")
    }

    /**
     * Counterpart of updateTimeAnswer's pattern.
     */
    override fun getAnswerTime(questionId: String): Date? = (answerMap[questionId] as? String)?.let {
        DateHelper.getTimeZonedDate(it, "HH:mm:ss")
    }

    override fun getBooleanAnswer(questionId: String) = answerMap[questionId] as? Boolean

    /**
     * Lists are joined with ", ", so ["a", "b"] gives "a, b".
     */
    override fun getStringAnswer(questionId: String) = when (val answer = answerMap[questionId]) {
        is List<*> -> answer.joinToString()
        is String -> answer
        else -> null
    }

    override fun getTimeZone(): TimeZone = timeZone

    override fun setTimeZone(newTimeZone: TimeZone) {
        timeZone = newTimeZone
    }

    override fun compressAttachment(attachmentPath: String, isVideo: Boolean): Single<String> {
        return formsDataManager.compressAttachment(attachmentPath, isVideo)
    }

    override fun uploadFile(filePath: String, fileName: String?): Single<Attachment> {
        return formsDataManager.postFile(userDataManager.getCurrentOrganisation().id, File(filePath), fileName)
    }

    override fun getDropdownAnswer(questionId: String): String? {
        // the answer holds option ids; map them to the option values of the matching dropdown
        val optionIds = answerMap[questionId] as? List<String> ?: return null
        // Output follows the dropdown's option order: options A(id 1), B(id 2) with answer [2, 1]
        // give "A, B"; ids with no matching option are dropped.
        val dropdown = dropdownComponents.find { it.id == questionId } ?: return null

        return dropdown.options
                .filter { optionIds.contains(it.id) }
                .joinToString { it.value }
    }

    /**
     * Only Double answers convert, truncating toward zero: 3.9 becomes 3.
     */
    override fun getIntAnswer(questionId: String) = (answerMap[questionId] as? Double)?.toInt()

    override fun getAnswerAttachments(questionId: String): List<AttachmentViewModel> {
        // the answer holds attachment ids; resolve them against the loaded attachments
        val attachmentIds = answerMap[questionId] as? List<String> ?: return emptyList()
        // Keeps the loaded order, and ids with no loaded attachment are dropped.
        return attachmentViewModels.filter { attachmentIds.contains(it.id) }
    }

    override fun getAnswerIdList(questionId: String) = answerMap[questionId] as? List<String>

    override fun deleteFormSubmission(): Maybe<String> {
        // Emits the submission id only when the server reports success; with no id no request is
        // made and the Maybe completes empty.
        return formSubmissionId?.let { submissionId ->
            formsDataManager.deleteFormSubmission(
                orgId = userDataManager.getCurrentOrganisation().id,
                formSubmissionId =  submissionId
            ).filter { it.success }.map { submissionId }
        } ?: Maybe.empty()
    }
}
