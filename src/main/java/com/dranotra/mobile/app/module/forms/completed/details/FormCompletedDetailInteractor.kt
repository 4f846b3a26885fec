/*
 * Loads one completed submission and keeps its answers, dropdown questions, attachments and time
 * zone name in memory. The presenter can then ask for each answer by question id, in the type it
 * needs. fetchCompletedFormDetails must succeed before the getters return anything; until then
 * they find nothing and return null or an empty list. File downloads are passed straight to the
 * download manager.
 */
package com.dranotra.mobile.app.module.forms.completed.details

import com.dranotra.mobile.app.data.managers.DownloadFilesDataManager
import com.dranotra.mobile.app.data.managers.FormsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.forms.FormComponentViewModel
import com.dranotra.mobile.app.module.forms.FormDetailsViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

import io.reactivex.Single

import java.util.Date
import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Response

class FormCompletedDetailInteractor(
    private val formsDataManager: FormsDataManager,
    private val userDataManager: UserDataManager,
    private val downloadFilesDataManager: DownloadFilesDataManager,
) : FormCompletedDetailVIPInterfaces.Interactor {
    /**
     * Answer values keyed by question id. The runtime type of each value decides which getter can
     * read it, and any other getter gets null.
     */
    private val answerMap = HashMap<String, Any?>()
    private var dropdownComponents: List<FormComponentViewModel.QuestionDropdownComponent> = emptyList()
    private var attachmentViewModels: List<AttachmentViewModel> = emptyList()
    private var timeZoneId: String? = null

    override fun fetchCompletedFormDetails(submissionId: String): Single<Form> {
        // Fetches for the current organisation. The cache is filled inside map, so it is set only
        // when the request succeeds, and only the form is passed downstream.
        return formsDataManager.fetchCompletedFormDetails(userDataManager.getCurrentOrganisation().id, submissionId)
            .map {
                dropdownComponents = FormDetailsViewModel(it.form).componentViewModels
                    .filterIsInstance<FormComponentViewModel.QuestionDropdownComponent>()

                attachmentViewModels = it.attachments?.map { attachment -> AttachmentViewModel.fromAttachment(attachment) } ?: emptyList()

                // Only the zone's name is kept, and getTimeZoneId returns it.
                timeZoneId = it.timezone.name

                // If two answers share a question id, the later one wins.
                it.answers.forEach { answer ->
                    answerMap[answer.questionId] = answer.answer
                }

                return@map it.form
            }
    }

    override fun getAnonymousURL(): String? {
        return userDataManager.getAnonymousFormURL()
    }

    override fun getBooleanAnswer(questionId: String): Boolean? {
        return answerMap[questionId] as? Boolean
    }

    /**
     * toInt truncates toward zero, so 3.9 gives 3 and -2.5 gives -2. A value not stored as Double
     * gives null.
     */
    override fun getIntAnswer(questionId: String): Int? {
        // Numeric answers are stored as Double
        return (answerMap[questionId] as? Double)?.toInt()
    }

    override fun getStringAnswer(questionId: String): String? {
        return answerMap[questionId] as? String
    }

    override fun getDropdownAnswer(questionId: String): String? {
        // The answer is a list of chosen option ids, which are mapped to option values in the
        // options' own order and joined with ", ". For example, options a=Red, b=Blue, c=Green and
        // answer [c, a] give "Red, Green". Ids with no option are dropped, and an unknown question
        // gives null.
        val dropdownAnswers = answerMap[questionId] as? List<String> ?: return null

        return dropdownComponents.firstOrNull { it.id == questionId }?.let { dropdownComponent ->
            dropdownComponent.options.filter { dropdownAnswers.contains(it.id) }.joinToString { it.value }
        }
    }

    /**
     * Non-string answers give null. Strings are parsed with the pattern for each kind: date and
     * time, date only, or time only.
     */
    override fun getAnswerDateTime(questionId: String): Date? {
        return (answerMap[questionId] as? String)?.let { DateHelper.getTimeZonedDate(it, "yyyy-MM-dd HH:mm:ss") }
    }

    override fun getAnswerDate(questionId: String): Date? {
        return (answerMap[questionId] as? String)?.let { DateHelper.getTimeZonedDate(it, "yyyy-MM-dd") }
    }

    override fun getAnswerTime(questionId: String): Date? {
        return (answerMap[questionId] as? String)?.let { DateHelper.getTimeZonedDate(it, "HH:mm:ss") }
    }

    override fun getAnswerAttachments(questionId: String): List<AttachmentViewModel> {
        // Keeps cached attachments in their own order. Unlike getAnswerIdList, a missing answer
        // gives an empty list, not null.
        val attachmentIds = answerMap[questionId] as? List<String>
        return attachmentIds?.let { ids ->
            attachmentViewModels.filter { ids.contains(it.id) }
        } ?: emptyList()
    }

    override fun getAnswerIdList(questionId: String): List<String>? {
        return answerMap[questionId] as? List<String>
    }

    override fun getTimeZoneId(): String? {
        return timeZoneId
    }

    override fun downloadFile(path: String): Single<Response<ResponseBody>> {
        return downloadFilesDataManager.downloadFile(path)
    }
}
