/*
 * The academy tab's view: it owns the layout binding, six list adapters and an AcademyPresenter
 * built over an ElearningInteractor that combines the user and e-learning managers. Taps, pull to
 * refresh and search input go to the presenter, which answers through the
 * AcademyVIPInterfaces.View methods: filling the adapters, switching the onboarding header between
 * progress, completed and hidden, showing loading, error and empty states, and opening courses,
 * groups or onboarding. Presenter and binding both end in onDestroyView, so any call after that
 * finds null and does nothing. openCourse(courseId, withOnboarding) is the way in for callers
 * outside the tab.
 */
package com.dranotra.mobile.app.module.elearning.academy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.AcademyFragmentBinding
import com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding
import com.dranotra.mobile.app.module.elearning.academy.courses.CoursesFragment
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity
import com.dranotra.mobile.app.module.elearning.onboarding.OnboardingFragment
import com.dranotra.mobile.app.module.elearning.onboarding.bindDeadlineChip
import java.util.Date

/**
 * The academy tab: the onboarding header with its courses, the total score, and the continue,
 * deadline, discover and completed groups, with a search over all courses.
 */
class AcademyFragment : FAMainPageFragment(), AcademyVIPInterfaces.View {

    /**
     * Null outside onCreateView to onDestroyView.
     */
    private var binding: AcademyFragmentBinding? = null
    /**
     * Built per view, not per fragment: null before onViewCreated and after onDestroyView, and
     * replaced when the view is recreated.
     */
    private var presenter: AcademyVIPInterfaces.Presenter? = null

    /**
     * Fills the horizontal onboarding row from updateView's first list.
     */
    private val onboardingAdapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * One adapter per course block; each is bound once in setUpBlock and filled through fillBlock.
     */
    private val continueAdapter = BasicRecyclerAdapter<ViewItem>()
    private val deadlineAdapter = BasicRecyclerAdapter<ViewItem>()
    private val discoverAdapter = BasicRecyclerAdapter<ViewItem>()
    private val completedAdapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Search results; both search empty states clear it.
     */
    private val searchAdapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return AcademyFragmentBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here rather than in onCreate so that it matches its teardown in onDestroyView.
        presenter = AcademyPresenter(
            ElearningInteractor(model.userDataManager, model.elearningManager),
            model.eventBus,
            model.analytics
        ).also { it.attachView(this) }

        binding?.apply {
            onboardingCourses.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            onboardingCourses.adapter = onboardingAdapter
            onboardingViewAll.setOnClickListener { presenter?.tappedViewAll(ElearningGroup.ONBOARDING) }
            // Both onboarding links open the same ONBOARDING group.
            onboardingViewAllCompleted.setOnClickListener { presenter?.tappedViewAll(ElearningGroup.ONBOARDING) }
            // The indicator acts as the onboarding play button.
            indicator.setOnClickListener { presenter?.onboardingPlayButtonTapped() }

            // Continue is the only block that scrolls vertically; the other three scroll
            // horizontally.
            setUpBlock(continueBlock, R.string.elearning_course_collection_continue_title, continueAdapter, ElearningGroup.CONTINUE, RecyclerView.VERTICAL)
            setUpBlock(deadlineBlock, R.string.elearning_course_collection_deadline_title, deadlineAdapter, ElearningGroup.DEADLINE, RecyclerView.HORIZONTAL)
            setUpBlock(discoverBlock, R.string.elearning_course_collection_discover_title, discoverAdapter, ElearningGroup.DISCOVER, RecyclerView.HORIZONTAL)
            setUpBlock(completedBlock, R.string.elearning_course_collection_finished_title, completedAdapter, ElearningGroup.COMPLETED, RecyclerView.HORIZONTAL)

            refreshLayout.setOnRefreshListener { presenter?.refresh() }

            searchResultsRv.layoutManager = LinearLayoutManager(view.context)
            searchResultsRv.adapter = searchAdapter
            searchBar.setHint(R.string.elearning_search_hint)
            // Every focus shows the search overlay and tells the presenter, even when results are
            // already showing.
            searchBar.setOnFocusChangedListener(object : FASearchBar.OnFocusChangedListener {
                override fun onFocus() {
                    searchViewRoot.visibility = View.VISIBLE
                    presenter?.onSearchOpened()
                }

                override fun onLostFocus() {
                    // The results stay while a query is entered, so a tapped result can be opened.
                    if (searchBar.getText().isEmpty()) {
                        searchViewRoot.visibility = View.GONE
                        presenter?.onSearchClosed()
                    }
                }
            })
            searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                // Typing and the search button both send the current query to searchCourse.
                override fun onSearch(searchQuery: String) {
                    presenter?.searchCourse(searchQuery)
                }

                override fun onSearchClicked(searchQuery: String) {
                    presenter?.searchCourse(searchQuery)
                }

                override fun onClear() {
                    // runOnUiThread makes searchCourse(null) run on the main thread whatever
                    // thread onClear comes from; a cleared bar sends null, not an empty string.
                    activity?.runOnUiThread { presenter?.searchCourse(null) }
                }
            })
        }
    }

    /**
     * Sets a block's title, scroll direction, adapter and view-all link; each block is set up once
     * per view in onViewCreated.
     */
    private fun setUpBlock(block: ElearningFragmentBlockBinding, title: Int, adapter: BasicRecyclerAdapter<ViewItem>, group: ElearningGroup, orientation: Int) {
        block.title.setText(title)
        block.recyclerView.layoutManager = LinearLayoutManager(block.root.context, orientation, false)
        block.recyclerView.adapter = adapter
        block.viewAll.setOnClickListener { presenter?.tappedViewAll(group) }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, including the return from a course screen.
        presenter?.resumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before the references are dropped, so it stops calling into
        // this view.
        presenter?.detachView()
        presenter = null
        binding = null
    }

    /**
     * Opens a course from outside the academy (a push or the timeline); with withOnboarding its
     * next module starts at once.
     */
    fun openCourse(courseId: String, withOnboarding: Boolean) {
        // Does nothing before onViewCreated builds the presenter or after onDestroyView clears it.
        presenter?.created(courseId, withOnboarding)
    }

    override fun startLoading() {
        // A pull to refresh shows its own spinner, so the full-screen loader is skipped.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    /**
     * Any result list hides the no-results message.
     */
    override fun updateSearchView(courses: List<ViewItem>) {
        binding?.emptyResultsContainer?.visibility = View.GONE
        binding?.searchResultsRv?.visibility = View.VISIBLE
        searchAdapter.replaceItems(courses)
    }

    /**
     * The onboarding row is filled directly, with its visibility left to the onboarding methods;
     * each other block goes through fillBlock, which hides it when empty.
     */
    override fun updateView(onboardCourses: List<ViewItem>, continueCourses: List<ViewItem>, deadlineCourses: List<ViewItem>, discoverCourses: List<ViewItem>, finishedCourses: List<ViewItem>) {
        onboardingAdapter.replaceItems(onboardCourses)
        binding?.apply {
            fillBlock(continueBlock, continueAdapter, continueCourses)
            fillBlock(deadlineBlock, deadlineAdapter, deadlineCourses)
            fillBlock(discoverBlock, discoverAdapter, discoverCourses)
            fillBlock(completedBlock, completedAdapter, finishedCourses)
        }
    }

    /**
     * For example, three items make the block visible with a count of "3"; none hide it, set the
     * count to "0" and empty the adapter.
     */
    private fun fillBlock(block: ElearningFragmentBlockBinding, adapter: BasicRecyclerAdapter<ViewItem>, items: List<ViewItem>) {
        block.root.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        block.totalItems.text = items.size.toString()
        adapter.replaceItems(items)
    }

    override fun setTotalScore(currentScore: Int) {
        binding?.allPoints?.text = getString(R.string.elearning_total_points_label, currentScore)
    }

    /**
     * The in-progress state of the header, the opposite of showOnboardingCompleted; progress goes
     * to the ProgressBar unchanged, so it is read against that bar's max.
     */
    override fun setOnboardingScoreAndProgress(currentPoints: Int, totalPoints: Int, progress: Int) {
        binding?.apply {
            onboardingGroup.visibility = View.VISIBLE
            onboardingProgress.visibility = View.VISIBLE
            onboardingCourses.visibility = View.VISIBLE
            onboardingCompleted.visibility = View.GONE
            this.currentPoints.text = currentPoints.toString()
            this.totalPoints.text = getString(R.string.elearning_out_of_points_label, totalPoints)
            progressBar.progress = progress
        }
    }

    override fun openOnboarding() {
        // Pushed on this tab's own stack, given by fragmentStackIndex.
        fragmentNavigation.pushFragment(OnboardingFragment.newInstance(fragmentStackIndex, pushed = true))
    }

    override fun hideOnboarding() {
        // Hides the whole header, whichever state it was in.
        binding?.onboardingGroup?.visibility = View.GONE
    }

    override fun showOnboardingCompleted() {
        binding?.apply {
            onboardingGroup.visibility = View.VISIBLE
            onboardingProgress.visibility = View.GONE
            onboardingCourses.visibility = View.GONE
            onboardingCompleted.visibility = View.VISIBLE
        }
    }

    override fun openCourse(id: String, view: ImageView?) {
        // The slide-up enter and remain transitions replace the default activity animation.
        startActivity(CourseDetailActivity.newIntent(requireContext(), id))
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openOnboardingCourseAndModule(courseToOpenId: String) {
        // Unlike openCourse, passes true as newIntent's third argument.
        startActivity(CourseDetailActivity.newIntent(requireContext(), courseToOpenId, true))
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openOnboardingAndCourse(courseIdToOpen: String) {
        // Onboarding is opened with the course id it should open in turn.
        fragmentNavigation.pushFragment(OnboardingFragment.newInstance(fragmentStackIndex, courseIdToOpen, pushed = true))
    }

    override fun showOnboardingDeadlineChip(dueDate: Date, chipBackground: Int, chipDrawable: Int, textColor: Int) {
        // Uses the shared bindDeadlineChip with the header's countdown, icon and days text views.
        binding?.apply { bindDeadlineChip(countDown, remainingIcon, onboardingv2RemainingdaysTextview, dueDate, chipBackground, chipDrawable, textColor) }
    }

    override fun hideOnboardingDeadlineChip() {
        // Only the countdown container is hidden; the rest of the header keeps its state.
        binding?.countDown?.visibility = View.GONE
    }

    override fun openGroup(group: ElearningGroup) {
        fragmentNavigation.pushFragment(CoursesFragment.newInstance(group))
    }

    /**
     * Both error states retry through refresh; they differ only in text and the retry label.
     */
    override fun showLoadError() {
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.dialog_error_title), getString(R.string.error_request),
                R.drawable.empty_files_background, R.drawable.empty_files_foreground)
            onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
        }
    }

    override fun showEmptyState() {
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.elearning_empty_title), getString(R.string.elearning_empty_description),
                R.drawable.empty_files_background, R.drawable.empty_files_foreground)
            onRetry(R.string.refresh, R.drawable.ic_refresh) { presenter?.refresh() }
        }
    }

    override fun showSearchEmptyState() {
        // Clears the results and keeps the no-results message hidden; showSearchNoResults shows it
        // instead.
        searchAdapter.replaceItems(listOf())
        binding?.emptyResultsContainer?.visibility = View.GONE
    }

    override fun showSearchNoResults() {
        searchAdapter.replaceItems(listOf())
        binding?.emptyResultsContainer?.visibility = View.VISIBLE
    }

    override fun showCourseLocked(message: Int) {
        // Without a context, as after the fragment is detached, the toast is skipped instead of
        // failing.
        Toast.makeText(context ?: return, message, Toast.LENGTH_SHORT).show()
    }

    override fun courseLoadError() {
        Toast.makeText(context ?: return, R.string.error_request, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * The index goes into the arguments under ARGS_INSTANCE, which survive recreation of the
         * fragment by the system.
         */
        fun newInstance(instance: Int): AcademyFragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = AcademyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
