/*
 * Turns one DocumentViewModel into the rows of the details list and handles favouriting it. attach
 * stores the view and registers on the event bus; created builds and pushes the rows and toolbar
 * state; detach undoes both and disposes pending work. favoriteClicked sends a toggle request off
 * the main thread, swaps in the returned document, refreshes the star and broadcasts a
 * DocumentUpdateEvent. Every view call goes through a nullable reference, so calls made while
 * detached do nothing.
 */
package com.dranotra.mobile.app.module.documents.details

import androidx.annotation.DrawableRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.DocumentsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.event.DocumentUpdateEvent
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.documents.cells.DocumentGenericInfoCell
import com.dranotra.mobile.app.module.documents.cells.DocumentHeaderCell
import com.dranotra.mobile.app.module.documents.cells.DocumentPreviewCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DocumentDetailsPresenter(
    override var documentViewModel: DocumentViewModel,
    private val userDataManager: UserDataManager,
    private val documentsDataManager: DocumentsDataManager,
    private val analytics: OTAnalytics,
    private val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : DocumentDetailsMVPInterfaces.Presenter {

    /**
     * Null before attach and after detach.
     */
    private var view: DocumentDetailsMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attach(view: DocumentDetailsMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        // clear disposes the pending toggle but, unlike dispose, leaves the bag usable for later
        // additions.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        // Rows appear in insertion order: preview, Details header and name, file size for
        // non-folders, Activity header and owner, dates unless this is the personal documents
        // root, then the Access section unless it is a personal document. For the root, the name
        // row shows the personal documents label instead of a name.
        val viewItems = arrayListOf<ViewItem>()

        // Preview
        viewItems.add(DocumentPreviewCell(documentViewModel.isFolder, documentViewModel.fileType, documentViewModel.attachment, documentViewModel.isPersonalDocumentRoot))

        // Details
        viewItems.addAll(
            mutableListOf(
                DocumentHeaderCell(R.string.document_label_details),
                DocumentGenericInfoCell(
                    labelStringRes = R.string.document_label_name,
                    title = if (documentViewModel.isPersonalDocumentRoot) null else documentViewModel.name,
                    descriptionStringRes = if (documentViewModel.isPersonalDocumentRoot) R.string.personal_documents_label else null,
                    shouldFitParent = documentViewModel.isFolder
                ),
            )
        )

        if (!documentViewModel.isFolder) {
            viewItems.add(
                DocumentGenericInfoCell(
                    labelStringRes = R.string.document_label_file_size,
                    title = documentViewModel.fileSize,
                    shouldFitParent = true
                )
            )
        }

        // Activity
        viewItems.addAll(
            mutableListOf(
                DocumentHeaderCell(R.string.document_label_activity),
                DocumentGenericInfoCell(
                    labelStringRes = R.string.document_label_owner,
                    title = documentViewModel.owner?.fullName,
                    onClick = {
                        val owner = documentViewModel.owner
                        owner?.let { view?.openProfile(owner.id) }
                    }
                ),
            )
        )

        if (!documentViewModel.isPersonalDocumentRoot) {
            viewItems.addAll(
                listOf(
                    DocumentGenericInfoCell(
                        labelStringRes = R.string.document_label_last_modified,
                        title = documentViewModel.updatedDisplayDate
                    ),
                    DocumentGenericInfoCell(
                        labelStringRes = R.string.document_label_created_at,
                        title = documentViewModel.createdDisplayDate,
                        shouldFitParent = true
                    )
                )
            )
        }

        // Access
        if (!documentViewModel.isPersonalDocument) {
            // An empty list shows the matching "all" label instead of names; communities named A
            // and B show as "A, B" through joinToString's default separator.
            viewItems.addAll(
                mutableListOf(
                    DocumentHeaderCell(R.string.document_label_access),
                    DocumentGenericInfoCell(
                        labelStringRes = R.string.document_label_communities,
                        title = if (documentViewModel.communities.isNotEmpty()) documentViewModel.communities.joinToString { it.name } else null,
                        descriptionStringRes = if (documentViewModel.communities.isNotEmpty()) null else R.string.document_label_all_communities
                    ),
                    DocumentGenericInfoCell(
                        labelStringRes = R.string.document_label_functions,
                        title = if (documentViewModel.functions.isNotEmpty()) documentViewModel.functions.joinToString { it.name } else null,
                        descriptionStringRes = if (documentViewModel.functions.isNotEmpty()) null else R.string.document_label_all_functions,
                        shouldFitParent = true
                    ),
                )
            )
        }

        view?.updateList(viewItems)
        // For the root the favourite item is hidden and disabled; otherwise its icon reflects the
        // current isFavorite.
        view?.updateMenu(enabled = !documentViewModel.isPersonalDocumentRoot, getFavoriteIconDrawable(), isVisible = !documentViewModel.isPersonalDocumentRoot)

        // created and resumed both log the same view event.
        logAnalytics()
    }

    override fun resumed() {
        logAnalytics()
    }

    private fun logAnalytics() {
        with(documentViewModel) {
            // A document without an attachment logs empty strings for both file type and
            // extension.
            analytics.logViewDocumentDetails(
                isFolder = this.isFolder,
                fileType = this.attachment?.file_type.orEmpty(),
                fileExtension = this.attachment?.file_extension.orEmpty()
            )
        }
    }

    override fun favoriteClicked() {
        // Disabling the item while the request runs stops repeated taps from sending overlapping
        // toggles; the icon still shows the old state.
        view?.updateMenu(enabled = false, getFavoriteIconDrawable())
        val disposable = documentsDataManager.toggleFavoriteDocument(userDataManager.getCurrentOrganisation().id, documentViewModel.id)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe(
                {
                    // The returned document replaces the model, so the icon chosen next reflects
                    // the new isFavorite.
                    documentViewModel = DocumentViewModel(it)
                    view?.updateMenu(enabled = true, getFavoriteIconDrawable())
                    // Lets other subscribers of the bus pick up the changed document.
                    eventBus.post(DocumentUpdateEvent(documentViewModel))
                }, {
                    // On failure the model is unchanged, so the item is re-enabled with its
                    // previous icon.
                    view?.updateMenu(enabled = true, getFavoriteIconDrawable())
                }
            )
        // Kept so detach can dispose the request, after which its callbacks no longer run.
        disposeBag.add(disposable)
    }

    @DrawableRes
    private fun getFavoriteIconDrawable(): Int =
        if (documentViewModel.isFavorite) R.drawable.ic_star_white_filled else R.drawable.ic_star_white_outline
}
