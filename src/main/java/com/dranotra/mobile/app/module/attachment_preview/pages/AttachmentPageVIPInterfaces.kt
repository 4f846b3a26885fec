/*
 * Contract between the page fragment and its presenter: the presenter decides what to show, and
 * the view runs exactly one load method.
 */
package com.dranotra.mobile.app.module.attachment_preview.pages

class AttachmentPageVIPInterfaces {
    /**
     * The presenter passes only non-null URLs, replacing a missing thumbnail before it calls
     * loadVideoPreview.
     */
    interface View {
        fun loadPhoto(url: String, isLocal: Boolean)
        fun loadVideoPreview(previewUrl: String, videoUrl: String, isLocal: Boolean)
        fun loadGif(url: String)
    }

    /**
     * attachView must come before create or refreshPage for the result to reach a view.
     */
    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun create(thumbURL: String?, fileURL: String?, fileType: String, fileIsLocal: Boolean)
        fun refreshPage()
    }
}
