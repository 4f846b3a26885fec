/*
 * Builds one e-learning module section as a list row: bind inflates a child view for each
 * ModuleComponent according to its type and stacks them in the cell's container. Text is rendered
 * as markdown with tappable links, and images and video thumbnails load through Glide with signed
 * URLs. PDF, image, video and quiz taps are reported to a ContentCellDelegate. renderQuiz keeps
 * the quiz layout in a field so that setButtonResults, called later by the owner, can mark
 * answers; it has no effect until bind has rendered a quiz component.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail.cells

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.browser.customtabs.CustomTabsIntent
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.data.model.elearning.ModuleComponent
import com.dranotra.mobile.app.data.model.elearning.ModuleComponentParameterType
import com.dranotra.mobile.app.databinding.ElearningComponentImageBinding
import com.dranotra.mobile.app.databinding.ElearningComponentQuizBinding
import com.dranotra.mobile.app.databinding.ElearningComponentTextBinding
import com.dranotra.mobile.app.databinding.ElearningComponentVideoBinding
import com.dranotra.mobile.app.databinding.ElearningModuleDetailContentcellBinding
import com.dranotra.mobile.app.databinding.ElearningPdfAttachmentBinding
import com.dranotra.mobile.app.module.elearning.moduledetail.views.QuizButton
import com.dranotra.mobile.app.module.elearning.moduledetail.views.QuizButtonLayout
import com.dranotra.mobile.app.module.timeline.TextHelper
import me.saket.bettermovementmethod.BetterLinkMovementMethod

/**
 * Holds the section data and the delegate that receives every tap; id and title are not read
 * anywhere in this class.
 */
class ContentCell(val id: String, val title: String?, val components: List<ModuleComponent>, val delegate: ContentCellDelegate) : ViewItem(R.layout.elearning_module_detail_contentcell) {

    /**
     * Set by renderQuiz on each bind; when a section has several quiz components it ends up
     * pointing at the last one rendered, so setButtonResults reaches only that one.
     */
    private var quizButtonLayout: QuizButtonLayout? = null

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view, creating one only the first time
        // that view is bound.
        val binding = DataBindingUtil.findBinding<ElearningModuleDetailContentcellBinding>(view) ?:
        ElearningModuleDetailContentcellBinding.bind(view)

        val inflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Bind can run again on a recycled view, so earlier component views are removed first;
        // otherwise each rebind would append another copy of every component.
        binding.containerLayout.removeAllViews()
        for (component in components) {
            val cmpView = when (component.type) {
                ModuleComponentParameterType.TEXT -> {
                    renderText(inflater, component)
                }
                ModuleComponentParameterType.IMAGE -> {
                    renderImage(inflater, component)
                }
                ModuleComponentParameterType.PDF -> {
                    renderPDF(inflater, component)
                }
                ModuleComponentParameterType.VIDEO -> {
                    renderVideo(inflater, component)
                }
                // External videos share the video layout: both show a thumbnail and hand the
                // component id to the delegate.
                ModuleComponentParameterType.EXTERNAL_VIDEO -> {
                    renderVideo(inflater, component)
                }
                ModuleComponentParameterType.QUIZ -> {
                    renderQuiz(inflater, component)
                }
                // Unknown types produce no view and are skipped below, so they leave no gap or
                // margin.
                ModuleComponentParameterType.UNKNOWN -> null
            }
            if (cmpView != null) {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Every added component gets the same bottom margin, including the last one in the
                // section.
                params.bottomMargin = view.context.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
                binding.containerLayout.addView(cmpView, params)
            }
        }
    }

    private fun renderText(inflater: LayoutInflater, component: ModuleComponent): View {
        val cmpBinding = ElearningComponentTextBinding.inflate(inflater)

        if (component.parameters.text != null) {
            // The lambda runs when a link in the rendered markdown is tapped; links for which
            // validateURL returns null do nothing, and the rest open in a Custom Tab tinted with
            // the app's main color.
            val text = TextHelper.applyMarkdownToString(component.parameters.text!!, inflater.context) {
                val url = TextHelper.validateURL(it)
                if (url != null) {
                    val builder = CustomTabsIntent.Builder()
                    builder.setToolbarColor(ColorUtil.getMainColor())
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(inflater.context, Uri.parse(url))
                }
            }

            // Without a link movement method the TextView would show the links but never deliver
            // taps to the handler above.
            cmpBinding.academyTextComponent.movementMethod = BetterLinkMovementMethod.getInstance()
            cmpBinding.academyTextComponent.text = text
        }

        return cmpBinding.root
    }

    private fun renderPDF(inflater: LayoutInflater, component: ModuleComponent): View {
        val cmpBinding = ElearningPdfAttachmentBinding.inflate(inflater)
        // With no attachment path the row is still added, but it shows no file name and reacts to
        // no taps.
        val url = component.parameters.attachment?.path

        if (url != null) {
            cmpBinding.weekName.text = component.parameters.attachment!!.fileName
            // The whole row and the file name both send the same path, so a tap anywhere on the
            // row reaches tappedPdf.
            cmpBinding.root.setOnClickListener {
                delegate.tappedPdf(url)
            }
            cmpBinding.weekName.setOnClickListener {
                delegate.tappedPdf(url)
            }
        }

        return cmpBinding.root
    }

    private fun renderImage(inflater: LayoutInflater, component: ModuleComponent): View {
        val cmpBinding = ElearningComponentImageBinding.inflate(inflater)

        val url = component.parameters.attachment?.path
        val metaData = component.parameters.attachment?.meteData

        if (url != null) {
            cmpBinding.imageView.setOnClickListener {
                delegate.tappedImageView(url)
            }

            // Use the image's own width unless it would not fit on the screen
            if (metaData != null) {
                val pixelWidth = inflater.context.resources.displayMetrics.widthPixels
                // The metadata width is scaled by screen density; for example, width 300 at
                // density 2.0 gives 600 px, which is kept on a 1080 px wide screen but becomes
                // MATCH_PARENT on a 540 px one.
                val width = metaData.width * inflater.context.resources.displayMetrics.density
                cmpBinding.imageView.layoutParams.width =
                        if (width < pixelWidth)
                            width.toInt()
                        else
                            ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                cmpBinding.imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // A failed load shows the broken-image placeholder; the 200 ms cross-fade applies when
            // the image arrives.
            Glide.with(cmpBinding.imageView.context)
                .load(url?.let { GlideSignedUrl(it) })
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(cmpBinding.imageView)
        }

        return cmpBinding.root
    }

    private fun renderVideo(inflater: LayoutInflater, component: ModuleComponent): View {
        val cmpBinding = ElearningComponentVideoBinding.inflate(inflater)

        // Only the thumbnail path is read here; playback is left to the delegate, which receives
        // the component id rather than a URL.
        val url = component.parameters.attachment?.thumbPath

        if (url != null) {
            Glide.with(cmpBinding.thumbImageView.context)
                .load(GlideSignedUrl(url))
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(CenterCrop()))
                .into(cmpBinding.thumbImageView)

            cmpBinding.root.setOnClickListener {
                delegate.didClickVideoPlayButton(component.id)
            }
            cmpBinding.playButton.setOnClickListener {
                delegate.didClickVideoPlayButton(component.id)
            }
        }

        return cmpBinding.root
    }

    private fun renderQuiz(inflater: LayoutInflater, component: ModuleComponent) : View {
        val cmpBinding = ElearningComponentQuizBinding.inflate(inflater)
        quizButtonLayout = cmpBinding.quizButtonLayout

        // The component id is stored as the question id, so the layout passed to tappedQuestion
        // carries it.
        quizButtonLayout?.questionID = component.id
        cmpBinding.quizQuestionTextview.text = component.parameters.text

        // A null multipleChoice counts as single choice, and the multiple-choice hint is shown
        // only when the flag is true.
        quizButtonLayout?.setIsMultipleChoice(component.parameters.multipleChoice == true)
        cmpBinding.quizQuestionMultiple.visibility = if(component.parameters.multipleChoice == true) View.VISIBLE else View.GONE

        //options
        component.parameters.options?.let { answerArray ->
            quizButtonLayout?.resetButtons()
            // Existing buttons are cleared first, then one QuizButton is added per option with its
            // saved selection; the change callback passes the layout itself to the delegate.
            for (answer in answerArray) {
                val button = QuizButton(inflater.context)
                button.setUp(answer.id, answer.text, answer.selected)
                quizButtonLayout?.addView(button)
                quizButtonLayout?.setChangedCallBack {
                    delegate.tappedQuestion(it as QuizButtonLayout)
                }
            }
        }

        return cmpBinding.root
    }

    /**
     * Forwards grading to the quiz layout kept from the last bind and does nothing if no quiz has
     * been rendered; wrongOptionIds may be null.
     */
    fun setButtonResults(correctOptionIds: List<String>, wrongOptionIds: List<String>?) {
        quizButtonLayout?.setButtonResults(correctOptionIds, wrongOptionIds)
    }

}
