/*
 * Lists every course of one ElearningGroup with pull to refresh. onViewCreated wires the toolbar,
 * list and refresh first, then reads the group from the arguments, builds a CoursesPresenter,
 * attaches this view and calls initialize. The presenter answers through the
 * CoursesVIPInterfaces.View methods. Binding and presenter are both cleared in onDestroyView, so
 * late callbacks and taps find null and do nothing; newInstance is how the group is passed in.
 */
package com.dranotra.mobile.app.module.elearning.academy.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.ElearningCoursesFragmentBinding
import com.dranotra.mobile.app.module.elearning.academy.ElearningGroup
import com.dranotra.mobile.app.module.elearning.academy.ElearningInteractor
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity

/**
 * All courses of one academy group, opened from the group's "view all".
 */
class CoursesFragment : FAFragment(), CoursesVIPInterfaces.View {

    private var binding: ElearningCoursesFragmentBinding? = null
    private var presenter: CoursesVIPInterfaces.Presenter? = null
    /**
     * Outlives the view and is set on each new RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ElearningCoursesFragmentBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
            refreshLayout.setOnRefreshListener { presenter?.refresh() }
        }

        // A missing argument is looked up as an empty key; when fromKey gives null, the DISCOVER
        // group is shown.
        val group = ElearningGroup.fromKey(arguments?.getString(GROUP_ARG) ?: "") ?: ElearningGroup.DISCOVER
        // Attached before initialize so that view calls made while initializing reach this
        // fragment, whose views are already wired.
        presenter = CoursesPresenter(ElearningInteractor(model.userDataManager, model.elearningManager), group).also {
            it.attachView(this)
            it.initialize()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the references are dropped, so the presenter stops calling into this
        // view.
        presenter?.detachView()
        presenter = null
        binding = null
    }

    override fun showEmptyState() {
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.elearning_empty_title), getString(R.string.elearning_empty_description),
                R.drawable.empty_files_background, R.drawable.empty_files_foreground)
            // Both the empty and the error state retry through refresh; only the texts and the
            // retry label differ.
            onRetry(R.string.refresh, R.drawable.ic_refresh) { presenter?.refresh() }
        }
    }

    override fun setTitle(title: Int) {
        // The title arrives as a string resource id.
        binding?.toolbar?.setTitle(title)
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun startLoading() {
        // A pull to refresh shows its own spinner, so the full-screen loader is skipped.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun showCourseLocked(lockedTextId: Int) {
        // Skipped without a context, as after the fragment is detached.
        Toast.makeText(context ?: return, lockedTextId, Toast.LENGTH_SHORT).show()
    }

    override fun openCourse(id: String, imageView: ImageView?) {
        // Uses the same slide-up transition as the academy tab.
        startActivity(CourseDetailActivity.newIntent(requireContext(), id))
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun showLoadError() {
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.dialog_error_title), getString(R.string.error_request),
                R.drawable.empty_files_background, R.drawable.empty_files_foreground)
            onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
        }
    }

    override fun courseLoadError() {
        Toast.makeText(context ?: return, R.string.error_request, Toast.LENGTH_SHORT).show()
    }

    override fun updateView(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    companion object {
        private const val GROUP_ARG = "GROUP_ARG"

        fun newInstance(group: ElearningGroup): CoursesFragment {
            val fragment = CoursesFragment()
            // Stored by its key and read back with fromKey in onViewCreated.
            fragment.arguments = Bundle().apply { putString(GROUP_ARG, group.key) }
            return fragment
        }
    }
}
