package com.dranotra.mobile.app.module.elearning.moduleresult

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ElearningModuleresultActivityBinding

class ModuleResultActivity: BaseActivity(), ModuleResultVIPInterfaces.View {

    //region Keys
    companion object{
        private const val MODULE_INTENT_KEY = "MODULE_INTENT_KEY"
        const val NEXT_MODULE_KEY = "NEXT_MODULE_KEY"
        const val RESULT_DO_OVER = 500
        const val RESULT_COMPLETED = 501
        const val RESULT_NEXT_MODULE = 502
    }
    //endregion

    //region Contract
    class Contract: ActivityResultContract<ModuleResultConfig, ModuleResultResponse>() {
        override fun createIntent(context: Context, input: ModuleResultConfig): Intent {
            return Intent(context, ModuleResultActivity::class.java)
                .putExtra(MODULE_INTENT_KEY, input.moduleId)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ModuleResultResponse {
            return when(resultCode){
                // Any of the three custom codes counts as success; RESULT_CANCELED from the system
                // back stack or any other code maps to a failed response with all flags null.
                RESULT_DO_OVER, RESULT_COMPLETED, RESULT_NEXT_MODULE -> {
                    val doover = resultCode == RESULT_DO_OVER
                    val completed = resultCode == RESULT_COMPLETED
                    ModuleResultResponse(
                        true,
                        doover,
                        completed,
                        intent?.extras?.getString(NEXT_MODULE_KEY)
                    )
                }
                else -> {
                    ModuleResultResponse(false)
                }
            }
        }
    }
    //endregion

    //region Interface
    class ModuleResultConfig(val moduleId: String)

    class ModuleResultResponse(
        val success: Boolean,
        val shouldDoOver: Boolean? = null,
        val completed: Boolean? = null,
        val nextModuleKey: String? = null
    )
    //endregion

    //region View
    private lateinit var binding: ElearningModuleresultActivityBinding
    private var presenter: ModuleResultVIPInterfaces.Presenter? = null
    private var courseSuccessMp: MediaPlayer? = null
    private var courseFailedMp: MediaPlayer? = null
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bail out before inflating the binding; onPostCreate reads binding, so it must not run on
        // this path.
        if(model.isValid.not()){
            finish()
            return
        }

        binding = ElearningModuleresultActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUseBrandingForStatusBar(false)

        val extras = intent?.extras

        //If we have a module key
        if (extras != null && extras.containsKey(MODULE_INTENT_KEY)) {
            // The key is present, but the value may still be null, and this throws if it is.
            val moduleId = extras.getString(MODULE_INTENT_KEY)!!
            //Initialization
            val interactor = ModuleResultInteractor(moduleId, model.elearningManager)
            presenter = ModuleResultPresenter(interactor)
            binding.also { b ->
                b.submit.setOnClickListener { presenter?.submitTapped() }
                b.close.setOnClickListener { presenter?.onBackPressed() }
                b.retry.setOnClickListener { presenter?.retryTapped() }
            }
        }
        else{
            //No key, just exit
            setResult(RESULT_COMPLETED)
            finish()
        }

        // Created even when finish() was just called; onDestroy releases both players either way.
        courseSuccessMp = MediaPlayer.create(this, R.raw.course_completion)
        courseFailedMp = MediaPlayer.create(this, R.raw.course_failure)
    }

    //Sizes the progress circle relative to the screen height
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // System resources give the full physical screen height, not the window height, so
        // split-screen does not shrink the circle. For example, a 2000px screen gives a 540 x
        // 540px square.
        val height = Resources.getSystem().displayMetrics.heightPixels
        binding.progressContainer.also {
            it.layoutParams.also { params ->
                params.height = (height * 0.27f).toInt()
                params.width = params.height
            }
            it.invalidate()
        }
    }

    /**
     *  When The Activity Is Being Destroyed
     */
    override fun onDestroy() {
        super.onDestroy()
        courseSuccessMp?.release()
        courseFailedMp?.release()
    }

    /**
     * When The Activity Resumes
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the result is reloaded after returning from the background.
        presenter?.initialize()
    }

    /**
     *  When The View Starts
     */
    override fun onStart() {
        super.onStart()
        // The view is attached from onStart to onStop; presenter callbacks outside that window
        // have no view.
        presenter?.attachView(this)
    }

    /**
     *  When The Activity Stops
     */
    override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }

    /**
     *  When Back Is Pressed
     */
    override fun onBackPressed() {
        // Back is handed to the presenter instead of calling super, so the presenter decides which
        // result is set before finishing.
        presenter?.onBackPressed()
    }

    /**
     *  Binds to the view
     *
     *  @param success - Whether the quiz was successful or not
     *  @param showRetry - Whether the retry button is shown on success
     *  @param point - How many points were scored
     *  @param totalPoint - How many points could be scored in total
     *  @param requiredPoints - How many required points are needed to complete
     *  @param correctCount - How many correct answers were given, if known
     *  @param wrongCount - How many wrong answers were given, if known
     *  @param attemptsCount - How many attempts were made
     *  @param submitText - text string id for the submit button
     *  @param resultText - text string id for the result of the quiz
     *  @param resultDesc - text string id for the result description of the quiz
     *  @param icon - drawable id for the medal
     *  @param percentage - Percentage complete from the quiz
     */
    override fun bindView(
        success: Boolean,
        showRetry: Boolean,
        point: Int,
        totalPoint: Int,
        requiredPoints: Int,
        correctCount: Int?,
        wrongCount: Int?,
        attemptsCount: Int,
        @StringRes submitText: Int,
        @StringRes resultText: Int,
        @StringRes resultDesc: Int,
        @DrawableRes icon: Int,
        percentage: Int
    ) {
        binding.also {
            it.submit.setText(submitText)
            // Starts at zero so the count-up in animateText does not flash the final score first.
            it.correctAnswers.setText("0 /")
            it.totalPoints.setText(totalPoint.toString())
            it.resultTitle.setText(resultText)

            val statColor = if(success) R.color.ot_yellow else R.color.ot_red
            @ColorInt val color = ContextCompat.getColor(this, statColor)
            it.correctAnswers.setTextColor(color)
            it.arcProgress.finishedStrokeColor = color

            if(success) {
                if(showRetry) {
                    it.retry.visibility = View.VISIBLE
                }
                it.resultDescription.setText(resultDesc)

                //Play Course success
                courseSuccessMp?.start()

            } else {
                // On failure, the description string takes the required points as a format
                // argument; on success it is used without arguments.
                it.resultDescription.text = getString(resultDesc, requiredPoints)
                //Play the course failed
                courseFailedMp?.start()
            }

            it.medal.setImageResource(icon)

            // Stats show only when both counts are known; attempts alone never show the container.
            if(correctCount != null && wrongCount != null){
                it.moduleStatsContainer.visibility = View.VISIBLE
                it.correctCounter.text = correctCount.toString()
                it.wrongCounter.text = wrongCount.toString()
                it.attemptsCounter.text = attemptsCount.toString()
            }
            else{
                it.moduleStatsContainer.visibility = View.GONE
            }
        }

        //Kick off animations after a short delay
        binding.medal.postDelayed({
            animateText(point)
            animateProgress(percentage.toFloat())
            animateMedalIn()
            showActions()
        }, 500)
    }

    /**
     *  Do over is called.
     */
    override fun doOver() {
        setResult(RESULT_DO_OVER)
        finish()
    }

    /**
     *  Complete is called
     */
    override fun complete() {
        setResult(RESULT_COMPLETED)
        finish()
    }

    /**
     *  A new Module is called
     */
    override fun nextModule(id: String) {
        val result = Intent()
        result.putExtra(NEXT_MODULE_KEY, id)
        setResult(RESULT_NEXT_MODULE, result)
        finish()
    }

    /**
     *  Show the actions button
     */
    private fun showActions(){
        binding.also {
            // Keeps repeated bindView calls from sliding the actions in again once they are
            // visible.
            if(it.actionLayout.visibility != View.VISIBLE){
                it.actionLayout.postDelayed({
                    it.actionLayout.also { layout ->
                        layout.translationY = resources.getDimension(R.dimen.quiz_action_height)
                        layout.visibility = View.VISIBLE

                        ObjectAnimator.ofFloat(layout, "translationY", 0f)
                            .setDuration(500)
                            .apply {
                                interpolator = DecelerateInterpolator()
                            }
                            .start()
                    }
                }, 800)
            }
        }
    }

    //region Animations

    /**
     * Animates the text from [0 - points]
     *
     * @param value - integer value for the text, for.eg. "11"
     */
    private fun animateText(value: Int){
        ValueAnimator.ofInt(0, value).also {
            it.duration = 800
            it.addUpdateListener {anim ->
                binding.correctAnswers.text = "${anim.animatedValue} /"
            }
        }.start()
    }

    /**
     * Animates the progress bar from 0 to progress
     *
     * @param value - float value for the completion progress percentage, for.eg. 59.5f
     */
    private fun animateProgress(value: Float){
        // Reset to 0 so each bind animates from empty, even when progress was set before.
        binding.arcProgress.progress = 0f

        ObjectAnimator.ofFloat(binding.arcProgress, "progress", value)
            .also {
                it.duration = 800
                it.interpolator = DecelerateInterpolator()
            }
            .start()
    }

    /**
     * Animate the medal to zoom from scale 0.1 to scale 1
     */
    private fun animateMedalIn(){
        binding.medal.apply {
            // Scale is set before becoming visible, so the medal never shows at full size for a
            // frame.
            scaleX = 0.1f
            scaleY = 0.1f
            visibility = View.VISIBLE
        }

        val scaleX = ObjectAnimator
            .ofFloat(binding.medal, "scaleX", 1f)
            .setDuration(800)
        val scaleY = ObjectAnimator
            .ofFloat(binding.medal, "scaleY", 1f)
            .setDuration(800)

        scaleX.interpolator = DecelerateInterpolator()
        scaleY.interpolator = DecelerateInterpolator()

        AnimatorSet().also {
            it.play(scaleX).with(scaleY)
            it.start()
        }
    }

}
