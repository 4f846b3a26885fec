/*
 * Drives the course detail screen. It fetches the course through the interactor, turns it into a
 * flat list of view items (a text cell, then section headers and module cells) and pushes that
 * list to the attached view. Each successful load is logged to analytics. Every view call is
 * null-safe, so results that arrive while no view is attached are dropped. Each section's expanded
 * state lives here and survives reloads, and the cells of each headed section are kept so header
 * taps can expand or collapse them without a new fetch.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.CourseSection
import com.dranotra.mobile.app.data.model.elearning.CourseType
import com.dranotra.mobile.app.module.elearning.coursedetail.cells.ModuleCell
import com.dranotra.mobile.app.module.elearning.coursedetail.cells.SectionHeaderCell
import com.dranotra.mobile.app.module.elearning.coursedetail.cells.TextCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CourseDetailPresenter(
        private val interactor: CourseDetailVIPInterfaces.Interactor,
        private val analytics: OTAnalytics,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
): CourseDetailVIPInterfaces.Presenter {

    /**
     * Null between detachView and attachView.
     */
    private var view: CourseDetailVIPInterfaces.View? = null
    /**
     * Maps section id to its expanded flag. isExpanded sets it to true on first sight and header
     * taps toggle it; reloads never reset it.
     */
    private val sectionExpandedMap = mutableMapOf<String,Boolean>()
    /**
     * Maps section id to every module cell of that headed section, shown or not. It is rebuilt on
     * each load and read by sectionHeaderClicked.
     */
    private val sectionViews = mutableMapOf<String, List<ViewItem>>()

    private val disposeBag = CompositeDisposable()

    private fun updateView() {
        // The fetch runs on subscribeOn and the result is handled on observeOn, by default a new
        // thread and the Android main thread.
        val disposable = interactor.fetchCourseDetail().subscribeOn(subscribeOn).observeOn(observeOn)
                .doOnSubscribe {
                    // Placed after subscribeOn, so it runs on the thread that calls subscribe.
                    view?.setRefreshing(true)
                }
                .subscribe({ course ->
                    view?.setRefreshing(false)
                    view?.setUpDetail(course)

                    // The button shows only when an unfinished module exists; getText picks its
                    // label.
                    view?.setUpActionButton(
                            course.nextUnfinishedModule != null,
                            getText(course.progress.finishedModuleCount)
                    )

                    // The deadline shows only while the course is unfinished.
                    view?.setUpDeadline(!course.progress.finished, course.progress.deadline)

                    val items: MutableList<ViewItem> = mutableListOf()

                    items.add(TextCell(course.name, course.courseDescription ,course.progress.currentPoints,
                            course.progress.maxPoints, course.duration, course.percentCompletedAsInt))
                    // A course without sections gets only the text cell.
                    course.sections?.let { items.addAll(getSectionViewItems(it, course.id)) }
                    view?.updateView(items)


                    // Only ACADEMY and ONBOARDING map to named analytics types; any other type is
                    // logged as Unknown.
                    val type = when (course.type){
                        CourseType.ACADEMY -> OTAnalytics.ElearningCourseType.Elearning
                        CourseType.ONBOARDING -> OTAnalytics.ElearningCourseType.Onboarding
                        else -> OTAnalytics.ElearningCourseType.Unknown
                    }

                    analytics.logViewCourse(course.id, type)
                }, {
                    // On failure the spinner stops and the view is told; the list is left as it
                    // was.
                    view?.setRefreshing(false)
                    view?.errorGettingDetail()
                })

        disposeBag.add(disposable)
    }

    /**
     * For each section, adds a header only if the section is not transparent, then that section's
     * visible module cells. Example with sections A (headed), B (transparent), C (headed): A gets
     * nextSectionNotTransparent false, because B is transparent; C is last, so it gets
     * noNextSection true.
     */
    private fun getSectionViewItems(sections: List<CourseSection>, courseId: String): List<ViewItem>{
        val items = mutableListOf<ViewItem>()

        for ((i, section) in sections.withIndex()){
            // Index of the following section, used to look ahead at it.
            val last = i+1
            // Calling isExpanded here also stores the default for new sections, which
            // sectionHeaderClicked relies on.
            val expandedSection = isExpanded(section.id)


            if(!section.transparent){
                items.add(
                        SectionHeaderCell(
                                section.id,
                                section.name,
                                section.numberOfCompletedModules,
                                section.modules.size,
                                section.finished,
                                expandedSection
                        ) { sectionHeaderClicked(section.id) }
                )
            }

            val noNextSection = last >= sections.size
            val nextSectionNotTransparent = if (!noNextSection) !sections[last].transparent else false

            items.addAll(getModuleViewItems(
                    section.modules,
                    section,
                    courseId,
                    expandedSection,
                    noNextSection,
                    nextSectionNotTransparent
            ))
        }

        return items
    }

    private fun getModuleViewItems(
            modules: List<CourseModule>,
            section: CourseSection,
            courseId: String,
            expandedSection: Boolean,
            noNextSection: Boolean,
            nextSectionNotTransparent: Boolean
    ): List<ViewItem>{
        val items = mutableListOf<ViewItem>()
        val localItems = mutableListOf<ViewItem>()

        for ((index, module) in modules.withIndex()){
            val last = index+1
            // True only for the final module of a headed section; with three modules, index 2
            // gives last 3 >= 3.
            val lastModule = if (!section.transparent) last >= section.modules.size else false
            // The final module of a section is marked when no section follows or the next one is
            // headed. If a transparent section follows, it stays false.
            val lastOfCourse =
                    (last >= section.modules.size && noNextSection ) ||
                            (last >= section.modules.size && nextSectionNotTransparent )

            val cell = ModuleCell(
                    module.name,
                    module.type,
                    module.progress.currentPoints,
                    module.progress.maxPoints,
                    module.screens.size,
                    module.availability.locked,
                    !section.transparent,
                    lastModule,
                    lastOfCourse,
                    module.progress.finished
            ) {
                // Locked modules show a message instead of opening.
                if(module.availability.locked) view?.showCourseLocked(R.string.elearning_module_locked)
                else view?.openModule(module.id, courseId)
            }

            // Transparent sections always show their modules; headed ones show them only when
            // expanded.
            if(section.transparent || (!section.transparent && expandedSection)) {
                items.add(cell)
            }

            // Headed sections keep every cell so a later expand can insert them.
            if (!section.transparent) localItems.add(cell)
        }

        if (!section.transparent){
            sectionViews[section.id] = localItems
        }

        return items
    }

    /**
     * New sections start expanded; the stored value then persists across reloads.
     */
    private fun isExpanded(sectionId: String): Boolean {
        if (!sectionExpandedMap.containsKey(sectionId)){
            sectionExpandedMap[sectionId] = true
        }

        return sectionExpandedMap[sectionId]!!
    }

    /**
     * Toggles the flag and hands the section's saved cells to the view. Both `!!` lookups rely on
     * the header having been built by getSectionViewItems, which also stores the flag and the
     * cells.
     */
    private fun sectionHeaderClicked(id: String){
        sectionExpandedMap[id] = !sectionExpandedMap[id]!!

        if(sectionExpandedMap[id]!!){
            view?.expandList(sectionViews[id]!!, id)
        } else{
            view?.collapseList(sectionViews[id]!!)
        }
    }

    override fun attachView(view: CourseDetailVIPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    /**
     * Each resume triggers a full fetch and rebuilds the list.
     */
    override fun resumed() {
        updateView()
    }

    override fun refresh() {
        // Unlike resumed, clears the interactor's cache before fetching.
        interactor.clearCache()
        updateView()
    }

    override fun actionButtonTapped() {
        // Opens the module the interactor reports as next. On any failure, including a course with
        // no unfinished module, the view is not called.
        val disposable = interactor.fetchNextModule().observeOn(observeOn).subscribeOn(subscribeOn)
                .subscribe({
                    view?.openModule(it.moduleId, it.courseId)
                }, {
                    // Errors are ignored
                })

        disposeBag.add(disposable)
    }

    /**
     * Zero finished modules gives the start label; any other count, such as 2, gives the continue
     * label.
     */
    private fun getText(finished: Int): Int{
        return if (finished == 0)
            R.string.elearning_course_detail_start_button
        else
            R.string.elearning_course_detail_continue_button
    }
}
