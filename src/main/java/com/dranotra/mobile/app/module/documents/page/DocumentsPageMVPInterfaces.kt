/*
 * Declares the contract between a documents page presenter and its view. The View forwards
 * lifecycle, search, scroll and menu events to the Presenter, and the Presenter drives the View
 * through loading, list, dialog, file-saving and navigation calls. attach and detach bracket the
 * time a View is linked, and the Presenter also keeps a nullable current DocumentViewModel through
 * its setter and getter.
 */
package com.dranotra.mobile.app.module.documents.page

import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.documents.cells.DocumentListItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import java.io.InputStream

interface DocumentsPageMVPInterfaces {

    interface Presenter {

        fun attach(view: View)
        fun detach()

        /* Logic */
        fun search(searchQuery: String?)
        fun refresh()
        fun scrolledToBottom()

        fun overflowMenuClicked()
        fun pageSelected()
        fun pageResumed()
        fun hostResumed()

        fun downloadMedia(documentViewModel: DocumentViewModel)
        /**
         * The setter takes null, so the stored model can be cleared, and getDocumentViewModel may
         * then return null.
         */
        fun setDocumentViewModel(documentViewModel: DocumentViewModel?)
        fun getDocumentViewModel(): DocumentViewModel?

        fun getDocumentPageFilter(): DocumentsPageFragment.DocumentPageFilter
    }

    interface View {

        /* Loading */
        fun startLoading()
        fun stopLoading()
        fun startLoadingDialog(@StringRes labelRes: Int)
        fun stopLoadingDialog()

        fun showDialog(dialog: ActionSheetDialog, label: String)

        /* List */
        fun updateListItems(viewItems: List<ViewItem>)
        /**
         * Single items are updated and removed by documentId, while appendListItem inserts at an
         * explicit list position.
         */
        fun updateListItem(documentId: String, documentViewItem: DocumentListItem)
        fun appendListItem(position: Int, documentViewItem: DocumentListItem)
        fun appendListItems(viewItems: List<ViewItem>)
        fun removeListItem(documentId: String)
        fun removeErrorView()

        fun scrollToTop()
        fun showSearchDefaultState()
        fun showInitialLoadError()

        /* List loading card */
        fun showListLoader(loadingCard: LoadingCard)
        fun hideListLoader(loadingCard: LoadingCard)

        fun showEmptyState()
        fun showSearchNotFoundError(searchQuery: String)

        fun openDocument(docName: String, docExtension: String, docStream: InputStream)
        fun downloadMediaRequested(documentViewModel: DocumentViewModel)
        fun saveImageToGallery(bitmap: Bitmap)
        fun saveVideoToGallery(videoStream: InputStream)
        fun saveDocumentToDownloads(docName: String, docMimeType: String, docStream: InputStream)

        /**
         * Only titleRes and positiveButtonRes are required. The message may come as a resource or
         * as a plain String, and the negative button is optional, with all three defaulting to
         * null.
         */
        fun showAlertDialog(@StringRes titleRes: Int, @StringRes messageRes: Int? = null, messageString: String? = null, @StringRes positiveButtonRes: Int, @StringRes negativeButtonRes: Int? = null)

        fun openDetails(documentViewModel: DocumentViewModel)
        fun openFolder(documentViewModel: DocumentViewModel)

        fun openAttachmentPreview(attachmentFile: AttachmentFile)
    }
}
