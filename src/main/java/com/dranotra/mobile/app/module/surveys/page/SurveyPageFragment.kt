/*
 * Shows one survey screen as a vertical list of cells supplied by a presenter. The presenter is
 * built in onAttach, bound to this fragment as its view, and told the screen id from the arguments
 * in onViewCreated; it then pushes cells through setupCells and asks for keyboard changes or for
 * images, PDFs and videos to be opened in other activities. A tap on empty list space closes the
 * keyboard and clears input focus, and a keyboard close also brings back the host's bottom action
 * bar and scrolls to the last cell.
 */
package com.dranotra.mobile.app.module.surveys.page

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentSurveyPageBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.video_player.YouTubeVideoActivity

/**
 * Fragment which can represent each content screen
 */
class SurveyPageFragment : FAFragment(), SurveyMVPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {

    /**
     * Held only between onCreateView and onDestroyView; every use goes through a safe call, so
     * calls made outside that window do nothing.
     */
    private var binding: FragmentSurveyPageBinding? = null
    private var presenter: SurveyMVPInterfaces.Presenter? = null

    /**
     * Created with the fragment, so cells the presenter sends before the list is wired up are kept
     * and shown once the adapter is attached.
     */
    private var adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSurveyPageBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Because let is inline, this return leaves onViewCreated itself, so without a screen
            // id the keyboard listener and the list setup are skipped as well.
            val screenId = it.getString(ARGS_SCREEN_ID) ?: return
            // The presenter already exists here, since onAttach runs before the view is created.
            presenter?.created(screenId)
        }

        // Setup keyboard listener
        attachKeyboardListener(this)

        // Setup the adapter
        binding?.surveyList?.layoutManager = LinearLayoutManager(binding?.surveyList?.context, LinearLayoutManager.VERTICAL, false)
        binding?.surveyList?.adapter = adapter
        binding?.surveyList?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Only the finger lift is judged, so scrolls and presses pass through untouched.
                if (e.action != MotionEvent.ACTION_UP) return false

                val clickedChild = rv.findChildViewUnder(e.x, e.y)
                // A lift over empty space, with no row under it, is consumed to dismiss the
                // keyboard and clear input focus; a lift over a row returns false so the row
                // handles it as usual.
                val consumeEvent = clickedChild == null

                if (consumeEvent) {
                    showKeyboard(false)
                    adapter.clearFocusOnAllInputViews()
                }

                return consumeEvent
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    /**
     * A fresh presenter is built from the model's survey data manager and event bus on every
     * attach and is detached again in onDetach.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        val dataManager = model.surveyDataManager
        val eventBus = model.eventBus
        presenter = SurveyPagePresenter(dataManager, eventBus)
        presenter?.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
    }

    override fun setupCells(cells: List<ViewItem>) {
        adapter.replaceItems(cells)
    }

    override fun openImage(attachmentFile: AttachmentFile) {
        context?.let {
            val config = AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(attachmentFile))
            it.startActivity(AttachmentPreviewActivity.Contract().createIntent(it, config))
            // Sets the slide-up entry animation for the preview that was just started, and only
            // when the fragment is still attached to a context.
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun openPdf(path: String) {
        context?.let {
            // Hands the parsed path to the system as a view intent, so whichever installed app
            // handles that URI opens it.
            it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(path)))
        }
    }

    override fun openYouTubeVideo(videoId: String) {
        context?.let {
            it.startActivity(YouTubeVideoActivity.newIntent(it, videoId))
            activity?.overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
        }
    }

    override fun openVideo(path: String) {
        context?.let {
            it.startActivity(VideoViewActivity.newIntent(it, path, 0L))
            activity?.overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
        }
    }

    override fun showKeyboard(shouldShow: Boolean) {
        if (shouldShow) {
            openKeyboard()
        } else {
            // Focus moves to the main layout before the keyboard is dismissed, so the input field
            // loses focus along with it.
            binding?.mainLayout?.requestFocus()
            dismissKeyboard()
        }
    }

    // region On Keyboard State Change Listener Implementation
    override fun onKeyboardOpened() {
        (activity as? SurveyDetailActivity)?.showBottomActionBar(false)
    }

    /**
     * The bottom action bar is toggled only when the host is a SurveyDetailActivity; any other
     * host just gets the focus clearing and scrolling.
     */
    override fun onKeyboardClosed() {
        (activity as? SurveyDetailActivity)?.showBottomActionBar(true)
        adapter.clearFocusOnAllInputViews()

        // Scrolls to the last cell, for example position 3 when there are 4 items; an empty list
        // is skipped so no scroll to position -1 happens.
        val itemCount = adapter.itemCount
        if (itemCount > 0) {
            binding?.surveyList?.scrollToPosition(itemCount -1)
        }
    }
    // endregion

    companion object {
        private const val ARGS_SCREEN_ID = "ARGS_SCREEN_ID"

        /**
         * Stores the screen id under ARGS_SCREEN_ID, which onViewCreated reads back before it
         * calls the presenter.
         */
        fun newInstance(screenId: String) = SurveyPageFragment().apply {
            arguments = Bundle().also {
                it.putString(ARGS_SCREEN_ID, screenId)
            }
        }
    }
}
