/*
 * Shows one completed form read-only. On created or refresh it fetches the form's details through
 * the interactor on the subscribeOn scheduler, wraps the response in a FormDetailsViewModel on the
 * observeOn scheduler, and then pushes the title, the anonymous label and a list of cells to the
 * view. Each component becomes a cell. Question cells read their saved answers from the interactor
 * by component id, and tap handlers call back into the view to open images, videos, PDFs or
 * downloaded documents. attachView must run before created so that loading and results reach a
 * view. detachView drops pending subscriptions and the event bus registration.
 */
package com.dranotra.mobile.app.module.forms.completed.details

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.forms.FormComponentViewModel
import com.dranotra.mobile.app.module.forms.FormDetailsViewModel
import com.dranotra.mobile.app.module.forms.cells.FormPublishedChecklistCell
import com.dranotra.mobile.app.module.forms.cells.FormPublishedFilesCell
import com.dranotra.mobile.app.module.forms.cells.FormPublishedGenericCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyImageCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyPdfCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyTextCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyVideoCell
import com.dranotra.mobile.app.module.timeline.composer.FileType
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

/**
 * By default, work runs on a new thread and results arrive on the Android main thread. Passing
 * other schedulers changes where both the form load and the document downloads run.
 */
class FormCompletedDetailPresenter(private val formId: String,
                                   private val interactor: FormCompletedDetailInteractor,
                                   private val eventBus: FaBus,
                                   private val analytics: OTAnalytics,
                                   private val subscribeOn: Scheduler = Schedulers.newThread(),
                                   private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : FormCompletedDetailVIPInterfaces.Presenter {

    // region Properties
    private var view: FormCompletedDetailVIPInterfaces.View? = null
    /**
     * Holds the subscriptions from both the form loads and the document downloads. clear() in
     * detachView disposes them but keeps the bag usable, so a later attach and load can still add
     * to it.
     */
    private var disposeBag = CompositeDisposable()

    // endregion

    // region FormCompletedDetailVIPInterfaces.Presenter Methods

    override fun attachView(view: FormCompletedDetailVIPInterfaces.View) {
        this.view = view

        // Paired with unregister in detachView, so the presenter is on the bus only while a view
        // is attached.
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null

        // Disposing here stops any in-flight load or download from calling back after the view is
        // gone.
        disposeBag.clear()

        eventBus.unregister(this)
    }

    override fun created() {
        // created and refresh run the same full reload and rebuild every cell from a fresh
        // response.
        loadCompletedFormDetails()
    }

    override fun refresh() {
        loadCompletedFormDetails()
    }

    override fun clickedAnonymousLabel() {
        // If the interactor has no URL, the tap does nothing.
        interactor.getAnonymousURL()?.let { view?.openWebPage(it) }
    }

    // endregion

    // region Helper Methods

    private fun loadCompletedFormDetails() {
        // Both the success path and the error path call stopLoading, so the spinner never stays up
        // after the request ends.
        view?.startLoading()

        disposeBag.add(
                interactor.fetchCompletedFormDetails(formId)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({ response ->
                            view?.stopLoading()

                            val model = FormDetailsViewModel(response)
                            handleCompletedFormDetailsResponse(model)
                        }, { error ->
                            FACrashLogger.logException(error)

                            view?.stopLoading()
                            view?.showUnknownError()
                        })

        )
    }

    private fun handleCompletedFormDetailsResponse(formDetailsViewModel: FormDetailsViewModel) {
        // Called on every successful load, whatever the form contains.
        view?.showSubmitButton()

        view?.setToolbarTitle(formDetailsViewModel.name)

        if (formDetailsViewModel.isAnonymous) view?.showAnonymousLabel()

        // mapNotNull drops null entries and component types that the mapping sends to else, so
        // unsupported components produce no cell. The remaining cells keep the order of
        // componentViewModels.
        view?.setupComponents(formDetailsViewModel.componentViewModels.mapNotNull { createFormComponentViewItem(it) })
    }


    /**
     * Answers are read from the interactor synchronously while each cell is built, so a cell shows
     * the interactor's answer at load time. Null input falls through to else and yields null.
     */
    private fun createFormComponentViewItem(componentViewModel: FormComponentViewModel.Component?): ViewItem? =
            when (componentViewModel) {
                is FormComponentViewModel.TextComponent -> SurveyTextCell(componentViewModel.text)
                is FormComponentViewModel.ImageComponent -> SurveyImageCell(componentViewModel.imagePath,
                        componentViewModel.width,
                        componentViewModel.height) {
                    view?.openImage(AttachmentFile(componentViewModel.imagePath, null, AttachmentFile.AttachmentFileType.PHOTO)) }
                is FormComponentViewModel.VideoComponent -> SurveyVideoCell(componentViewModel.thumbPath) {
                    // YouTube playback is used only when platform equals "youtube" and a videoId
                    // exists. Otherwise the local videoPath is tried, and if that is also null the
                    // tap does nothing.
                    if (componentViewModel.platform != null && componentViewModel.platform == "youtube" && componentViewModel.videoId != null) {
                        view?.openYoutubeVideo(componentViewModel.videoId)
                    } else if (componentViewModel.videoPath != null) {
                        view?.openVideo(componentViewModel.videoPath)
                    }
                }
                is FormComponentViewModel.PdfComponent -> SurveyPdfCell(componentViewModel.name) {
                    view?.openPdf(componentViewModel.pdfPath)
                }
                is FormComponentViewModel.QuestionTextComponent -> FormPublishedGenericCell(componentViewModel.title, componentViewModel.description, interactor.getStringAnswer(componentViewModel.id))
                is FormComponentViewModel.QuestionNumberComponent -> FormPublishedGenericCell(componentViewModel.title, componentViewModel.description, interactor.getStringAnswer(componentViewModel.id))
                is FormComponentViewModel.QuestionDropdownComponent -> FormPublishedGenericCell(componentViewModel.title, componentViewModel.description, interactor.getDropdownAnswer(componentViewModel.id))
                is FormComponentViewModel.QuestionDateTimeComponent -> {
                    // Format choice: dateSelect and timeSelect both true gives date plus
                    // hour-minute, only dateSelect gives the date, and any other case (time only,
                    // or neither flag) gives hour-minute. A missing answer leaves answerString
                    // null.
                    val answerString = if (componentViewModel.dateSelect && componentViewModel.timeSelect) {
                        interactor.getAnswerDateTime(componentViewModel.id)?.let { date ->
                            DateHelper.getFormattedDate(date, DateHelper.DATE_MONTH_YEAR_HOUR_MINUTE_FORMAT)
                        }
                    } else if (componentViewModel.dateSelect) {
                        interactor.getAnswerDate(componentViewModel.id)?.let { date ->
                            DateHelper.getFormattedDate(date, DateHelper.DATE_MONTH_YEAR_FORMAT)
                        }
                    } else {
                        interactor.getAnswerTime(componentViewModel.id)?.let { date ->
                            DateHelper.getFormattedDate(date, DateHelper.HOUR_MINUTE_FORMAT)
                        }
                    }

                    // Unlike the other generic cells, this one also receives the interactor's time
                    // zone id.
                    FormPublishedGenericCell(componentViewModel.title, componentViewModel.description, answerString, interactor.getTimeZoneId())
                }
                is FormComponentViewModel.QuestionSliderComponent -> FormPublishedGenericCell(componentViewModel.title, componentViewModel.description, interactor.getIntAnswer(componentViewModel.id)?.toString())
                is FormComponentViewModel.QuestionYesNoComponent -> FormPublishedGenericCell(componentViewModel.title, componentViewModel.description,
                        interactor.getBooleanAnswer(componentViewModel.id)?.let { answer ->
                            if (answer) {
                                // Maps the stored boolean to the component's own label. With no
                                // stored answer the cell gets null.
                                componentViewModel.labelTrue
                            } else {
                                componentViewModel.labelFalse
                            }
                        })
                is FormComponentViewModel.QuestionFileUploadComponent -> FormPublishedFilesCell(componentViewModel.title, componentViewModel.description, interactor.getAnswerAttachments(componentViewModel.id)) {
                    // Images and videos open in the preview with their thumbnail. Every other file
                    // type must be downloaded before it can be shown.
                    if ((it.fileType == FileType.Image) || (it.fileType == FileType.Video)) {
                        view?.openAttachmentPreview(AttachmentFile(it.fileUrl, it.thumbUrl, if (it.fileType == FileType.Image) AttachmentFile.AttachmentFileType.PHOTO else AttachmentFile.AttachmentFileType.VIDEO))
                    } else {
                        // On success this code never calls stopLoadingDialog. The stream goes
                        // straight to openDocument, and only the failure paths in downloadDocument
                        // close the dialog.
                        view?.startLoadingDialog(R.string.document_dialog_opening_message)

                        downloadDocument(it.fileUrl) { inputStream ->
                            val fileName = it.fileName.substringBeforeLast(".", it.fileName)
                            // Splits on the last dot. For example, "report.final.pdf" gives name
                            // "report.final" and extension "pdf", while "README" keeps "README" as
                            // the name with an empty extension.
                            val extension = it.fileName.substringAfterLast('.', "")

                            view?.openDocument(fileName, extension, inputStream)
                        }
                    }
                }
                is FormComponentViewModel.QuestionChecklistComponent -> FormPublishedChecklistCell(componentViewModel.title, componentViewModel.description, componentViewModel.options, interactor.getAnswerIdList(componentViewModel.id)
                        ?: listOf())
                else -> null
            }

    /**
     * Uses the same schedulers and disposeBag as the form load, so success runs on observeOn and
     * detachView cancels a pending download.
     */
    private fun downloadDocument(url: String, success: (inputStream: InputStream) -> Unit) {
        disposeBag.add(interactor.downloadFile(url)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ response ->
                    val inputStream = response.body()?.byteStream()

                    // A response with a null body is treated the same as a failed request.
                    if (inputStream != null) {
                        success(inputStream)
                    } else {
                        view?.stopLoadingDialog()
                        view?.showErrorDialog(R.string.document_unknown_download_error_message)
                    }
                }, {
                    view?.stopLoadingDialog()
                    // Network or other errors show the same generic message as an empty body, and
                    // the error itself is not logged.
                    view?.showErrorDialog(R.string.document_unknown_download_error_message)
                }))

    }

    // endregion
}
