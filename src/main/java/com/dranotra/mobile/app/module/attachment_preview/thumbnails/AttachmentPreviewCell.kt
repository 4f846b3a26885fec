/*
 * Binds a small attachment thumbnail cell and loads its preview image with Glide. On each bind it
 * takes or creates the view's data binding, sends clicks to action, applies the selection overlay
 * and then loads the preview. The image source depends on fileType and isLocal. Local photos and
 * videos get a signature built from the file's modification time, and remote ones are wrapped in
 * GlideSignedUrl. setHighlighted and refreshCellPreview can be called again after bind; before the
 * first bind, binding is null and both do nothing.
 */
package com.dranotra.mobile.app.module.attachment_preview.thumbnails

import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.CellAttachmentSmallPreviewBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import java.io.File

class AttachmentPreviewCell(private val thumbPath: String?, private val filePath: String?, private val fileType: String?, var isLocal: Boolean, var selected: Boolean = false, val action: () -> Unit) :
    ViewItem(R.layout.cell_attachment_small_preview) {

    /**
     * Set in bind. loadPreview only reads it inside binding?.let, and binding is only set by bind,
     * so it is never read before it is assigned.
     */
    private lateinit var glide: RequestManager
    private var binding: CellAttachmentSmallPreviewBinding? = null

    override fun bind(view: View) {
        // A recycled view may already carry a binding, so it is reused rather than inflated again.
        binding = DataBindingUtil.findBinding(view)
            ?: CellAttachmentSmallPreviewBinding.bind(view)

        with(view) {
            setOnClickListener { action() }
        }

        // Runs on every bind because a recycled view keeps the overlay visibility from its
        // previous item.
        setHighlighted(selected)

        glide = Glide.with(view.context)

        loadPreview()
    }

    /**
     * Exactly one of the two foreground overlays is visible after this call.
     */
    fun setHighlighted(selected: Boolean) {
        binding?.let { view ->
            if (selected) {
                view.nonSelectedForeground.visibility = View.GONE
                view.selectedForeground.visibility = View.VISIBLE
            } else {
                view.nonSelectedForeground.visibility = View.VISIBLE
                view.selectedForeground.visibility = View.GONE
            }
        }
    }

    fun refreshCellPreview() {
        loadPreview()
    }

    private fun loadPreview() {
        // With no filePath the image view is left untouched, for every file type.
        if (filePath == null) return

        // Load cell preview
        binding?.let { view ->

            view.thumbnailPreview?.let { img ->
                if (fileType == AttachmentFile.AttachmentFileType.VIDEO.toString()) {

                    // A video shows its thumbnail when there is one and otherwise falls back to
                    // the file itself.
                    val realThumbPath = thumbPath ?: filePath

                    if (isLocal) {
                        // The signature uses the file's lastModified, so an edited file gets a new
                        // cache key and is reloaded instead of served from cache.
                        glide.load(realThumbPath)
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .error(R.drawable.broken_image_placeholder)
                            .signature(MediaStoreSignature("", File(realThumbPath).lastModified(), 0))
                            .into(img)
                    } else {
                        // Remote paths go through GlideSignedUrl rather than being passed to Glide
                        // as a plain string.
                        glide.load(GlideSignedUrl(realThumbPath))
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .error(R.drawable.broken_image_placeholder)
                            .into(img)
                    }
                } else if (fileType == AttachmentFile.AttachmentFileType.PHOTO.toString()) {

                    if (isLocal) {
                        glide.load(filePath)
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .signature(MediaStoreSignature("", File(filePath).lastModified(), 0))
                            .error(R.drawable.broken_image_placeholder)
                            .into(img)
                    } else {
                        glide.load(GlideSignedUrl(filePath))
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .error(R.drawable.broken_image_placeholder)
                            .into(img)
                    }

                } else if (fileType == AttachmentFile.AttachmentFileType.GIF.toString()) {
                    // GIFs are loaded from filePath whether or not isLocal is set, and without a
                    // signature. A fileType matching none of the three types loads nothing.
                    glide.asGif()
                        .load(filePath)
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .error(R.drawable.broken_image_placeholder)
                        .into(img)
                }
            }
        }
    }
}
