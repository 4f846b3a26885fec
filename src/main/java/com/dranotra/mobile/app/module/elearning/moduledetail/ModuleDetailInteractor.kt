/*
 * Holds the state of one course module while a user steps through its screens. fetchModuleDetail
 * loads the course, picks the module and stores it, and most other methods read that stored
 * module. Navigation moves a cursor over the published screens, and each move returns a FlowState
 * built from the cursor, the screen count and the module type. For quiz modules, option selections
 * and evaluated flags are written straight onto the loaded screen objects, so evaluation,
 * completion and reset all read and change that shared state. completeModule then sends the
 * collected selections to the manager and emits the module id.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import com.dranotra.mobile.app.data.managers.ElearningManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.CourseModuleType
import com.dranotra.mobile.app.data.model.elearning.ModuleComponentParameterType
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizAnswer
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizPayload
import com.dranotra.mobile.app.data.model.elearning.ModuleScreen
import com.dranotra.mobile.app.data.model.elearning.MultimediaAttachment
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile

import io.reactivex.Single

class ModuleDetailInteractor(
    private val courseId: String,
    private var moduleId: String,
    private val userDataManager: UserDataManager,
    private val elearningManager: ElearningManager): ModuleDetailVIPInterfaces.Interactor {

    /**
     * Null until fetchModuleDetail succeeds. While it is null, getScreens returns null and the
     * flow methods fall back to their default screen counts.
     */
    private var courseModule: CourseModule? = null

    /**
     * Position within the published screens only. nextSet and previousSet keep it between 0 and
     * the last published index, and startOver sets it back to 0.
     */
    private var currentIndex = 0

    override fun fetchModuleDetail(): Single<CourseModule> {

        // Fetches the whole course for the current organisation and searches every section for
        // moduleId. The match is stored in courseModule as a side effect of the map.
        return elearningManager.fetchCourse(courseId, userDataManager.currentOrganisation.id)
            .map {
                // A match in a later section overrides an earlier one; without a match the previous module is kept
                it.sections?.forEach { section ->
                    section.modules.firstOrNull { module -> module.id == moduleId }?.let { module ->
                        courseModule = module
                    }
                }

                return@map courseModule ?: throw Error("Module not found")
            }
    }

    /**
     * Unpublished screens are dropped here, so the cursor, counts and progress figures refer to
     * published screens only.
     */
    override fun getScreens(): List<ModuleScreen>? {
        return courseModule?.screens?.filter { it.published }
    }

    override fun getCurrentScreen(): ModuleScreen? {
        // Indexes the published screens, as getScreens() and the flow counts do.
        return getScreens()?.get(index = currentIndex)
    }

    /**
     * Lists the current screen's IMAGE components that have a path, in screen order, and returns
     * the position of source among them. For example, paths a, b, c with source b give index 1. No
     * match leaves the index at 0, and no images yields null.
     */
    override fun getSelectImageList(source: String): SelectedImageList? {
        val attachmentFiles = arrayListOf<AttachmentFile>()
        var selectedIndex = 0
        // Local counter that shadows the cursor field. It advances only for images that were added
        // to the list.
        var currentIndex = 0
        getCurrentScreen()?.components?.forEach { component ->
            if (component.type == ModuleComponentParameterType.IMAGE) {
                component.parameters.attachment?.path?.let {
                    attachmentFiles.add(AttachmentFile(it, it, AttachmentFile.AttachmentFileType.PHOTO))
                    if (it == source) {
                        selectedIndex = currentIndex
                    }
                    currentIndex += 1
                }
            }
        }

        if (attachmentFiles.size > 0) {
            return SelectedImageList(attachmentFiles, selectedIndex)
        }

        return null
    }

    /**
     * Looks up a component of the current screen by the id given as source and returns its
     * attachment, or null if any step is missing.
     */
    override fun getAttachmentFromScreeen(source: String): MultimediaAttachment? {
        val attachment = this.getCurrentScreen()?.getModuleById(source)?.parameters?.attachment

        return attachment
    }

    /**
     * Replaces the current screen's selection. Options whose id appears in answers become
     * selected, unknown ids are ignored, and the returned FlowState reflects the new nextEnabled.
     */
    override fun saveQuizAnswers(answers: List<String>): FlowState {

        // First reset any selected options of the current screen
        resetQuizQuestionsForScreeen(index = currentIndex)

        this.getCurrentScreen()?.getQuiz()?.parameters?.options?.let {
            for (answer in answers) {
                it.forEach { option ->
                    if (option.id == answer) {
                        option.selected = true
                    }
                }
            }
        }


        return getCurrentFlowState()
    }

    /**
     * For quizzes, builds one answer entry for each screen that has a quiz, listing its selected
     * option ids (possibly empty), and clears each evaluated flag. Other module types save an
     * empty question list. In both cases the Single emits the module id after the save.
     */
    override fun completeModule(): Single<String> {

        when (this.courseModule?.type) {
            CourseModuleType.QUIZ -> {
                val quizAnswers = arrayListOf<ModuleQuizAnswer>()
                this.courseModule?.let { module ->

                    module.screens?.forEach { screen ->
                        screen.getQuiz()?.let { quiz ->

                            val options = quiz.parameters.options
                            val answerIds = arrayListOf<String>()
                            options?.let {
                                it.forEach {
                                    if (it.selected) {
                                        answerIds.add(it.id)
                                    }
                                }
                            }

                            quizAnswers.add(ModuleQuizAnswer(id = quiz.id, fileName = answerIds))

                            // Reset evaluated
                            quiz.evaluated = false

                        }
                    }

                }
                val payload = ModuleQuizPayload(questions = quizAnswers)
                return elearningManager.saveModule(organisationId = userDataManager.currentOrganisation.id, courseId = courseId, moduleId = moduleId, payload = payload).map {
                    moduleId
                }
            }
            else -> {
                val payload = ModuleQuizPayload(questions = emptyList())
                return elearningManager.saveModule(organisationId = userDataManager.currentOrganisation.id, courseId = courseId, moduleId = moduleId, payload = payload).map {
                    moduleId
                }
            }
        }

    }

    /**
     * Only switches the id, then resets the cursor and selections of the module already loaded.
     * fetchModuleDetail must run afterwards to load the new module's screens.
     */
    override fun nextModule(id: String){
        this.moduleId = id
        startOver()
    }

    override fun hasNext(): Boolean {
        return !isLast()
    }

    /**
     * Advances unless already on the last published screen. With no screens the count defaults to
     * 1, so the cursor stays at 0.
     */
    override fun nextSet(): FlowState {

        val totalItems = getScreens()?.size ?: 1
        if ((currentIndex + 1) < totalItems) {
            currentIndex += 1
        }


        return getCurrentFlowState()
    }

    /**
     * Stops at 0 instead of going negative.
     */
    override fun previousSet(): FlowState {
        if ((currentIndex - 1) >= 0) {
            currentIndex -= 1
        }


        return getCurrentFlowState()
    }

    /**
     * Clears selections and evaluated flags on every published screen before rewinding, so a
     * restarted quiz starts unanswered.
     */
    override fun startOver(): FlowState {
        getScreens()?.let {
            for (i in 0 until it.size) {
                resetQuizQuestionsForScreeen(index = i)
            }
        }

        currentIndex = 0

        return getCurrentFlowState()
    }

    override fun getCurrentFlowState(): FlowState {
        val totalItems = getScreens()?.size ?: 1

        // Content modules can always advance, quizzes only once the current quiz is answered, and
        // any other type never.
        val nextEnabled = courseModule?.type == CourseModuleType.CONTENT || isQuizAnswered()
        // Progress counts the screens before the cursor. Index 1 of 3 gives rint(33.3) = 33 and
        // index 2 of 3 gives 67, so the last screen shows less than 100.
        val percentage = Math.rint((currentIndex.toDouble() / totalItems) * 100)
        // Quiz modules never get a back button.
        val hasBackButton = currentIndex > 0 && courseModule?.type != CourseModuleType.QUIZ

        return FlowState(currentIndex = currentIndex, precentCompleted = percentage.toInt(), nextEnabled = nextEnabled, hasBackButton = hasBackButton, isLast = isLast())
    }

    /**
     * True only for a quiz module whose current screen holds a quiz not yet evaluated since its
     * last reset.
     */
    override val isUnevaluatedQuiz: Boolean get() {
        if (courseModule?.type == CourseModuleType.QUIZ) {
            getCurrentScreen()?.getQuiz()?.let {
                if (!it.evaluated) {
                    return true
                }
            }
        }

        return false
    }

    override fun shouldShowCorrectAnswers(): Boolean {
        if (courseModule?.type == CourseModuleType.QUIZ ){
            if (courseModule?.showCorrectAnswers == true) {
                return true
            }
        }

        return false
    }

    /**
     * Grades the current quiz: it is correct only when the selected and correct option sets are
     * equal. With correct A, B and selected A, C, the result is incorrect and the wrong answers
     * are C. The correct answers are A, or A and B when the module shows correct answers.
     */
    override fun evaluateQuiz(): QuizEvaluation? {
        if (courseModule?.type == CourseModuleType.QUIZ) {
            val screen = getCurrentScreen()
            val quiz = screen?.getQuiz()
            val options = quiz?.parameters?.options
            val correctOptions = quiz?.parameters?.options?.filter { it.isCorrect() }
            val missedOptions = quiz?.parameters?.options?.filter { !it.isCorrect() }
            val selectedOptions = quiz?.parameters?.options?.filter { it.selected == true }

            if (screen != null && quiz != null && options != null && correctOptions != null && selectedOptions != null) {
                // Marks the quiz as evaluated, which makes isUnevaluatedQuiz false until a reset
                // or completeModule clears the flag.
                quiz.evaluated = true
                val id = screen.id
                // Mutual containsAll compares the two lists as sets, so order does not matter.
                val correct = selectedOptions.containsAll(correctOptions) && correctOptions.containsAll(selectedOptions)
                val shouldShowCorrectAnswers = shouldShowCorrectAnswers()
                val correctAnswers = when (shouldShowCorrectAnswers) {
                    true -> correctOptions.map { it.id }
                    else -> correctOptions.intersect(selectedOptions).map { it.id }
                }
                val missedAnswers = missedOptions?.intersect(selectedOptions)?.map { it.id }
                val evaluation = QuizEvaluation(screenId = id, isCorrect = correct, correctAnswers = correctAnswers, wrongAnswers = missedAnswers)

                return evaluation
            } else {
                return null
            }

        } else {
            return null
        }

    }

    /**
     * Asks the manager for stored results of moduleId. Returns true only when a result exists and
     * is marked passed.
     */
    override val isCompletedSuccessfully: Boolean get() {
        elearningManager.getResultsForModule(moduleId)?.let {
            if (it.passed) {
                return true
            }
        }

        return false
    }

    override fun getCourseId(): String {
        return courseId
    }

    /**
     * Here no screens counts as 0, so an empty or unloaded module is treated as being on its last
     * screen.
     */
    private fun isLast(): Boolean {
        val totalItems = getScreens()?.size ?: 0


        return ((currentIndex + 1) >= totalItems)
    }

    /**
     * Multiple-choice quizzes need at least two selected options and single-choice quizzes at
     * least one. Non-quiz modules and missing options give false.
     */
    private fun isQuizAnswered(): Boolean {
        if (courseModule?.type == CourseModuleType.QUIZ) {
            val quiz = this.getCurrentScreen()?.getQuiz()
            quiz?.parameters?.options?.let {
                val selectedOptions = it.filter { option ->
                    option.selected
                }

                return when (quiz?.parameters?.multipleChoice) {
                    true -> selectedOptions.size >= 2
                    else -> selectedOptions.isNotEmpty()
                }
            }
        }
        return false
    }

    /**
     * The index refers to published screens. Clearing both the selected flags and evaluated
     * returns that quiz to its unanswered state.
     */
    private fun resetQuizQuestionsForScreeen(index: Int) {
        val screen = getScreens()?.get(index)
        screen?.getQuiz()?.parameters?.options?.let {
            it.forEach { option ->
                option.selected = false
            }
        }

        screen?.getQuiz()?.evaluated = false
    }

}
