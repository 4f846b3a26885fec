/*
 * Defines the contract for the attachment preview screen. The View shows pages, thumbnails, the
 * toolbar and dialogs. The Presenter receives the files and the user's requests and tells the View
 * what to display. A presenter gets its View through attachView and releases it with detachView.
 * create passes in the files, the edit and send flags and the starting index.
 */
package com.dranotra.mobile.app.module.attachment_preview

import android.graphics.Bitmap
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.module.attachment_preview.pages.AttachmentPageFragment
import com.dranotra.mobile.app.module.attachment_preview.thumbnails.AttachmentPreviewCell
import java.io.InputStream
import java.util.ArrayList

interface AttachmentPreviewMVPInterfaces {

    interface View {
        fun addPages(pages: List<AttachmentPageFragment>)
        fun deletePage(index: Int)
        fun exit()
        /**
         * Overload of exit that hands over a list of files.
         */
        fun exit(files: List<AttachmentFile>)
        fun lastItemDeleted()
        fun openPhotoPicker(selectedGalleryItems: ArrayList<GalleryObject>)
        fun refreshToolbar()
        fun rotateImage(url: String, index: Int)
        fun saveImageToGallery(image: Bitmap)
        fun saveVideoToGallery(videoStream: InputStream)
        /**
         * Receives the previous and new page index together with the indicator text to display.
         */
        fun selectPage(oldIndex: Int, newIndex: Int, indicator: String)
        fun showActionBar(editable: Boolean, sendable: Boolean)
        fun showMaxFilesAlert()
        /**
         * action defaults to null, and implementing classes inherit this default because an
         * override cannot declare its own.
         */
        fun showFileSizeAlert(action: (() -> Unit)? = null)
        fun showIndicator(show: Boolean)
        fun toggleControls()
        fun updateIndicator(views: List<AttachmentPreviewCell>)
        fun updatePages(views: List<AttachmentPageFragment>)
        fun showPhotoSavedAlert()
        fun showSaveVideoErrorDialog()
        fun startLoadingDialog()
        fun stopLoadingDialog()
    }

    interface Presenter {
        fun addRequested()
        fun attachView(view: View)
        fun canEdit(): Boolean
        fun canSaveMedia(): Boolean
        fun closeRequested()
        /**
         * initialSelectedIndex is the position of the page to select first.
         */
        fun create(files: List<AttachmentFile>, canEdit: Boolean, sendable: Boolean, initialSelectedIndex: Int)
        fun deleteRequested()
        fun detachView()
        fun isCurrentItemPhoto(): Boolean
        fun isCurrentItemPhotoOrVideo(): Boolean
        fun isLoading(): Boolean
        fun processNewFiles(attachments: List<AttachmentFile>, filesExceedLimit: Boolean)
        fun replaceGalleryItems(attachmentFiles: ArrayList<AttachmentFile>)
        fun rotateRequested()
        fun saveMediaRequested()
        fun selectPage(position: Int)
        fun sendRequested()
    }
}
