/*
 * Stores one attachment's URLs, type and local flag, and picks which view method shows it. create
 * saves the values and loads at once, and refreshPage repeats that load from the saved values.
 * Calls go through a nullable view, so after detachView they do nothing.
 */
package com.dranotra.mobile.app.module.attachment_preview.pages

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile

class AttachmentPagePresenter: AttachmentPageVIPInterfaces.Presenter {
    /**
     * Every call on it uses ?., so it is fine for this to be null between detachView and the next
     * attachView.
     */
    private var view: AttachmentPageVIPInterfaces.View? = null

    /**
     * Set only by a successful create; refreshPage uses its initialization as the sign that there
     * is something to load.
     */
    private lateinit var fileURL: String
    private var thumbURL: String? = null
    private lateinit var fileType: String
    private var fileIsLocal: Boolean = false
    override fun attachView(view: AttachmentPageVIPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    /**
     * A null file URL leaves the fields unset, and then refreshPage loads nothing.
     */
    override fun create(thumbURL: String?, fileURL: String?, fileType: String, fileIsLocal: Boolean) {
        if(fileURL == null)
            return
        this.fileURL = fileURL
        this.thumbURL = thumbURL
        this.fileType = fileType
        this.fileIsLocal = fileIsLocal
        loadPreview()
    }

    override fun refreshPage() {
        if (!this::fileURL.isInitialized)
            return
        loadPreview()
    }
    private fun loadPreview(){
        // fileType is compared with the enum names as strings. A type that matches none of the
        // three branches calls no view method at all.
        when{
            fileType == AttachmentFile.AttachmentFileType.VIDEO.toString() -> {
                // without a thumbnail the video file itself is used as preview
                val thumb = thumbURL ?: fileURL
                view?.loadVideoPreview(previewUrl = thumb, videoUrl = fileURL, isLocal = fileIsLocal)
            }
            // thumbURL is used only for videos; photos and GIFs always load fileURL.
            fileType == AttachmentFile.AttachmentFileType.PHOTO.toString() -> {
                view?.loadPhoto(fileURL, isLocal = fileIsLocal)
            }

            fileType == AttachmentFile.AttachmentFileType.GIF.toString() -> {
                // fileIsLocal is not passed on for GIFs.
                view?.loadGif(fileURL)
            }
        }
    }
}
