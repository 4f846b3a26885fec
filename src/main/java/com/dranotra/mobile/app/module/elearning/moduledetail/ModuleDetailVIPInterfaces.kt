/*
 * Declares the contracts of the module-detail screen. The presenter receives user actions and
 * lifecycle calls, asks the interactor for data and FlowState values, and pushes the results to
 * the view.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.ModuleScreen
import com.dranotra.mobile.app.data.model.elearning.MultimediaAttachment
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import io.reactivex.Single

interface ModuleDetailVIPInterfaces {

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun initialize()
        fun resumed()
        fun nextTapped()
        fun previousTapped()
        fun nextModule(id: String)
        fun reset()
    }

    interface Interactor {

        /**
         * fetchModuleDetail and completeModule are the only asynchronous calls; the presenter
         * subscribes to them on its injected schedulers.
         */
        fun fetchModuleDetail(): Single<CourseModule>

        fun startOver(): FlowState
        fun nextSet(): FlowState
        fun previousSet(): FlowState
        fun nextModule(id: String)
        fun getSelectImageList(source: String): SelectedImageList?
        fun getAttachmentFromScreeen(source: String): MultimediaAttachment?
        fun saveQuizAnswers(answers: List<String>): FlowState

        fun shouldShowCorrectAnswers(): Boolean

        fun getCurrentFlowState(): FlowState

        fun completeModule(): Single<String>

        fun hasNext(): Boolean

        /**
         * A null result makes the presenter's next tap do nothing.
         */
        fun evaluateQuiz(): QuizEvaluation?
        fun getCurrentScreen(): ModuleScreen?

        fun getScreens(): List<ModuleScreen>?

        fun getCourseId(): String

        /**
         * When true, the presenter's next tap grades the quiz instead of navigating.
         */
        val isUnevaluatedQuiz: Boolean

        val isCompletedSuccessfully: Boolean

    }

    interface View {
        fun setScreens(screens: List<ViewItem>)
        fun setFlowState(flow: FlowState)
        fun hideAnswerPanel()
        fun showCorrectAnswerPanel()
        fun showWrongAnswerPanel()
        fun setTitle(title: String)
        fun setButtonEvaluation(contentCellId: String, correctAnswers: List<String>, wrongAnswers: List<String>?)
        /**
         * animated defaults to true; resumed passes false to jump without animation.
         */
        fun goto_(index: Int, animated: Boolean = true)
        fun completed(moduleId: String)
        fun showLoader(show: Boolean)
        fun tappedPdf(sourceUrl: String)
        fun showYouTubeVideo(sourceUrl: String)
        fun showInternalVideo(sourceUrl: String)
        fun showPhotoViewer(list: ArrayList<AttachmentFile>, pos: Int)
    }


}
