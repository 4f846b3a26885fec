/*
 * Declares the three roles of the course detail screen. The view renders what it is given, the
 * presenter reacts to lifecycle events and user actions, and the interactor supplies course data
 * as Singles. The presenter holds the other two and reaches the view only after attachView.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import io.reactivex.Single
import java.util.Date

interface CourseDetailVIPInterfaces {
    interface View {
        fun updateView(items: List<ViewItem>)
        fun expandList(items: List<ViewItem>, sectionId: String)
        fun collapseList(items: List<ViewItem>)
        /**
         * message and text are Android string resource ids, as the presenter passes them.
         */
        fun showCourseLocked(message: Int)
        fun openModule(moduleId: String, courseId: String)
        fun setUpDetail(course: Course)
        fun setUpActionButton(visible: Boolean, text: Int)
        fun setUpDeadline(showDeadline: Boolean, deadline: Date?)
        fun errorGettingDetail()
        fun setRefreshing(refreshing: Boolean)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun resumed()
        fun refresh()
        fun actionButtonTapped()
    }

    interface Interactor {
        fun fetchCourseDetail(): Single<Course>
        fun fetchNextModule(): Single<NextModule>
        fun clearCache()
    }
}
