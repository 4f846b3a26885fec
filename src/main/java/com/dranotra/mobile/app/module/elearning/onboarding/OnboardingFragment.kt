/*
 * Wires the onboarding screen's views to an OnboardingPresenter. The fragment creates the
 * presenter in onViewCreated and forwards creation, resume and refresh to it. It implements the
 * View callbacks that fill the list, the score header and the deadline chip, or open a course
 * detail activity. The binding and presenter live only as long as the fragment's view and are
 * dropped in onDestroyView, while the adapter field outlives the view. Navigation options come
 * from the fragment arguments that newInstance writes, and the chip drawing sits in the top-level
 * bindDeadlineChip so it works on plain views.
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.OnboardingFragmentBinding
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity
import java.util.Date

/**
 * The onboarding overview: score, progress and deadline of the onboarding, and its courses. It is
 * the e-learning tab of an organisation without an academy, and the academy's "view all" of
 * onboarding. A course id in the arguments is opened at once, with its next module when asked.
 */
class OnboardingFragment : FAMainPageFragment(), OnboardingVIPInterfaces.View {

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through ?., so
     * callbacks that arrive later do nothing.
     */
    private var binding: OnboardingFragmentBinding? = null
    /**
     * Rebuilt on each view creation and released in onDestroyView.
     */
    private var presenter: OnboardingVIPInterfaces.Presenter? = null
    /**
     * Survives view recreation, and each new RecyclerView is given this same adapter.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return OnboardingFragmentBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            // Pushed from the academy it has a way back; as the tab's root it has none.
            if (arguments?.getBoolean(PUSHED_ARG) == true) {
                toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back)
                toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            }
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
            // Pull to refresh and both retry buttons below reload through presenter.refresh.
            refreshLayout.setOnRefreshListener { presenter?.refresh() }
        }

        // Created after the views are set up, so the first View callbacks already find a binding.
        presenter = OnboardingPresenter(
            OnboardingInteractor(model.userDataManager, model.elearningManager),
            model.eventBus,
            model.analytics
        ).also {
            it.attachView(this)
            // Only on the first creation, so going back to this screen does not open the course
            // again.
            if (savedInstanceState == null) {
                // A missing open-module argument reads as false, as does a missing pushed argument
                // above.
                it.created(arguments?.getString(COURSE_ID_ARG), arguments?.getBoolean(OPEN_MODULE_ARG) == true)
                // With the id removed, any later call here without saved state passes null, so the
                // course is not opened twice.
                arguments?.remove(COURSE_ID_ARG)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including the first one, which comes after created.
        presenter?.resumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
        // Dropped after detaching, so no View callback reaches the destroyed view.
        presenter = null
        binding = null
    }

    override fun startLoading() {
        // While the pull-to-refresh spinner is showing, the full-screen loader is not shown on top
        // of it.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Both indicators are stopped, whichever one was started.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showLoadError() {
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.dialog_error_title), getString(R.string.error_request),
                R.drawable.empty_files_background, R.drawable.empty_files_foreground)
            // The retry button reloads through the presenter; the empty state below does the same
            // with a refresh label.
            onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
        }
    }

    override fun updateView(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun showEmptyState() {
        // Old rows are cleared so that only the empty message shows.
        adapter.replaceItems(listOf())
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.elearning_empty_title), getString(R.string.elearning_empty_description),
                R.drawable.empty_files_background, R.drawable.empty_files_foreground)
            onRetry(R.string.refresh, R.drawable.ic_refresh) { presenter?.refresh() }
        }
    }

    override fun openCourse(id: String) {
        startActivity(CourseDetailActivity.newIntent(requireContext(), id))
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openCourse(id: String, view: ImageView) {
        // The image view is not used; the course opens exactly as with openCourse(id).
        openCourse(id)
    }

    override fun openCourseAndModule(id: String) {
        // Same as openCourse apart from the true flag passed to newIntent; both use the slide-up
        // transition over an unmoving exit.
        startActivity(CourseDetailActivity.newIntent(requireContext(), id, true))
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun courseLoadError() {
        // context ?: return skips the toast once the fragment is detached.
        Toast.makeText(context ?: return, R.string.error_request, Toast.LENGTH_SHORT).show()
    }

    override fun showCourseLocked(message: Int) {
        // message is a string resource id.
        Toast.makeText(context ?: return, message, Toast.LENGTH_SHORT).show()
    }

    override fun setScoreAndProgress(currentPoints: Int, maxPoints: Int, totalProgress: Int) {
        binding?.apply {
            // this. selects the binding's view, which the parameter of the same name shadows.
            this.currentPoints.text = currentPoints.toString()
            // maxPoints is formatted into the out-of-points string, and totalProgress goes
            // straight to the progress bar, so it must be in the bar's range.
            totalPoints.text = getString(R.string.elearning_out_of_points_label, maxPoints)
            scoreProgress.progress = totalProgress
        }
    }

    override fun showDeadlineChip(dueData: Date, resourceCapsuleBG: Int, resourceCapsuleIcon: Int, resourceCapsuleTint: Int) {
        // The three resource ints are the chip background, the icon and the tint colour resource,
        // passed through in that order.
        binding?.apply { bindDeadlineChip(countDown, remainingIcon, onboardingv2RemainingdaysTextview, dueData, resourceCapsuleBG, resourceCapsuleIcon, resourceCapsuleTint) }
    }

    override fun hideDeadlineChip() {
        // Only the chip is hidden; bindDeadlineChip makes it visible again.
        binding?.countDown?.visibility = View.GONE
    }

    companion object {
        private const val COURSE_ID_ARG = "COURSE_ID_ARG"
        private const val OPEN_MODULE_ARG = "OPEN_MODULE_ARG"
        private const val PUSHED_ARG = "PUSHED_ARG"

        /**
         * With a course id the course opens as soon as the screen is created. The academy passes
         * pushed, so the screen shows a way back.
         */
        fun newInstance(instance: Int, courseId: String? = null, openModule: Boolean = false, pushed: Boolean = false): OnboardingFragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            // A null course id is stored as null, getString returns null for it, and no course
            // opens.
            args.putString(COURSE_ID_ARG, courseId)
            args.putBoolean(OPEN_MODULE_ARG, openModule)
            // Read in onViewCreated to decide whether the toolbar gets a back arrow.
            args.putBoolean(PUSHED_ARG, pushed)
            val fragment = OnboardingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * Shows the onboarding's deadline chip (of the onboarding screen and of the academy's onboarding
 * header): its background, the icon and the time left until [dueDate] in the [tint] colour.
 */
fun bindDeadlineChip(chip: View, icon: ImageView, label: TextView, dueDate: Date, background: Int, iconRes: Int, tint: Int) {
    // tint is a colour resource, resolved once and applied to both the icon and the label.
    val color = ContextCompat.getColor(chip.context, tint)
    chip.visibility = View.VISIBLE
    chip.setBackgroundResource(background)
    icon.setImageResource(iconRes)
    icon.imageTintList = ColorStateList.valueOf(color)
    label.setTextColor(color)
    // The time left is measured from the moment of binding, and the label does not update by
    // itself afterwards.
    label.text = DeadlineDateHelper.getDeadlineFormattedDate(chip.context, Date(), dueDate, true)
}
