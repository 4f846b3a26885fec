/*
 * Declares three nested contracts for a screen that shows and fills in a form. The interactor
 * loads forms and submissions, keeps answers keyed by question id, and uploads files. The
 * presenter takes lifecycle and user events, and the view renders components and opens pickers and
 * dialogs. Loading, upload, compression, draft, submit and delete calls return RxJava Single or
 * Maybe sources, so their work starts only when subscribed. The presenter gets its view through
 * attachView and releases it through detachView.
 */
package com.dranotra.mobile.app.module.forms.details

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.forms.FormOptionViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.Date
import java.util.TimeZone

interface FormDetailVIPInterfaces {

    /**
     * Every answer is written and read by the id string passed in. All getters return nullable
     * values except getAnswerAttachments, which always returns a non-null list.
     */
    interface Interactor {
        /**
         * Loads by entry id here, while fetchFormDetails loads by public id; both emit a Form or
         * an error.
         */
        fun fetchFormSubmissionDetails(entryId: String): Single<Form>
        fun fetchFormDetails(publicId: String): Single<Form>
        fun clearCache()
        fun getAnonymousURL(): String
        fun getTimeZone(): TimeZone
        fun setTimeZone(timeZone: TimeZone)
        fun isAnswered(id: String): Boolean
        fun updateAnswer(id: String, answerValue: Any?)
        fun updateDateAnswer(id: String, date: Date)
        /**
         * The time is stored from separate hour and minute ints but read back through
         * getAnswerTime as a nullable Date.
         */
        fun updateTimeAnswer(id: String, hour: Int, minute: Int)
        fun updateDateTimeAnswer(id: String, dateTime: Date)
        fun addAttachmentId(questionID: String, attachmentId: String)
        fun removeAttachmentId(questionID: String, attachmentId: String)
        /**
         * The default null for localizedName belongs to this interface declaration; Kotlin
         * overrides inherit it and may not declare their own default.
         */
        fun uploadFile(attachmentPath: String, localizedName: String? = null): Single<Attachment>
        fun compressAttachment(attachmentPath: String, isVideo: Boolean): Single<String>
        fun saveFormToDrafts(): Single<FormSubmission>
        fun updateFormFromDrafts(): Single<FormSubmission>
        fun sendFormAnswers(): Single<FormSubmission>
        /**
         * A Maybe may complete with no value, so subscribers must handle the empty case as well as
         * success and error.
         */
        fun deleteFormSubmission(): Maybe<String>
        fun getStringAnswer(id: String): String?
        fun getIntAnswer(id: String): Int?
        fun getBooleanAnswer(id: String): Boolean?
        fun getDropdownAnswer(id: String): String?
        fun getAnswerIdList(id: String): List<String>?
        fun getAnswerList(id: String): List<*>?
        fun getAnswerDate(id: String): Date?
        fun getAnswerTime(id: String): Date?
        fun getAnswerDateTime(id: String): Date?
        fun getAnswerAttachments(id: String): List<AttachmentViewModel>
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun refresh()
        fun saveDraftClicked()
        fun submitClicked()
        fun clickedAnonymousLabel()

        /**
         * As with uploadFile, localizedName defaults to null for callers, and implementations
         * cannot change that default.
         */
        fun onDocumentReady(documentPath: String, localizedName: String? = null)
        fun onAttachmentReady(attachmentFile: AttachmentFile)
        fun selectNewTimezone(timeZone: TimeZone)
    }

    interface View {
        fun startLoading()
        fun stopLoading()

        fun startAttachmentLoadingDialog()
        fun stopAttachmentLoadingDialog()

        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun setToolbarTitle(title: String)
        fun setupComponents(componentItems: List<ViewItem>)

        fun showUnknownError()
        fun showAnonymousLabel()
        fun showValidationError()
        fun showSuccessMessage(publicId: String)
        fun showDraftSuccessMessage()
        fun validateComponents(): Boolean
        /**
         * Calling this with no argument shows the bar; pass false to hide it.
         */
        fun showBottomActionBar(visible: Boolean = true)
        fun showKeyboard(visible: Boolean)
        fun openImage(file: AttachmentFile)
        fun openVideo(path: String)
        fun closePage()

        fun updateDropdownComponentViewItem(id: String, componentViewItem: ViewItem)
        fun updateDateTimeComponentViewItem(id: String, componentViewItem: ViewItem)
        fun updateFileUploadComponentViewItem(questionID: String, attachmentViewModel: AttachmentViewModel)
        fun updateAllDateComponentViews(timeZone: TimeZone)
        /**
         * The picker reports a chosen Date through updateCallback, or a dismissal through
         * cancelCallback; currentDate may be null when no answer exists yet.
         */
        fun openDateTimePicker(withTime: Boolean, currentDate: Date?, updateCallback: (Date) -> Unit, cancelCallback: () -> Unit)
        fun openTimePicker(currentHour: Int?, currentMinute: Int?, updateCallback: (Int, Int) -> Unit, cancelCallback: () -> Unit)

        fun openBottomChooser(dialog: ActionSheetDialog)
        /**
         * This overload builds the chooser from options; multipleChoice defaults to false, and
         * submitClicked receives the selected option strings.
         */
        fun openBottomChooser(title: String?, selectedOptions: List<String>?, options: List<FormOptionViewModel>, multipleChoice: Boolean = false, submitClicked: (List<String>) -> Unit, cancelClicked: () -> Unit)
        fun openWebPage(url: String)
        fun openYoutubeVideo(videoId: String)
        fun openPdf(url: String)

        fun requestOpenCamera()
        fun requestOpenGallery()
        fun openTimeZonePicker(timeZone: String)

        fun requestOpenDocumentPicker()

        /**
         * By default the page stays open; pass closePage as true to close the screen along with
         * the error.
         */
        fun showErrorDialog(messageResId: Int, closePage: Boolean = false)
        
    }
}
