/*
 * Turns one survey screen, looked up by id in the data manager, into an ordered list of display
 * cells and hands that list to the attached view. The view is set in attachView and cleared in
 * detachView. Every cell callback reads the nullable view when it runs, so callbacks that fire
 * after detach do nothing to the UI. Question cells are built with any saved answer already filled
 * in. Each time an answer changes, the new value is written back through the data manager and then
 * a SurveyAnswerEvent is posted on the bus. The presenter is registered on that bus only while a
 * view is attached.
 */
package com.dranotra.mobile.app.module.surveys.page

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.data.managers.SurveyDataManager
import com.dranotra.mobile.app.data.model.surveys.SurveyScreenComponent
import com.dranotra.mobile.app.event.SurveyAnswerEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyImageCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyPdfCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyQuestionCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyQuestionSlider
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyTextCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyVideoCell
import io.reactivex.disposables.CompositeDisposable

class SurveyPagePresenter (
    private val surveyDataManager: SurveyDataManager,
    private val eventBus: FaBus
) : SurveyMVPInterfaces.Presenter {

    private var view: SurveyMVPInterfaces.View? = null
    private var disposeBag = CompositeDisposable()

    override fun attachView(view: SurveyMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        this.disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * An unknown screen id returns early, so setupCells is never called; the view gets no list at
     * all, not an empty one. Component types not handled below map to null and mapNotNull drops
     * them, so the cells keep the order of the components with no gaps.
     */
    override fun created(screenId: String) {
        val screen = surveyDataManager.getSurveyScreen(screenId) ?: return
        val cells = screen.components.mapNotNull {
            when (it.getType()) {
                SurveyScreenComponent.ComponentType.TEXT -> {
                    SurveyTextCell(text = it.parameters.text)
                }
                SurveyScreenComponent.ComponentType.IMAGE -> {
                    val attachment = it.parameters.attachment
                    // The click action captures this component's attachment path when the cell is
                    // built, but it reads the view only when the tap happens.
                    SurveyImageCell(
                        imageUrl = attachment.path,
                        width = attachment.metaData.width,
                        height = attachment.metaData.height,
                        action = {
                            view?.openImage(
                                AttachmentFile(
                                    fileType = AttachmentFile.AttachmentFileType.PHOTO,
                                    fileURL = attachment.path
                                )
                            )
                        }
                    )
                }

                SurveyScreenComponent.ComponentType.PDF -> {
                    SurveyPdfCell(name = it.parameters.attachment.filename, action = {
                        view?.showKeyboard(false)
                        view?.openPdf(it.parameters.attachment.path)
                    })
                }
                SurveyScreenComponent.ComponentType.VIDEO,
                SurveyScreenComponent.ComponentType.EXTERNAL_VIDEO -> {
                    val attachment = it.parameters.attachment
                    // Plain and external videos share one cell. Only a platform of exactly
                    // "youtube" together with a non-null videoId opens the YouTube player. Every
                    // other case, including a youtube entry with no id, calls openVideo with the
                    // attachment path.
                    SurveyVideoCell(thumbUrl = attachment.thumbPath, action = {
                        view?.showKeyboard(false)
                        if (attachment.platform != null && attachment.platform == "youtube" && attachment.videoId != null)
                            view?.openYouTubeVideo(videoId = attachment.videoId)
                        else
                            view?.openVideo(path = attachment.path)
                    })
                }
                SurveyScreenComponent.ComponentType.QUESTION_TEXT -> {
                    // The saved written answer pre-fills the field, so reopening the screen shows
                    // the earlier text.
                    val writtenAnswer = surveyDataManager.getQuestionWrittenText(it.id)
                    SurveyInputCell(
                        title = it.parameters.text,
                        text = writtenAnswer,
                        hintRes = R.string.survey_detail_text_question_placeholder,
                        actions = object : SurveyInputCell.SurveyInputActions {
                            // Every text-change callback saves the answer at once and posts an
                            // event, so listeners see each intermediate value rather than a single
                            // final one.
                            override fun onTextChanged(text: String?) {
                                surveyDataManager.updateAnswer(it.id, text)
                                eventBus.post(SurveyAnswerEvent())
                            }
                            // The keyboard is shown while the field has focus and hidden when
                            // focus leaves it.
                            override fun onFieldFocused() {
                                view?.showKeyboard(true)
                            }

                            override fun onFieldLostFocus() {
                                view?.showKeyboard(false)
                            }
                        }
                    )

                }
                SurveyScreenComponent.ComponentType.QUESTION_MULTIPLE_CHOICE -> {
                    // answeredIds restores earlier selections. The callback stores whatever
                    // selections the cell passes back, then notifies the bus.
                    SurveyQuestionCell(
                            questionTitle = it.parameters.text,
                            isMultipleChoice = it.parameters.allowMultipleOptions,
                            options = it.parameters.options,
                            answeredIds = surveyDataManager.getQuestionAnswersIds(it.id)
                    ) { selections ->
                        surveyDataManager.updateAnswer(it.id, selections)
                        eventBus.post(SurveyAnswerEvent())
                    }
                }
                SurveyScreenComponent.ComponentType.QUESTION_SLIDER -> {
                    // The starting position comes from the saved slider answer. Each new value is
                    // stored and then announced in the same way as the other question types.
                    SurveyQuestionSlider(
                        it.parameters.text,
                        null,
                        leftLabel = it.parameters.labelLeft,
                        centerLabel = it.parameters.labelCenter,
                        rightLabel = it.parameters.labelRight,
                        stepCount = it.parameters.amountOfSteps,
                        value = surveyDataManager.getSliderQuestionAnswerValue(it.id),
                        action = { value ->
                            surveyDataManager.updateAnswer(it.id, value)
                            eventBus.post(SurveyAnswerEvent())
                        }
                    )
                }
                else -> null
            }
        }.toMutableList()
        // The mapped list is copied into a mutable list before it is handed to the view.
        view?.setupCells(cells)
    }
}
