/*
 * Defines the contract for the courses screen: the presenter takes attach, detach, initialize and
 * refresh calls, and it drives the view through loading, title, list, empty, locked and
 * open-course callbacks.
 */
package com.dranotra.mobile.app.module.elearning.academy.courses

import android.widget.ImageView
import com.dranotra.mobile.app.common.adapter.ViewItem

interface CoursesVIPInterfaces {
	interface View {
		fun showEmptyState()
		fun setTitle(title: Int)
		fun stopLoading()
		fun startLoading()
		fun showCourseLocked(lockedTextId: Int)
		/**
		 * imageView may be null; the presenter passes on whatever the clicked cell supplied.
		 */
		fun openCourse(id: String, imageView: ImageView?)
		fun showLoadError()
		fun courseLoadError()
		fun updateView(viewItems: List<ViewItem>)
	}
	interface Presenter {
		fun attachView(view: View)
		fun detachView()
		fun initialize()
		fun refresh()
	}
}
