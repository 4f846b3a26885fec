/*
 * Defines the contract between the survey page screen and its presenter: the presenter pushes
 * cells, keyboard changes and attachment opening to the View, and the fragment drives the
 * Presenter through attach, detach and created.
 */
package com.dranotra.mobile.app.module.surveys.page

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile

class SurveyMVPInterfaces {

    interface View {
        fun setupCells(cells: List<ViewItem>)

        fun showKeyboard(shouldShow: Boolean)

        fun openPdf(path: String)

        fun openImage(attachmentFile: AttachmentFile)

        fun openVideo(path: String)

        fun openYouTubeVideo(videoId: String)
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun created(screenId: String)
    }
}
