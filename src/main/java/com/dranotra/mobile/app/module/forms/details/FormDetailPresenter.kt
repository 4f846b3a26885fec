/*
 * Drives the form detail screen, which loads a form or a saved submission, builds one list cell
 * per form component, and saves or submits the answers the user enters. Loading, saving, sending,
 * deleting and uploading all run on the subscribeOn scheduler, deliver results on observeOn, and
 * are kept in one CompositeDisposable that is cleared when the view detaches. Each answer cell
 * writes its changes straight into the interactor, which holds the answer state; when a value
 * changes, the presenter rebuilds that cell and hands it to the view. File uploads start from an
 * action sheet, compress media when needed, upload the file, and then attach the result to the
 * question recorded in currentFileUploadQuestionId.
 */
package com.dranotra.mobile.app.module.forms.details

import android.text.InputType
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.FormSubmissionDeletedEvent
import com.dranotra.mobile.app.event.FormSubmissionUpdatedEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.forms.FormComponentViewModel
import com.dranotra.mobile.app.module.forms.FormDetailsViewModel
import com.dranotra.mobile.app.module.forms.cells.FormCheckListCell
import com.dranotra.mobile.app.module.forms.cells.FormDateTimeCell
import com.dranotra.mobile.app.module.forms.cells.FormDropdownCell
import com.dranotra.mobile.app.module.forms.cells.FormFileUploadCell
import com.dranotra.mobile.app.module.forms.cells.FormYesNoCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyImageCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyPdfCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyQuestionSlider
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyTextCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyVideoCell
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.TimeZone

/**
 * The id is read as a submission id when fromDrafts is true and as a form id otherwise, and
 * fromDrafts also decides how drafts are saved and what happens after a submit. The schedulers
 * default to a new thread for work and the Android main thread for results; callers can pass
 * others in their place.
 */
class FormDetailPresenter(
    private val id: String,
    private val fromDrafts: Boolean,
    private val interactor: FormDetailInteractor,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()) :
    FormDetailVIPInterfaces.Presenter  {

    /**
     * Null while detached, and every call on it is safe-called, so results that arrive after
     * detachView change nothing on screen.
     */
    private var view: FormDetailVIPInterfaces.View? = null
    /**
     * Holds every running subscription, including the nested ones started inside other callbacks,
     * so one clear in detachView cancels them all.
     */
    private var disposeBag = CompositeDisposable()
    /**
     * Holds the id of the file-upload question whose action sheet option was picked last.
     * handleAttachmentUpload reads it to decide where a finished upload goes and then sets it back
     * to null.
     */
    private var currentFileUploadQuestionId: String? = null

    override fun attachView(view: FormDetailVIPInterfaces.View) {
        this.view = view
        // Paired with the unregister in detachView, so the presenter stays on the bus only while a
        // view is attached.
        eventBus.register(this)
    }

    override fun detachView() {
        // The view is set to null before the subscriptions are cleared, so a doFinally that runs
        // when a subscription is disposed here has no view left to update.
        this.view = null
        // clear, rather than dispose, leaves the CompositeDisposable usable, so work started after
        // a later attachView is still tracked.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        loadFormDetails()
    }

    override fun refresh() {
        // The cache is cleared first so the fetch below returns fresh data.
        interactor.clearCache()
        loadFormDetails()
    }

    override fun clickedAnonymousLabel() {
        interactor.getAnonymousURL()?.let {
            view?.openWebPage(it)
        }
    }

    override fun submitClicked() {
        submitFormAnswers()
    }

    override fun saveDraftClicked() {
        saveDraft()
    }

    override fun selectNewTimezone(newTimeZone: TimeZone) {
        // The interactor keeps the zone that new date cells read through getTimeZone, and the view
        // then updates the date cells already on screen to the same zone.
        interactor.setTimeZone(newTimeZone)
        view?.updateAllDateComponentViews(newTimeZone)
    }

    private fun loadFormDetails() {
        view?.startLoading()
        // The loading indicator started above is stopped on both success and error, and the
        // response is wrapped in a FormDetailsViewModel before any cells are built.
        disposeBag.add(
                if (fromDrafts) {
                    interactor.fetchFormSubmissionDetails(id)
                } else {
                    interactor.fetchFormDetails(id)
                }
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoading()
                handleFormDetailsResponse(FormDetailsViewModel(it))
            }, {
                // A failed load is logged and only a generic error is shown, so the screen stays
                // empty until a refresh.
                FACrashLogger.logException(it)
                view?.stopLoading()
                view?.showUnknownError()
            })
        )
    }

    private fun submitFormAnswers() {
        // A null view makes this comparison false, so a detached presenter takes the else branch,
        // where the safe call does nothing.
        if (view?.validateComponents() == true) {
            view?.startLoadingDialog()
            disposeBag.add(interactor.sendFormAnswers()
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ formSubmission ->
                        if (!fromDrafts) {
                            view?.stopLoadingDialog()
                            view?.showSuccessMessage(formSubmission.index.toString())
                        } else {
                            // doFinally runs on success, on empty completion and on error, so the
                            // user sees the same success message with the submission index even
                            // when deleting the draft fails; that error is only logged.
                            disposeBag.add(interactor.deleteFormSubmission()
                                    .subscribeOn(subscribeOn)
                                    .observeOn(observeOn)
                                    .doFinally {
                                        view?.stopLoadingDialog()
                                        view?.showSuccessMessage(formSubmission.index.toString())
                                    }.subscribe({
                                        // A refused delete completes empty, and the deleted event
                                        // is posted only for a delete that succeeded.
                                        it?.let {
                                            eventBus.post(FormSubmissionDeletedEvent(it))
                                        }
                                    }, {
                                        FACrashLogger.logException(it)
                                    })
                            )
                        }
                    }, {
                        // A failed send leaves both the draft and the entered answers unchanged,
                        // so the user can try again.
                        FACrashLogger.logException(it)
                        view?.stopLoadingDialog()
                        view?.showErrorDialog(R.string.unknown_error_dialog_body)
                    }))
        } else {
            view?.showValidationError()
        }
    }

    private fun saveDraft() {
        view?.startLoadingDialog()
        // An opened draft is updated in place, while a new form is saved as a new draft.
        disposeBag.add(
            if (fromDrafts) {
                interactor.updateFormFromDrafts()
            } else {
                interactor.saveFormToDrafts()
            }
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoadingDialog()
                view?.showDraftSuccessMessage()
                // Only an update to an existing draft posts FormSubmissionUpdatedEvent, carrying
                // the updated submission returned by the interactor.
                if (fromDrafts) {
                    eventBus.post(FormSubmissionUpdatedEvent(it))
                }
            }, {
                FACrashLogger.logException(it)
                view?.stopLoadingDialog()
                view?.showErrorDialog(R.string.unknown_error_dialog_body)
            })
        )
    }

    private fun handleFormDetailsResponse(formDetailsViewModel: FormDetailsViewModel) {
        // The bottom action bar is shown only after a load succeeds, so save and submit cannot be
        // reached before the components exist.
        view?.showBottomActionBar(true)
        view?.setToolbarTitle(formDetailsViewModel.name)
        if (formDetailsViewModel.isAnonymous) {
            view?.showAnonymousLabel()
        }
        // mapNotNull drops each component for which createFormComponentViewItem returns null,
        // meaning null entries and types it does not handle, so they get no cell.
        view?.setupComponents(formDetailsViewModel.componentViewModels.mapNotNull { component ->
            createFormComponentViewItem(component)
        })
    }

    /**
     * Maps one component to its cell. Display-only components (text, image, video, PDF) open
     * content when tapped. Question components are prefilled with the answer the interactor
     * already holds, so a loaded draft or a rebuilt list shows the stored values.
     */
    private fun createFormComponentViewItem(componentViewModel: FormComponentViewModel.Component?): ViewItem? {
        return when (componentViewModel) {
            is FormComponentViewModel.TextComponent -> {
                SurveyTextCell(componentViewModel.text)
            }
            is FormComponentViewModel.ImageComponent -> {
                SurveyImageCell(
                        componentViewModel.imagePath,
                        componentViewModel.width,
                        componentViewModel.height) {
                    view?.openImage(
                            AttachmentFile(
                            fileURL = componentViewModel.imagePath,
                            fileType = AttachmentFile.AttachmentFileType.PHOTO))
                }
            }
            is FormComponentViewModel.VideoComponent -> {
                SurveyVideoCell(componentViewModel.thumbPath) {
                    // The platform must match the lowercase string exactly and come with a video
                    // id. Otherwise the direct path is used, and when both are missing a tap does
                    // nothing.
                    if (componentViewModel.platform == "youtube" && componentViewModel.videoId != null) {
                        view?.openYoutubeVideo(componentViewModel.videoId)
                    } else if (componentViewModel.videoPath != null) {
                        view?.openVideo(componentViewModel.videoPath)
                    }
                }
            }
            is FormComponentViewModel.PdfComponent -> {
                SurveyPdfCell(componentViewModel.name) {
                    view?.openPdf(componentViewModel.pdfPath)
                }
            }
            is FormComponentViewModel.QuestionTextComponent -> {
                createInputTextCell(componentViewModel, interactor.getStringAnswer(componentViewModel.id))
            }
            is FormComponentViewModel.QuestionNumberComponent -> {
                createInputNumberCell(componentViewModel, interactor.getStringAnswer(componentViewModel.id))
            }
            is FormComponentViewModel.QuestionDropdownComponent -> {
                createFormDropdownCell(componentViewModel, interactor.getDropdownAnswer(componentViewModel.id))
            }
            is FormComponentViewModel.QuestionDateTimeComponent -> {
                // The flags choose the format. Date and time gives the full date-time format, date
                // alone gives the date format, and every other case, including neither flag set,
                // reads the stored answer as a time.
                var dateString: String? = null
                if (componentViewModel.dateSelect && componentViewModel.timeSelect) {
                    dateString = interactor.getAnswerDateTime(componentViewModel.id)?.let {
                        DateHelper.getFormattedDate(it, DateHelper.DATE_MONTH_YEAR_HOUR_MINUTE_FORMAT)
                    }
                } else if (componentViewModel.dateSelect) {
                    dateString = interactor.getAnswerDate(componentViewModel.id)?.let {
                        DateHelper.getFormattedDate(it, DateHelper.DATE_MONTH_YEAR_FORMAT)
                    }
                } else {
                    dateString = interactor.getAnswerTime(componentViewModel.id)?.let {
                        DateHelper.getFormattedDate(it, DateHelper.HOUR_MINUTE_FORMAT)
                    }
                }
                createFormDateTimeCell(componentViewModel, dateString)
            }
            is FormComponentViewModel.QuestionSliderComponent -> {
                createFormSliderCell(componentViewModel, interactor.getIntAnswer(componentViewModel.id))
            }
            is FormComponentViewModel.QuestionYesNoComponent -> {
                createFormYesNoCell(componentViewModel, interactor.getBooleanAnswer(componentViewModel.id))
            }
            is FormComponentViewModel.QuestionFileUploadComponent -> {
                createFormFileUploadComponent(componentViewModel, interactor.getAnswerAttachments(componentViewModel.id))
            }
            is FormComponentViewModel.QuestionChecklistComponent -> {
                createChecklistComponent(componentViewModel, interactor.getAnswerIdList(componentViewModel.id))
            }
            else -> null
        }
    }
    /**
     * Each text change is written to the interactor at once, so no separate save step is needed
     * before submit. Focus changes show or hide the keyboard.
     */
    private fun createInputNumberCell(componentViewModel: FormComponentViewModel.QuestionNumberComponent,
                                      text: String? = null): ViewItem {
        return SurveyInputCell(
            title = componentViewModel.title,
            text = text,
            hintRes = R.string.form_detail_number_question_hint,
            actions = object: SurveyInputCell.SurveyInputActions {
                override fun onFieldFocused() {
                    view?.showKeyboard(true)
                }
                override fun onFieldLostFocus() {
                    view?.showKeyboard(false)
                }
                override fun onTextChanged(newText: String?) =
                        interactor.updateAnswer(componentViewModel.id, newText)
            },
            inputType = InputType.TYPE_CLASS_NUMBER,
            false,
            description = componentViewModel.description,
            isRequired = componentViewModel.isRequired
        )
    }
    /**
     * Same as the number cell but with the text hint and without the numeric input type.
     */
    private fun createInputTextCell(componentViewModel: FormComponentViewModel.QuestionTextComponent,
                                    text: String? = null): ViewItem {
        return SurveyInputCell(
            title = componentViewModel.title,
            text = text,
            hintRes = R.string.form_detail_text_question_hint,
            actions = object: SurveyInputCell.SurveyInputActions {
                override fun onFieldFocused() {
                    view?.showKeyboard(true)
                }
                override fun onFieldLostFocus() {
                    view?.showKeyboard(false)
                }
                override fun onTextChanged(newText: String?) =
                        interactor.updateAnswer(componentViewModel.id, newText)
            },
            description = componentViewModel.description,
            isRequired = componentViewModel.isRequired
        )
    }
    /**
     * text is the display string of the chosen values. showError marks a required question that is
     * still unanswered. Each tap reads the current answer list again, and filterIsInstance keeps
     * only its String entries as the preselected options.
     */
    private fun createFormDropdownCell(componentViewModel: FormComponentViewModel.QuestionDropdownComponent,
                                       text: String? = null,
                                       showError: Boolean = false): ViewItem {
        return FormDropdownCell(
                id = componentViewModel.id,
                title = componentViewModel.title,
                description = componentViewModel.description,
                selectedItems = text,
                isRequired = componentViewModel.isRequired,
                showError = showError,
                action = {
                    val answerList = interactor.getAnswerList(componentViewModel.id)
                    view?.openBottomChooser(
                            title = componentViewModel.title,
                            selectedOptions = answerList?.filterIsInstance<String>(),
                            options = componentViewModel.options,
                            multipleChoice = componentViewModel.multipleChoice,
                            submitClicked = {
                                if (componentViewModel.multipleChoice) {
                                    // Multiple choice stores the submitted selection as it is.
                                    // Single choice toggles: choosing the option already stored,
                                    // for example stored ["a"] and chosen ["a"], clears the answer
                                    // to null.
                                    interactor.updateAnswer(componentViewModel.id, it)
                                } else {
                                    if (interactor.getAnswerList(componentViewModel.id) == it) {
                                        interactor.updateAnswer(componentViewModel.id, null)
                                    } else {
                                        interactor.updateAnswer(componentViewModel.id, it)
                                    }
                                }
                                if (!interactor.isAnswered(componentViewModel.id) && componentViewModel.isRequired)
                                    view?.updateDropdownComponentViewItem(componentViewModel.id,
                                        createFormDropdownCell(componentViewModel, showError = true))
                                else
                                    view?.updateDropdownComponentViewItem(componentViewModel.id,
                                        createFormDropdownCell(componentViewModel,
                                            componentViewModel.options
                                                    .filter { option -> interactor.isAnswered(componentViewModel.id) && it?.contains(option.id) == true }
                                                    .joinToString { option -> option.value }))
                            }, cancelClicked = {
                                if (!interactor.isAnswered(componentViewModel.id) && componentViewModel.isRequired)
                                    view?.updateDropdownComponentViewItem(componentViewModel.id,
                                        createFormDropdownCell(componentViewModel, showError = true))
                            })
                })
    }
    /**
     * The cell shows the zone the interactor holds at build time, and the zone button opens the
     * picker with that zone's id, whose choice comes back through selectNewTimezone.
     */
    private fun createFormDateTimeCell(componentViewModel: FormComponentViewModel.QuestionDateTimeComponent,
                                       text: String? = null,
                                       showError: Boolean = false): ViewItem {
        return FormDateTimeCell(
                id = componentViewModel.id,
                title = componentViewModel.title,
                description = componentViewModel.description,
                text = text,
                isRequired = componentViewModel.isRequired,
                isTimeCell = componentViewModel.timeSelect,
                isDateCell = componentViewModel.dateSelect,
                showError = showError,
                timeZone = interactor.getTimeZone(),
                onTimeZoneChangeClicked = {
                    view?.openTimeZonePicker(interactor.getTimeZone().id)
                },
                action = {
                    if (componentViewModel.dateSelect) {
                        view?.openDateTimePicker(
                                componentViewModel.timeSelect,
                                if (componentViewModel.timeSelect) {
                                    interactor.getAnswerDateTime(componentViewModel.id)
                                } else {
                                    interactor.getAnswerDate(componentViewModel.id)
                                },
                                {
                                    if (componentViewModel.timeSelect) {
                                        interactor.updateDateTimeAnswer(componentViewModel.id, it)
                                    } else {
                                        interactor.updateDateAnswer(componentViewModel.id, it)
                                    }
                                    // The cell is rebuilt with the picked value formatted through
                                    // getTimeZonedFormattedDate, in the date-time or date format
                                    // to match the question.
                                    view?.updateDateTimeComponentViewItem(componentViewModel.id,
                                            createFormDateTimeCell(componentViewModel,
                                                    DateHelper.getTimeZonedFormattedDate(it,
                                                            if (componentViewModel.timeSelect)
                                                                DateHelper.DATE_MONTH_YEAR_HOUR_MINUTE_FORMAT
                                                            else
                                                                DateHelper.DATE_MONTH_YEAR_FORMAT)))
                                },
                                {
                                    // Dismissing the picker only redraws the cell with an error
                                    // when the question is required and still unanswered.
                                    if (!interactor.isAnswered(componentViewModel.id) && componentViewModel.isRequired)
                                        view?.updateDateTimeComponentViewItem(componentViewModel.id,
                                                createFormDateTimeCell(componentViewModel, showError = true))
                                })
                    } else {
                        // Stay null when no time is stored, which leaves the time picker to choose
                        // its own start value.
                        var defaultHour: Int? = null
                        var defaultMinutes: Int? = null
                        interactor.getAnswerTime(componentViewModel.id)?.let {
                            // The stored time is formatted as "HH:mm:ss" and split on colons. For
                            // "14:30:00" the hour is 14 and the minutes are 30, and the seconds
                            // are ignored.
                            val timeString = DateHelper.getFormattedDate(it, "HH:mm:ss").split(":")
                            defaultHour = timeString[0].toInt()
                            defaultMinutes = timeString[1].toInt()
                        }
                        view?.openTimePicker(defaultHour,
                                defaultMinutes,
                                { hour, minute ->
                                    fun Int.formatTime(): String = if (this < 10) "0$this" else "$this"
                                    // Hour and minute go to the interactor as separate values, and
                                    // the cell shows them in the HH:mm form built here.
                                    interactor.updateTimeAnswer(componentViewModel.id, hour, minute)
                                    view?.updateDateTimeComponentViewItem(componentViewModel.id,
                                            createFormDateTimeCell(componentViewModel,
                                                    (hour.formatTime() + ":" + minute.formatTime())))
                                },
                                {
                                    if (!interactor.isAnswered(componentViewModel.id) && componentViewModel.isRequired)
                                        view?.updateDateTimeComponentViewItem(componentViewModel.id,
                                                createFormDateTimeCell(componentViewModel, showError = true))
                                })
                    }
                })
    }
    /**
     * A null title is shown as an empty string, and each change of the slider value is written to
     * the interactor at once.
     */
    private fun createFormSliderCell(componentViewModel: FormComponentViewModel.QuestionSliderComponent,
                                     value: Int? = null,
                                     showError: Boolean = false): ViewItem {
        return SurveyQuestionSlider(
            questionTitle = componentViewModel.title ?: "",
            questionDescription = componentViewModel.description,
            leftLabel = componentViewModel.leftLabel,
            centerLabel = componentViewModel.centerLabel,
            rightLabel = componentViewModel.rightLabel,
            stepCount = componentViewModel.stepCount,
            value = value,
            isRequired = componentViewModel.isRequired,
            showError = showError,
            action = {
                interactor.updateAnswer(componentViewModel.id, it)
            }
        )
    }
    /**
     * A null title is shown as an empty string, and each chosen value goes straight to the
     * interactor.
     */
    private fun createFormYesNoCell(componentViewModel: FormComponentViewModel.QuestionYesNoComponent,
                                    value: Boolean? = null,
                                    showError: Boolean = false): ViewItem {
        return FormYesNoCell(
                questionTitle = componentViewModel.title ?: "",
                questionDescription = componentViewModel.description,
                selectedAnswerValue = value,
                labelTrue = componentViewModel.labelTrue,
                labelFalse = componentViewModel.labelFalse,
                isRequired = componentViewModel.isRequired,
                showError = showError,
                action = {
                    interactor.updateAnswer(componentViewModel.id, it)
                }
        )
    }
    /**
     * The current attachments are copied into a new mutable list, or an empty one when there are
     * none, so the cell gets its own list. Removing an attachment also drops its id from the
     * interactor's answer.
     */
    private fun createFormFileUploadComponent(componentViewModel: FormComponentViewModel.QuestionFileUploadComponent,
                                              attachments: List<AttachmentViewModel>? = null,
                                              showError: Boolean = false): ViewItem {
        return FormFileUploadCell(
                id = componentViewModel.id,
                title = componentViewModel.title ?: "",
                description = componentViewModel.description,
                attachments = attachments?.toMutableList() ?: mutableListOf(),
                multiUpload = componentViewModel.multipleUploads,
                isRequired = componentViewModel.isRequired,
                showError = showError,
                onAttachmentRemoved = {
                    interactor.removeAttachmentId(componentViewModel.id, it)
                },
                onUploadClicked = {
                    val attachmentDialog = ActionSheetDialog()
                    val buttons: MutableMap<Int, Int?> = LinkedHashMap()
                    buttons[R.string.image_picker_alert_camera_button] = R.drawable.ic_action_sheet_camera_outline
                    buttons[R.string.image_picker_alert_photo_and_video_button] = R.drawable.ic_action_sheet_gallery_outline
                    buttons[R.string.image_picker_alert_document_button] = R.drawable.ic_action_sheet_document_outline
                    attachmentDialog.setUpDialog(
                            options = buttons,
                            dialogActions = object: ActionSheetDialog.DialogActions {
                                override fun onActionSelected(key: Int) {
                                    // called with title string resource if selected
                                    currentFileUploadQuestionId = componentViewModel.id
                                    when (key) {
                                        R.string.image_picker_alert_camera_button -> view?.requestOpenCamera()
                                        R.string.image_picker_alert_document_button -> view?.requestOpenDocumentPicker()
                                        R.string.image_picker_alert_photo_and_video_button -> view?.requestOpenGallery()
                                    }
                                }
                            })
                    view?.openBottomChooser(attachmentDialog)
                }
        )
    }
    /**
     * Selected ids are copied into a new mutable list, or an empty one when there are none, and
     * each change of the selection replaces the stored answer.
     */
    private fun createChecklistComponent(componentViewModel: FormComponentViewModel.QuestionChecklistComponent,
                                         selectedOptionIds: List<String>? = null,
                                         showError: Boolean = false): ViewItem {
        return FormCheckListCell(
                id = componentViewModel.id,
                title = componentViewModel.title,
                options = componentViewModel.options,
                selectedOptionIds = selectedOptionIds?.toMutableList() ?: mutableListOf(),
                description = componentViewModel.description,
                required = componentViewModel.isRequired,
                showError = showError,
                onSelectionChanged = {
                    interactor.updateAnswer(componentViewModel.id, it)
                }
        )
    }

    override fun onAttachmentReady(attachmentFile: AttachmentFile) {
        // The original file URL is used, and only the VIDEO type is compressed as video; every
        // other type is compressed as a non-video.
        sendFileAttachment(attachmentFile.originalFileURL,
            isVideo = attachmentFile.fileType == AttachmentFile.AttachmentFileType.VIDEO)
    }

    override fun onDocumentReady(filePath: String, fileName: String?) {
        // Documents skip compression and keep their file name for the upload.
        sendFileAttachment(filePath, fileName, isDocument = true)
    }

    /**
     * Media files are compressed first and the compressed result is then uploaded, in a
     * subscription nested inside the first. Documents are uploaded as they are. Any failure only
     * closes the loading dialog, leaving the question's attachments unchanged.
     */
    private fun sendFileAttachment(path: String,
                                   fileName: String? = null,
                                   isVideo: Boolean = false,
                                   isDocument: Boolean = false) {
        view?.startAttachmentLoadingDialog()
        if (!isDocument) {
            disposeBag.add(interactor.compressAttachment(path, isVideo)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    disposeBag.add(interactor.uploadFile(it)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({
                            view?.stopAttachmentLoadingDialog()
                            handleAttachmentUpload(it)
                        }, {
                            view?.stopAttachmentLoadingDialog()
                        }))
                }, {
                    view?.stopAttachmentLoadingDialog()
                }))
        } else {
            disposeBag.add(interactor.uploadFile(path, fileName)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopAttachmentLoadingDialog()
                    handleAttachmentUpload(it)
                }, {
                    view?.stopAttachmentLoadingDialog()
                }))
        }
    }

    /**
     * When no question id is recorded, the uploaded attachment is neither shown nor added to any
     * answer.
     */
    private fun handleAttachmentUpload(attachment: Attachment) {
        currentFileUploadQuestionId?.let { elementId ->
            view?.updateFileUploadComponentViewItem(elementId, AttachmentViewModel.fromAttachment(attachment))
            // The view gets the new attachment and the interactor records its id under the same
            // question, so the cell and the stored answer match.
            interactor.addAttachmentId(elementId, attachment.id)
            // Cleared so that a later upload without a new action sheet pick is not attached to
            // this question.
            currentFileUploadQuestionId = null
        }
    }
}
