/*
 * Drives the module-detail screen: initialize fetches the module off the main thread, then sets
 * the title, resets the flow and hands the view one ContentCell per screen. Taps inside cells come
 * back through contentDelegate, which sends quiz answers, PDFs, images and videos to the
 * interactor or the view. nextTapped grades a pending quiz first and only moves on once it has
 * been graded. On the last screen it completes the module and posts a CourseChangeEvent if
 * completion succeeded. Every view call is null-safe, so results that arrive after detachView are
 * dropped.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import android.util.Log
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.event.CourseChangeEvent
import com.dranotra.mobile.app.module.elearning.moduledetail.cells.ContentCell
import com.dranotra.mobile.app.module.elearning.moduledetail.cells.ContentCellDelegate
import com.dranotra.mobile.app.module.elearning.moduledetail.views.QuizButtonLayout
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class ModuleDetailPresenter(
    private val interactor: ModuleDetailVIPInterfaces.Interactor,
    private val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()

) : ModuleDetailVIPInterfaces.Presenter {

    //region View property

    private var view: ModuleDetailVIPInterfaces.View? = null

    //endregion

    //region private funcs

    private fun setScreens() {
        val viewItems = arrayListOf<ViewItem>()
        // A null screen list leaves viewItems empty, so the view still receives an empty list
        // rather than keeping old cells.
        interactor.getScreens()?.forEach { screen ->
            viewItems.add(
                ContentCell(
                    screen.id,
                    screen.title,
                    screen.components,
                    contentDelegate
                )
            )
        }
        view?.setScreens(viewItems)
    }

    //endregion

    //region ContentCelldelegate

    private val contentDelegate = object : ContentCellDelegate {

        override fun tappedQuestion(buttonlayout: QuizButtonLayout) {
            // Saving answers yields a fresh FlowState, which is pushed to the view at once.
            view?.setFlowState(interactor.saveQuizAnswers(buttonlayout.answers))
        }

        override fun tappedPdf(source: String) {
            view?.tappedPdf(source)
        }

        override fun tappedImageView(source: String) {
            // Nothing opens when the interactor finds no image list for this source.
            interactor.getSelectImageList(source)?.run {
                view?.showPhotoViewer(ArrayList(list), pos)
            }
        }

        override fun didClickVideoPlayButton(source: String) {
            interactor.getAttachmentFromScreeen(source)?.run{
                // YouTube is used only when the platform is youtube and a videoId exists.
                // Otherwise a non-null path plays internally, and with neither the tap does
                // nothing.
                if (platform != null && platform == "youtube" && videoId != null) {
                    view?.showYouTubeVideo(videoId)
                } else if (path != null) {
                    view?.showInternalVideo(path)
                }
            }
        }

    }

    //endregion

    //region Module Detail Presenter

    override fun attachView(view: ModuleDetailVIPInterfaces.View) {
        this.view = view
        // Registration must be paired with detachView's unregister, or the bus keeps a reference
        // to this presenter.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        eventBus.unregister(this)
    }

    override fun initialize() {
        interactor.fetchModuleDetail()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ module ->
                view?.setTitle(module.name)
                // startOver resets the flow before the cells are built, so a module reloaded
                // through nextModule begins from its start.
                view?.setFlowState(interactor.startOver())
                setScreens()
            }, {

            })
    }

    override fun nextTapped() {
        val hasNext = interactor.hasNext()
        // An ungraded quiz consumes the tap: it is graded and its buttons are marked, and a second
        // tap is needed to move on. A null evaluation leaves the screen unchanged.
        if (interactor.isUnevaluatedQuiz) {
            interactor.evaluateQuiz()?.run {
                view?.setButtonEvaluation(screenId, correctAnswers, wrongAnswers)
                if (isCorrect) {
                    view?.showCorrectAnswerPanel()
                } else {
                    view?.showWrongAnswerPanel()
                }
            }
            return
        }
        // Any answer panel left from grading is hidden before the screen changes.
        view?.hideAnswerPanel()
        if (hasNext) {
            val flowState = interactor.nextSet()
            view?.goto_(flowState.currentIndex)
            view?.setFlowState(flowState)
        } else {
            // The loader is hidden here only on failure; on success the view's completed handler
            // receives the module id.
            view?.showLoader(true)
            interactor.completeModule()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ module ->
                    view?.completed(module)

                    // The course is announced as changed only when the interactor reports a
                    // successful completion.
                    if (interactor.isCompletedSuccessfully) {
                        eventBus.post(CourseChangeEvent(interactor.getCourseId()))
                    }
                }, { error ->
                    view?.showLoader(false)
                    Log.d("moduledetail", error.message, error)
                })
        }
    }

    override fun previousTapped() {
        val flowState = interactor.previousSet()
        view?.goto_(flowState.currentIndex)
        view?.setFlowState(flowState)
    }

    override fun reset() {
        interactor.startOver()
    }

    override fun nextModule(id: String) {
        interactor.nextModule(id)
        // Re-running initialize fetches the newly selected module and rebuilds the title, flow and
        // cells.
        initialize()
    }

    override fun resumed() {
        val flowState = interactor.getCurrentFlowState()
        view?.goto_(flowState.currentIndex, false) //preventing the modules from animating sideways.
        view?.setFlowState(flowState)
    }

    //endregion

}
