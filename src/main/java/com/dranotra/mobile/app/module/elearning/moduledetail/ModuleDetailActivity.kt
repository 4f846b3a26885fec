/*
 * Runs an e-learning module as a horizontal pager of screens that the user moves through with the
 * next and previous buttons, while a presenter decides content, progress and answer evaluation.
 * onCreate reads the module and course ids from the launching intent, builds the presenter around
 * an interactor, and asks it to initialize. The presenter then drives the screen through the View
 * callbacks: screens, title, flow state, page changes, media and answer feedback. It is attached
 * in onStart and detached in onStop. When it reports completion, a result screen opens, and its
 * response decides whether to finish, redo the module or move on.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ElearningModuledetailActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.elearning.moduledetail.cells.ContentCell
import com.dranotra.mobile.app.module.elearning.moduleresult.ModuleResultActivity
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.video_player.YouTubeVideoActivity

class ModuleDetailActivity : BaseActivity(), ModuleDetailVIPInterfaces.View {

    companion object {

        private const val MODULE_INTENT_KEY = "MODULE_INTENT_KEY"
        private const val COURSE_INTENT_KEY = "COURSE_INTENT_KEY"
        /**
         * Result code handed back when the module is completed; it differs from RESULT_OK (-1) and
         * RESULT_CANCELED (0), so the caller can tell completion apart from a back press.
         */
        private const val RESULT_COMPLETED = 105

        /**
         * Both extras are required, because onCreate finishes at once if either key is absent.
         */
        fun newIntent(
            context: Context,
            moduleId: String,
            courseId: String
        ): Intent {
            val intent = Intent(context, ModuleDetailActivity::class.java)
            intent.putExtra(MODULE_INTENT_KEY, moduleId)
            intent.putExtra(COURSE_INTENT_KEY, courseId)
            return intent
        }
    }

    private lateinit var binding: ElearningModuledetailActivityBinding
    private lateinit var presenter: ModuleDetailVIPInterfaces.Presenter

    /**
     * The list shown by the pager: setScreens replaces its items, and updateButtonResults changes
     * one cell in place.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    private var rightAnswerSoundEffect: MediaPlayer? = null
    private var wrongAnswerSoundEffect: MediaPlayer? = null

    /**
     * Set when the result screen asks for a redo. onResume runs on return from that screen, reads
     * the flag, and clears it so the redraw happens only once.
     */
    private var shouldReset: Boolean = false

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. Only a response with success set is acted on: completed finishes the
     * module, shouldDoOver resets it, and otherwise a non-null nextModuleKey loads the next
     * module. Any other response is ignored.
     */
    private val moduleResultContract =
        registerForActivityResult(ModuleResultActivity.Contract()) { response ->
            response?.takeIf { it.success }?.apply {
                // Comparing with true treats a null completed the same as false.
                if(completed == true) {
                    setResult(RESULT_COMPLETED)
                    finishWithModalAnimation()
                } else {
                    if (shouldDoOver == true) {
                        presenter.reset()
                        shouldReset = true
                    } else {
                        nextModuleKey?.apply {
                            presenter.nextModule(this)
                        }
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checked before inflating, so returning here leaves binding and presenter uninitialized.
        if(!this.model.isValid) {
            finish()
            return
        }

        binding = ElearningModuledetailActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForToolbar(false)
        setUseBrandingForStatusBar(false)

        setSupportActionBar(binding.toolbar)

        // The return inside apply leaves onCreate. If there are no extras at all, the elvis branch
        // finishes the activity instead.
        intent?.extras?.apply {
            if(!this.containsKey(MODULE_INTENT_KEY) || !this.containsKey(COURSE_INTENT_KEY)) {
                finish()
                return
            }

            val moduleId = this.getString(MODULE_INTENT_KEY)!!
            val courseId = this.getString(COURSE_INTENT_KEY)!!

            presenter = ModuleDetailPresenter(
                ModuleDetailInteractor(
                    courseId,
                    moduleId,
                    model.userDataManager,
                    model.elearningManager
                ),
                model.eventBus
            )

            binding.recyclerView.adapter = adapter
            // The layout manager blocks user swipes, so pages change only through goto_.
            // PagerSnapHelper keeps each scroll settled on one whole page.
            binding.recyclerView.layoutManager = SwipelessLayoutManager(
                context = this@ModuleDetailActivity,
                orientation = RecyclerView.HORIZONTAL,
                reverseLayout = false
            )
            binding.recyclerView.setHasFixedSize(true)
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(binding.recyclerView)

            presenter.initialize()

            binding.nextButton.setOnClickListener {
                presenter.nextTapped()
            }
            binding.previousButton.setOnClickListener {
                presenter.previousTapped()
            }

            // MediaPlayer.create returns null when the sound cannot be prepared, which is why the
            // players are nullable and started with a safe call.
            rightAnswerSoundEffect = MediaPlayer.create(
                this@ModuleDetailActivity,
                R.raw.right_answer_sound_effect
            )
            wrongAnswerSoundEffect = MediaPlayer.create(
                this@ModuleDetailActivity,
                R.raw.wrong_answer_sound_effect
            )
        } ?: finish()
    }

    override fun onResume() {
        super.onResume()

        // The loader is hidden on every resume, including the return from a video, PDF or photo
        // screen.
        binding.loader.visibility = View.GONE
        if(shouldReset) {
            presenter.resumed()
            adapter.notifyDataSetChanged()
            shouldReset = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if(item.itemId == android.R.id.home) {
            onBackPressed()
            true
        }else super.onOptionsItemSelected(item)
    }

    /**
     * The presenter is reset before leaving, and the caller gets RESULT_CANCELED instead of the
     * completion code.
     */
    override fun onBackPressed() {
        presenter.reset()
        setResult(RESULT_CANCELED)
        finishWithModalAnimation()
    }

    /**
     * The media players hold native resources, so each one is released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        rightAnswerSoundEffect?.release()
        wrongAnswerSoundEffect?.release()
    }

    override fun setScreens(screens: List<ViewItem>) {
        adapter.replaceItems(screens)
    }

    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    /**
     * The progress bar animates from its current value to precentCompleted over 300 ms. For
     * example, going from 40 to 60 fills smoothly. On the last screen the next button reads as
     * complete. A disabled next button is tinted light gray instead of the button color.
     */
    override fun setFlowState(flow: FlowState) {
        binding.previousButton.visibility = if (flow.hasBackButton) View.VISIBLE else View.GONE

        ObjectAnimator
            .ofInt(binding.scoreProgress, "progress", flow.precentCompleted)
            .setDuration(300)
            .start()

        binding.nextButton.setText(if (!flow.isLast) R.string.elearning_modulel_continue_btn else R.string.complete_btn)

        binding.previousButton.visibility = if (flow.hasBackButton) View.VISIBLE else View.GONE

        binding.nextButton.isEnabled = flow.nextEnabled
        binding.nextButton.backgroundTintList =
            ColorStateList.valueOf(
                if (flow.nextEnabled) ColorUtil.getButtonColor()
                else ContextCompat.getColor(this, R.color.light_gray)
            )
    }

    /**
     * The animated path turns scrolling on, smooth-scrolls to the index, and turns scrolling off
     * again after 400 ms. The non-animated path jumps straight to the index.
     */
    override fun goto_(index: Int, animated: Boolean) {
        if(animated) {
            // Scrolling is only allowed while the programmatic scroll runs
            val layoutManager = binding.recyclerView.layoutManager as SwipelessLayoutManager
            layoutManager.enableScrolling = true
            binding.recyclerView.smoothScrollToPosition(index)
            // The layout manager is read again inside the delayed block, when the 400 ms have
            // passed.
            binding.recyclerView.postDelayed({
                val layoutManager =  binding.recyclerView.layoutManager as SwipelessLayoutManager
                layoutManager.enableScrolling = false
            }, 400)
        }
        else binding.recyclerView.scrollToPosition(index)
    }

    override fun showInternalVideo(sourceUrl: String) {
        startActivity(VideoViewActivity.newIntent(this, sourceUrl, 0))
        overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
    }

    override fun showYouTubeVideo(sourceUrl: String) {
        startActivity(YouTubeVideoActivity.newIntent(this, sourceUrl))
        overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
    }

    override fun tappedPdf(sourceUrl: String) {
        startActivity(Intent(Intent.ACTION_VIEW, sourceUrl.toUri()))
    }

    override fun showPhotoViewer(list: ArrayList<AttachmentFile>, pos: Int) {
        val intent = AttachmentPreviewActivity.Contract().run {
            createIntent(
                this@ModuleDetailActivity, AttachmentPreviewActivity.AttachmentPreviewConfig(
                    attachments = list,
                    pos = pos
                )
            )
        }
        startActivity(intent)
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun showLoader(show: Boolean) {
        binding.loader.isVisible = show
    }

    /**
     * Plays the success sound, tints the next button and navigation bar green, sets the feedback
     * label, then slides the panel in.
     */
    override fun showCorrectAnswerPanel() {
        rightAnswerSoundEffect?.start()

        binding.nextButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.system_green))
        window.navigationBarColor = ContextCompat.getColor(this, R.color.system_green_20)
        binding.correctAnswersLabel.text = getString(R.string.quiz_feedback_correct_label)
        binding.correctAnswersLabel.setTextColor(ContextCompat.getColor(this, R.color.system_green))
        binding.correctAnswersLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.system_green_20))
        shouldShowAnswerPanel(true)
    }

    /**
     * Mirrors the correct-answer panel, with red colors, the wrong-answer sound and the
     * wrong-answer label.
     */
    override fun showWrongAnswerPanel() {
        wrongAnswerSoundEffect?.start()

        binding.nextButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.system_red))
        window.navigationBarColor = ContextCompat.getColor(this, R.color.system_red_20)
        binding.correctAnswersLabel.text = getString(R.string.quiz_feedback_wrong_label)
        binding.correctAnswersLabel.setTextColor(ContextCompat.getColor(this, R.color.system_red))
        binding.correctAnswersLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.system_red_20))
        shouldShowAnswerPanel(true)
    }

    /**
     * Only the button tint is restored here; the navigation bar goes back to white in the end
     * action of the hide animation.
     */
    override fun hideAnswerPanel() {
        binding.nextButton.backgroundTintList = ColorStateList.valueOf(ColorUtil.getButtonColor())
        shouldShowAnswerPanel(false)
    }

    override fun setButtonEvaluation(
        contentCellId: String,
        correctAnswers: List<String>,
        wrongAnswers: List<String>?
    ) {
        adapter.updateButtonResults(
            contentCellId,
            correctAnswers,
            wrongAnswers
        )
    }

    /**
     * Showing places the panel one height below its resting spot in the start action, then slides
     * it up to 0 over 200 ms. Hiding starts at 0 and slides down by the panel height over 100 ms.
     * The end action then sets the panel to GONE and restores the white navigation bar. The target
     * offset is read from the height when animate is called.
     */
    private fun shouldShowAnswerPanel(shouldShow: Boolean) {
        binding.infoPanel.animate()
            .translationY((if(shouldShow) 0 else binding.infoPanel.height).toFloat())
            .setDuration(if(shouldShow) 200 else 100)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                if(shouldShow) {
                    binding.infoPanel.visibility = View.VISIBLE
                    binding.infoPanel.translationY = (binding.infoPanel.height).toFloat()
                } else {
                    binding.infoPanel.translationY = (0).toFloat()
                }
            }
            .withEndAction {
                if(!shouldShow) {
                    binding.infoPanel.visibility = View.GONE
                    window.navigationBarColor = ContextCompat.getColor(
                        this@ModuleDetailActivity,
                        R.color.fa_white
                    )
                }
            }
            .start()
    }

    /**
     * The transition override follows the launch, so the result screen slides up over this one.
     */
    override fun completed(moduleId: String) {
        moduleResultContract.launch(ModuleResultActivity.ModuleResultConfig(moduleId))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    /**
     * Presenter callbacks reach the activity only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    /**
     * Finds the first ContentCell whose id matches and passes it the evaluation. If no cell
     * matches, nothing changes.
     */
    private fun BasicRecyclerAdapter<ViewItem>.updateButtonResults(contentCellId: String, correctAnswers: List<String>, wrongAnswers: List<String>?) {

        val search = items.indexOfFirst {
            it is ContentCell && it.id == contentCellId
        }
        if(search == -1)
            return

        val question = items[search] as ContentCell
        question.setButtonResults(
            correctAnswers,
            wrongAnswers
        )
    }
}
