/*
 * Shows one attachment, either a photo, a video preview with a play button, or a GIF, as a single
 * pager page. newInstance puts the URLs, type and local flag into the arguments. onAttach creates
 * the presenter and attaches this fragment to it, and onViewCreated hands those arguments to the
 * presenter. The presenter then calls back into exactly one of the three load methods, which set
 * up touch handling and start a Glide request. The progress spinner is shown in onViewCreated, and
 * the shared request listeners hide it when the load succeeds or fails.
 */
package com.dranotra.mobile.app.module.attachment_preview.pages

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.MediaStoreSignature
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.FragmentAttachemntPreviewBinding
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import java.io.File

class AttachmentPageFragment : FAFragment(), AttachmentPageVIPInterfaces.View{

    /**
     * Argument keys are private, so newInstance is the only way to fill them in the form
     * onViewCreated reads.
     */
    companion object {
        private const val ARGS_THUMB_URL = "ARGS_THUMB_URL"
        private const val ARGS_URL = "ARGS_URL"
        private const val ARGS_TYPE = "ARGS_TYPE"
        private const val ARGS_LOCAL = "ARGS_LOCAL"
        /**
         * The type must equal one of the AttachmentFileType names the presenter compares against,
         * or nothing is loaded.
         */
        fun newInstance(thumbUrl: String?, url: String?, type: String, isLocal: Boolean, onFragmentClicked: (() -> Unit)? = null): AttachmentPageFragment {
            val args = Bundle()
            args.putString(ARGS_THUMB_URL, thumbUrl)
            args.putString(ARGS_URL, url)
            args.putString(ARGS_TYPE, type)
            args.putBoolean(ARGS_LOCAL, isLocal)
            val fragment = AttachmentPageFragment()
            fragment.arguments = args
            // The click callback is set as a field on this instance, not stored in the arguments
            // Bundle.
            fragment.onFragmentClicked = onFragmentClicked
            return fragment
        }
    }

    /**
     * Assigned in onAttach, so it exists before onViewCreated and refreshPage use it.
     */
    private lateinit var presenter: AttachmentPageVIPInterfaces.Presenter
    private lateinit var binding: FragmentAttachemntPreviewBinding
    private var onFragmentClicked: (() -> Unit)? = null
    /**
     * Assigned in onViewCreated; the load methods depend on it, so no presenter call may reach
     * them earlier.
     */
    private lateinit var glide: RequestManager
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAttachemntPreviewBinding.inflate(layoutInflater)

        return binding.root
    }

    /**
     * A new presenter is created on each attach, and it holds no file data until onViewCreated
     * calls create.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        presenter = AttachmentPagePresenter()
        presenter.attachView(this)
    }

    /**
     * Clearing the presenter's view means a later load call from it reaches nothing.
     */
    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before presenter.create, because create calls a load method straight away
        // and those methods use glide.
        glide = Glide.with(view.context)
        arguments?.let {
            // Both keys are needed. The type was put as a non-null String by newInstance, which
            // the !! relies on, while a missing local flag reads as false.
            if(it.containsKey(ARGS_URL) && it.containsKey(ARGS_TYPE)){
                presenter.create(thumbURL = it.getString(ARGS_THUMB_URL), fileURL = it.getString(ARGS_URL), fileType = it.getString(ARGS_TYPE)!!, fileIsLocal = it.getBoolean(ARGS_LOCAL))
            }
        }
        binding.previewProgress.indeterminateDrawable.setTint(ColorUtil.getMainColor())
        binding.previewProgress.visibility = View.VISIBLE
    }
    /**
     * Reloads from the values the presenter already holds;
     * AttachmentPreviewPagerAdapter.refreshPage calls this on the selected page.
     */
    fun refreshPage(){
        presenter.refreshPage()
    }
    /**
     * Hides the spinner on both outcomes. Returning false lets Glide still put the image or the
     * error placeholder into the target.
     */
    private val requestListener = object : RequestListener<Drawable>{
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.previewProgress.visibility = View.GONE
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.previewProgress.visibility = View.GONE
            return false
        }
    }

    /**
     * GIF requests are typed GifDrawable, so they need their own listener with the same spinner
     * handling.
     */
    private val gifRequestListener = object : RequestListener<GifDrawable>{
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
            binding.previewProgress.visibility = View.GONE
            return false
        }

        override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.previewProgress.visibility = View.GONE
            return false
        }
    }
    /**
     * Photos are zoomable and report taps through the image's photo-tap listener, so the root
     * view's click listener is cleared.
     */
    override fun loadPhoto(url: String, isLocal: Boolean) {
        binding.previewPlayBtn.visibility = View.GONE
        binding.previewImage.setZoomable(true)
        binding.previewImage.setOnPhotoTapListener { _, _, _ ->
            onFragmentClicked?.invoke()
        }
        view?.setOnClickListener(null)
        // File(url).lastModified() returns 0 for a missing file, so every missing local path gets
        // the same signature.
        if(isLocal){
            // the file's modification time keys the cache so edited local files are reloaded
            glide.load(url)
                .listener(requestListener)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .error(R.drawable.broken_image_placeholder)
                .signature(MediaStoreSignature("", File(url).lastModified(), 0))
                .into(binding.previewImage)
        }else{
            // Remote URLs go through GlideSignedUrl rather than a raw string, and they get no
            // modification-time signature.
            glide.load(GlideSignedUrl(url))
                .listener(requestListener)
                .fitCenter()
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.previewImage)
        }

    }

    /**
     * Zoom and photo taps are turned off here, so page taps are caught on the root view. The play
     * button opens VideoViewActivity with the video URL, not the preview URL.
     */
    override fun loadVideoPreview(previewUrl: String, videoUrl: String, isLocal: Boolean) {
        binding.previewPlayBtn.visibility = View.VISIBLE
        binding.previewPlayBtn.setOnClickListener {
            this.startActivity(VideoViewActivity.newIntent(context,videoUrl))
        }
        binding.previewImage.setZoomable(false)
        binding.previewImage.setOnPhotoTapListener(null)
        view?.setOnClickListener {
            onFragmentClicked?.invoke()
        }
        // When the presenter had no thumbnail, previewUrl is the video file itself, and its
        // modification time keys the cache.
        if(isLocal){
            glide.load(previewUrl)
                .listener(requestListener)
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .signature(MediaStoreSignature("", File(previewUrl).lastModified(), 0))
                .into(binding.previewImage)
        }else{
            glide.load(GlideSignedUrl(previewUrl))
                .listener(requestListener)
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.previewImage)
        }

    }

    /**
     * Takes no local flag: local and remote GIFs are both loaded from the plain string with no
     * signature.
     */
    override fun loadGif(url: String){
        binding.previewPlayBtn.visibility = View.GONE
        binding.previewImage.setZoomable(false)
        binding.previewImage.setOnPhotoTapListener { _, _, _ ->
            onFragmentClicked?.invoke()
        }
        view?.setOnClickListener(null)
        // asGif decodes to GifDrawable, which is why gifRequestListener is used instead of
        // requestListener.
        glide.asGif().load(url)
            .listener(gifRequestListener)
            .error(R.drawable.broken_image_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .into(binding.previewImage)
    }


}
