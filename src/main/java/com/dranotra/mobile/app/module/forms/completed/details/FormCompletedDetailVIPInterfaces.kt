/*
 * Declares the three contracts of a view–interactor–presenter split for showing one completed form
 * submission. The Presenter takes lifecycle and user events, the View draws components and opens
 * pickers, viewers and dialogs, and the Interactor loads the submitted Form and reads its answers
 * by question id. The Presenter receives its View through attachView, and detachView is the
 * matching release call.
 */
package com.dranotra.mobile.app.module.forms.completed.details

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.forms.FormOptionViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

import io.reactivex.Single

import java.io.InputStream
import java.util.Date

import okhttp3.ResponseBody

import retrofit2.Response

interface FormCompletedDetailVIPInterfaces {
    interface Presenter {

        fun attachView(view: View)

        fun detachView()

        fun clickedAnonymousLabel()

        fun created()

        fun refresh()

    }

    interface View {

        fun setToolbarTitle(title: String)

        fun setupComponents(components: List<ViewItem>)

        /**
         * Replaces a single rendered component, looked up by its id, instead of rebuilding the
         * whole list passed to setupComponents.
         */
        fun updateDropdownComponentViewItem(id: String, component: ViewItem)

        fun updateDateTimeComponentViewItem(id: String, component: ViewItem)

        fun openAttachmentPreview(attachmentFile: AttachmentFile)

        fun showKeyboard(shouldShow: Boolean)

        /**
         * withMultiSelect defaults to false, so callers that omit it get a single choice, yet
         * onItemChosen still receives a list of ids of the same kind as selectedItemIds.
         */
        fun openBottomChooser(
            title: String,
            selectedItemIds: List<String>,
            availableOptions: List<FormOptionViewModel>,
            withMultiSelect: Boolean = false,
            onItemChosen: (options: List<String>) -> Unit,
            onCancel: () -> Unit
        )

        /**
         * currentDate is nullable, so the picker can open without a stored answer; the callback or
         * canceled reports the outcome.
         */
        fun openDateTimePicker(
            withTime: Boolean,
            currentDate: Date?,
            callback: (Date) -> Unit,
            canceled: () -> Unit
        )

        /**
         * Hour and minute are nullable on their own, so either one may be missing.
         */
        fun openTimePicker(
            selectedHour: Int?,
            selectedMinute: Int?,
            callback: (hour: Int, minute: Int) -> Unit,
            canceled: () -> Unit
        )

        fun openWebPage(url: String)

        fun openYoutubeVideo(videoId: String)

        fun openImage(attachmentFile: AttachmentFile)

        fun openVideo(videoPath: String)

        fun openPdf(pdfPath: String)

        /**
         * The stream is nullable, so implementations must handle a missing body.
         */
        fun openDocument(
            fileName: String,
            extension: String,
            stream: InputStream?
        )

        fun showAnonymousLabel()

        fun startLoading()

        fun stopLoading()

        fun startLoadingDialog(message: Int)

        fun stopLoadingDialog()

        fun showUnknownError()

        /**
         * The two overloads take either literal text or an Int resource id; withCloseAction
         * defaults to false.
         */
        fun showErrorDialog(textString: String, withCloseAction: Boolean = false)

        fun showErrorDialog(textRes: Int, withCloseAction: Boolean = false)

        fun closePage()

        fun showSubmitButton()

        fun showSuccessMessage()
    }

    interface Interactor {

        /**
         * Every single-answer getter here returns a nullable type, so callers must handle a
         * question with no answer; getAnswerAttachments is declared non-null and gives a list
         * instead.
         */
        fun getStringAnswer(questionId: String): String?

        fun getIntAnswer(questionId: String): Int?

        fun getAnswerDateTime(questionId: String): Date?

        fun getAnswerDate(questionId: String): Date?

        fun getAnswerTime(questionId: String): Date?

        fun getAnswerIdList(questionId: String): List<String>?

        fun getAnswerAttachments(questionId: String): List<AttachmentViewModel>

        fun getAnonymousURL(): String?

        fun fetchCompletedFormDetails(submissionId: String): Single<Form>

        fun getDropdownAnswer(questionId: String): String?

        fun downloadFile(path: String): Single<Response<ResponseBody>>

        /**
         * Nullable, so date formatting cannot assume a zone id is present.
         */
        fun getTimeZoneId(): String?

        fun getBooleanAnswer(questionId: String): Boolean?
    }
}
