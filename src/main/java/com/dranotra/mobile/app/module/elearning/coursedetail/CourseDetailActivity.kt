package com.dranotra.mobile.app.module.elearning.coursedetail

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Explode
import android.transition.Transition
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.ElearningCoursedetailActivityBinding
import com.dranotra.mobile.app.module.elearning.moduledetail.ModuleDetailActivity
import com.google.android.material.appbar.AppBarLayout

import java.util.Date

import kotlin.math.floor

/**
 * This activity shows a single course and all the modules it contains organized by sections.
 */
class CourseDetailActivity : BaseActivity(), CourseDetailVIPInterfaces.View {

    private lateinit var binding: ElearningCoursedetailActivityBinding

    private var presenter: CourseDetailVIPInterfaces.Presenter? = null

    /**
     * The data source of the view. Updated by the presenter.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var courseTitle: String = ""

    /**
     * This function runs when the activity is created and takes care of the initialization of all the variables.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This check comes before setContentView, so binding is never initialised on this path.
        // Nothing after the return may touch it.
        if (!model.isValid) {
            // If the model is not valid the activity cannot be shown, so it closes.
            finish()
            return
        }

        // Initialize views
        binding = DataBindingUtil.setContentView(this, R.layout.elearning_coursedetail_activity)

        setupTransitionAnimation()

        // App bar height settings: two thirds of the screen width
        setSupportActionBar(binding.toolbarSub)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The header is two thirds of the screen width. For example, a 1080 px wide screen gives
        // floor(1080 / 3 * 2) = 720 px. The same height is applied to the app bar and the header
        // image so they stay the same size.
        val height = floor(displayMetrics.widthPixels / 3F * 2F).toInt()
        binding.appBar.layoutParams.height = height
        binding.visual.layoutParams.height = height

        // Read the intent extras
        val extras = intent?.extras
        // The binding already exists here, so the activity closes with the custom slide-out
        // transition instead of the plain finish used above.
        if (extras == null || !extras.containsKey(COURSE_INTENT_KEY)) {
            // If the intent does not include a course ID we cannot fetch the course detail.
            finishAndClearTransition()
            return
        }
        // containsKey only proves the key is present. A null value stored under it would still
        // throw here.
        val courseId = extras.getString(COURSE_INTENT_KEY)!!

        // Setting up list view
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        // SwipeRefreshLayout
        binding.refreshLayout.setOnRefreshListener {
            presenter?.refresh()
        }

        // Close circle
        binding.close.setOnClickListener { onBackPressed() }

        // Parallax when swiping upwards
        setUpAppBarParallax()

        // Setup VIP
        val interactor = CourseDetailInteractor(courseId, model.userDataManager, model.elearningManager)
        val analytics = model.analytics
        presenter = CourseDetailPresenter(interactor, analytics)

        // The action button is handled by the presenter
        binding.submit.setOnClickListener { presenter?.actionButtonTapped() }

        // This runs during onCreate, before onStart attaches the view. Whatever the presenter does
        // in response must not depend on an attached view.
        if (extras.getBoolean(START_NEXT_MODULE_KEY)) {
            presenter?.actionButtonTapped()
        }
    }

    /**
     * Sets up the sub toolbar that slides in with the course title when the app bar
     * has collapsed.
     */
    private fun setUpAppBarParallax() {
        // Hiding the sub toolbar above its position
        binding.toolbarSub.post {
            // Posted so the toolbar has been measured; before layout its height is 0 and it would
            // not be moved out of view.
            binding.toolbarSub.translationY = 0F - binding.toolbarSub.height
        }
        binding.appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var scrollRange = -1
            // Tracks the current state so each crossing of the threshold starts only one
            // animation, not one per scroll event.
            var isShown = false
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The scroll range is read on the first offset callback and then kept for the life
                // of the listener, so later changes to the app bar size are not picked up.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }

                // Shows the sub toolbar once less than a third of the app bar height is left to
                // scroll. With scrollRange 600, height 900 and offset -350, 600 - 350 = 250 is
                // below 300, so it shows.
                if (scrollRange + verticalOffset < appBarLayout.height / 3) {
                    // Collapsed title text to command bar
                    if (!isShown) {
                        // Show sub command bar
                        animateToolbar(true, courseTitle)
                        isShown = true
                    }
                } else if (isShown) {
                    // Expanded title text back
                    // Hide sub command bar
                    animateToolbar(false)
                    isShown = false
                }
            }
        })
    }

    private fun animateToolbar(shown: Boolean, title: String? = null) {
        if (shown) {
            binding.toolbarSub.animate().translationY(0F).setDuration(200L).start()
        } else {
            binding.toolbarSub.animate().translationY(0F - binding.toolbarSub.height)
                .setDuration(200L).start()
        }
        // With no title given the title is cleared, so hiding the toolbar also removes the course
        // name.
        binding.toolbarSub.title = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button counts as a cancel. The result is set to RESULT_CANCELED before
        // closing, which onBackPressed does not do.
        return if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED)
            finishAndClearTransition()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        finishAndClearTransition()
    }

    private fun finishAndClearTransition() {
        finish()
        // Must be called right after finish so the slide-down animation replaces the default exit
        // animation.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_down)
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    /**
     * The view is attached in onStart and detached in onStop, so the presenter can only update the
     * UI while the activity is visible.
     */
    override fun onStart() {
        super.onStart()
        presenter?.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }

    /**
     * This function sets up the view with the given data received from the presenter.
     * @param course: the data representing the course detail view.
     */
    override fun setUpDetail(course: Course) {
        // Setting up the app bar layout header
        binding.toolbarLayout.title = null
        courseTitle = course.name
        // Finished courses never show the deadline counter, even when a deadline is set.
        setUpDeadline(!course.progress.finished, course.progress.deadline)

        // Without a header image the image view is removed entirely rather than left empty.
        if (course.headerImageURL.isNullOrEmpty()) {
            binding.visual.visibility = View.GONE
        } else {
            Glide.with(binding.visual.context)
                .load(GlideSignedUrl(course.headerImageURL))
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.visual)
        }
    }

    /**
     * This function opens a module.
     * @param moduleId: the id of the clicked module.
     * @param courseId: the id of the course containing the clicked module.
     */
    override fun openModule(moduleId: String, courseId: String) {
        startActivity(ModuleDetailActivity.newIntent(this, moduleId, courseId))
        // The new screen slides up while this one stays in place. The exit in
        // finishAndClearTransition reverses this with a slide down.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    /**
     * This function sets up the action layout that contains the action button.
     * @param visible: whether to show or hide the action layout.
     * @param text: the text to set to the action button.
     */
    override fun setUpActionButton(visible: Boolean, text: Int) {
        if (visible) {
            binding.submit.setText(text)
            showActions()
        } else {
            binding.actionLayout.visibility = View.GONE
        }
    }

    /**
     * This function show the deadline ongoing and expired counter.
     * @param showDeadline: flag to show/hide deadline counter.
     * @param deadline: deadline date of the course.
     */
    override fun setUpDeadline(showDeadline: Boolean, deadline: Date?) {
        if (showDeadline && deadline != null) {
            binding.remainingDaysLabel.text = DeadlineDateHelper.getDeadlineFormattedDate(this, Date(), deadline, true)
            // Past deadlines switch the counter to the red late style. The style is never reset
            // here, so a later call with a future deadline keeps the red look.
            if (deadline < Date()) {
                binding.countDown.background = ContextCompat.getDrawable(this, R.drawable.capsule_shape_white)
                binding.remainingDaysLabel.setTextColor(
                    ContextCompat.getColor(this, R.color.ot_red)
                )
                binding.remainingIcon.imageTintList = ContextCompat.getColorStateList(this, R.color.ot_red)
                binding.remainingIcon.setImageResource(R.drawable.ic_assignment_late)
            }
            // The counter fades in after half a second. It is made visible only when the fade
            // starts, so it cannot appear at full alpha before that.
            binding.countDown.animate().alpha(1F).setStartDelay(500L).withStartAction {
                binding.countDown.visibility = View.VISIBLE
            }.start()
        } else {
            binding.countDown.visibility = View.GONE
        }
    }

    /**
     * This function sets up the data for the view's list setting the whole list of items.
     * @param items: the list of items to show.
     */
    override fun updateView(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    /**
     * This function sets up the data for the view's list expanding a section under the given header.
     * @param items: the list of items to expand.
     * @param sectionId: the id of the section expanded.
     */
    override fun expandList(items: List<ViewItem>, sectionId: String) {
        adapter.insertAll(items, sectionId)
    }

    /**
     * This function collapses the items in the list containing the collapsing section.
     * @param items: the list of items to remove.
     */
    override fun collapseList(items: List<ViewItem>) {
        adapter.removeAll(items)
    }

    /**
     * This function slides in the actions container after a delay, then places the list above it.
     */
    private fun showActions() {
        // This check only guards against repeat calls once the layout is visible. Calls within the
        // 800 ms delay each schedule another slide-in.
        if (binding.actionLayout.visibility != View.VISIBLE) {
            binding.actionLayout.postDelayed({
                // Starts the layout off-screen by its own height so the animation slides it up
                // into place.
                binding.actionLayout.translationY = resources.getDimension(R.dimen.quiz_action_height)
                binding.actionLayout.visibility = View.VISIBLE
                val animation = ObjectAnimator.ofFloat(binding.actionLayout, "translationY", 0F)
                    .setDuration(350L)
                animation.interpolator = DecelerateInterpolator()
                animation.addListener(object : Animator.AnimatorListener {
                    // The list is constrained above the action layout only after the slide
                    // finishes, so the list is not resized while the layout is still moving in.
                    override fun onAnimationEnd(animation: Animator) {
                        val lp = binding.coordinatorView2.layoutParams as RelativeLayout.LayoutParams
                        lp.addRule(RelativeLayout.ABOVE, R.id.action_layout)
                        binding.coordinatorView2.layoutParams = lp
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
                animation.start()
            }, 800L)
        }
    }

    /**
     * This function manages the visibility of the refresh loading in the list.
     * @param refreshing: a flag to set the view state to refreshing or normal.
     */
    override fun setRefreshing(refreshing: Boolean) {
        binding.refreshLayout.isRefreshing = refreshing
    }

    override fun errorGettingDetail() {}

    override fun showCourseLocked(message: Int) {
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG)
            .show()
    }

    private fun setupTransitionAnimation() {

        val window = window
        window.sharedElementEnterTransition = ChangeBounds().setDuration(300L)
            .setInterpolator(DecelerateInterpolator())
        // The close button stays hidden during the shared-element move and fades in once the move
        // ends.
        window.sharedElementEnterTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(p0: Transition?) {
                binding.close.alpha = 0F
            }

            override fun onTransitionEnd(p0: Transition?) {
                binding.close.animate().alpha(1F).setDuration(200L).start()
            }

            override fun onTransitionCancel(p0: Transition?) {}
            override fun onTransitionResume(p0: Transition?) {}
            override fun onTransitionPause(p0: Transition?) {}
        })

        val explode = Explode()
        // The close button, status bar and navigation bar are excluded so they do not fly in with
        // the other views.
        explode.excludeTarget(R.id.close, true)
        explode.excludeTarget(android.R.id.statusBarBackground, true)
        explode.excludeTarget(android.R.id.navigationBarBackground, true)
        explode.interpolator = DecelerateInterpolator()
        explode.duration = 300L
        window.enterTransition = explode
    }

    companion object {

        private const val COURSE_INTENT_KEY = "COURSE_INTENT_KEY"
        private const val START_NEXT_MODULE_KEY = "START_NEXT_MODULE_KEY"

        /**
         * startNextModule makes the screen trigger the action button as soon as it opens.
         */
        fun newIntent(context: Context, courseId: String, startNextModule: Boolean = false): Intent {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra(COURSE_INTENT_KEY, courseId)
            intent.putExtra(START_NEXT_MODULE_KEY, startNextModule)
            return intent
        }
    }
}
