/*
 * Runs the shared boot flow for the share-to screens and turns shared content into text, document
 * or media previews for the view. startBootProcess checks connectivity and loads server info, then
 * either stops on a blocking state or chains four steps: organisations, organisation selection,
 * networks, and network details. Each request runs on subscribeOn, is delivered on observeOn, and
 * is added to disposeBag. The steps pass their progress through currentOrganisationId and
 * currentNetworkId. On the content side, validateData routes the shared map to text, document or
 * media handling, and addDocument and addAttachments build the preview cells and record the
 * matching attachment model.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.network_status.Info
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.util.NetworkHelper
import com.dranotra.mobile.app.module.app_intro.share_to.chat.ShareToChatPresenter
import com.dranotra.mobile.app.module.app_intro.share_to.timeline.ShareToTimelinePresenter
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.MediaViewModel
import com.dranotra.mobile.app.module.timeline.composer.PhotoGridViewModel

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Base presenter for the share-to screens, generic over the view type; subclasses supply
 * initialize and onSendClicked. The schedulers are constructor parameters, so other schedulers can
 * be passed in place of the new-thread and main-thread defaults.
 */
abstract class ShareToBasePresenter<V : ShareToBaseMVPInterfaces.View>(
    val model: Model,
    private val connectivityManager: ConnectivityManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ShareToBaseMVPInterfaces.Presenter<V> {

    /**
     * Set by attach and cleared by detach. Every callback reaches the view through a safe call, so
     * results that arrive while no view is attached are dropped.
     */
    var view: V? = null
    /**
     * Each network subscription started by this presenter is added here, so all of them can be
     * disposed of together.
     */
    val disposeBag: CompositeDisposable = CompositeDisposable()

    /**
     * Chosen during the organisation step or by onOrganisationChanged. fetchNetworks and
     * fetchNetworkDetails read it later, so it must be set before either runs.
     */
    private var currentOrganisationId: String? = null
    /**
     * Chosen in onNetworksFetchSuccess or requestChangeNetwork, and read by fetchNetworkDetails.
     */
    private var currentNetworkId: String? = null

    // Attachments
    var documentViewModel: AttachmentViewModel? = null
    /**
     * Set by createAttachmentPreviewCell and cleared by onNewDataReceived. containsAttachments
     * reports true whenever this field or documentViewModel is non-null.
     */
    var photoGridViewModel: PhotoGridViewModel? = null

    override fun attach(view: V) {
        this.view = view
    }

    override fun detach() {
        this.view = null
    }

    /**
     * Analytics are logged only when the runtime type is ShareToTimelinePresenter; the chat branch
     * does nothing.
     */
    override fun created() {
        // log share to opened
        when {
            this is ShareToTimelinePresenter -> { model.analytics.logOpenShareDialog(OTAnalytics.ShareToSource.Timeline) }
            this is ShareToChatPresenter -> { }
        }
    }

    final override fun containsAttachments(): Boolean {
        return photoGridViewModel != null || documentViewModel != null
    }

    /**
     * Go through boot flow.
     */
    final override fun startBootProcess() {
        // Every exit path below calls stopLoading before it shows a dialog or finishes, so the
        // spinner never stays on.
        view?.startLoading()

        // Checked before any request is built, so an offline device sees the no-internet dialog
        // without waiting for a network timeout.
        if (!NetworkHelper.isMobileOrWifiConnectivityAvailable(this.connectivityManager)) {
            view?.stopLoading()
            view?.showNoInternetDialog()
            return
        }

        // API: GetInfo
        // API: Get (Update Emoji's)
        val getInfo = model.networkClient.getInfo("https://assets.infohost.example/info.json")
        val getEmojis = model.userDataManager.fetchAndStoreAvailableEmojiReactions()

        // zip emits only after both the info request and the emoji fetch succeed. If either one
        // fails, the error handler below runs instead.
        disposeBag.add(
            Single.zip(
                getInfo,
                getEmojis,
                BiFunction { info: Info, _: List<*> -> Info(info.maintenance, info.minimumAppBuild, info.links) }
            ).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(
                { it ->
                    when {
                        it.maintenance -> {
                            view?.stopLoading()
                            view?.showMaintenanceDialog()
                        }

                        // Checked only after maintenance, so when both conditions hold the
                        // maintenance dialog wins.
                        it.minimumAppBuild.android > 1003 -> {
                            view?.stopLoading()
                            view?.showRequiresAppUpdateDialog()
                        }

                        else -> {
                            // Info is saved only when neither blocking case applies. A logged-out
                            // user then goes to login, and valid existing data skips the
                            // organisation and network requests entirely.
                            model.userDataManager.saveInfo(it)

                            // Start checking data validity
                            if (!model.userDataManager.isLoggedIn) {
                                view?.stopLoading()
                                view?.navigateToLoginScreen()
                            } else if (model.isValid()) {
                                view?.stopLoading()
                                view?.onBootFlowFinished()
                            } else {
                                fetchOrganisations()
                            }
                        }
                    }
                }, {
                    // Any failure in the info or emoji request ends the flow here and is also sent
                    // to the crash logger.
                    view?.stopLoading()
                    view?.showUnknownErrorAlert()
                    FACrashLogger.logException(exception = it)
                }
            )
        )
    }

    abstract override fun initialize()

    /**
     * A null or empty organisation list stops the flow with its own dialog; any other result
     * continues to organisation selection.
     */
    private fun fetchOrganisations() {
        disposeBag.add(
            // API: Organisations
            model.userDataManager.fetchOrganisations().subscribeOn(subscribeOn).observeOn(observeOn).subscribe(
                { organisations ->
                    if (organisations.isNullOrEmpty()) {
                        view?.stopLoading()
                        view?.showNoOrganisationsDialog()
                    } else {
                        onOrganisationsFetchSuccess()
                    }
                }, {
                    FACrashLogger.logException(exception = it)
                    view?.stopLoading()
                    view?.showUnknownErrorAlert()
                }
            )
        )
    }

    private fun onOrganisationsFetchSuccess() {
        // A stored non-empty id must match a fetched organisation. A null or empty id falls back
        // to the first valid organisation instead.
        val organisationId = model.commonStore.currentOrganisationId

        if (!organisationId.isNullOrEmpty()) {
            // Fetch organisation
            model.userDataManager.currentOrganisations.firstOrNull { org -> org.id == model.commonStore.currentOrganisationId }?.let {
                if (!model.userDataManager.isExpiredOrganisation(it.id)) {
                    currentOrganisationId = it.id
                } else {
                    view?.stopLoading()
                    // The boolean tells the dialog whether there is more than one organisation,
                    // which leaves another one the user could switch to.
                    view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
                    model.commonStore.clearNetwork()
                    return
                }
            } ?: run {
                // Incorrect organisation id passed along
                view?.stopLoading()
                // The boolean is true when at least one organisation exists. The stored network is
                // cleared in both failure branches of this method.
                view?.showOrganisationNotAvailableDialog(model.userDataManager.currentOrganisations.size > 0)
                model.commonStore.clearNetwork()
                return
            }
        } else {
            // Fetch first valid organisation from entire list
            if (model.userDataManager.hasNonExpiredOrganisations()) {
                // This branch runs only when hasNonExpiredOrganisations is true. The null check
                // below still guards against firstValidOrganisationId being null.
                currentOrganisationId = model.userDataManager.firstValidOrganisationId
            } else {
                view?.stopLoading()
                view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, false)
                model.commonStore.clearNetwork()
                return
            }
        }

        // Move on
        if (currentOrganisationId != null) {
            fetchNetworks()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    /**
     * Runs when the user picks an organisation. An expired one is rejected before
     * currentOrganisationId changes, so the previous selection is kept.
     */
    override fun onOrganisationChanged(organisationId: String) {
        view?.startLoading()

        if (model.userDataManager.isExpiredOrganisation(organisationId)) {
            view?.stopLoading()
            view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
            return
        }

        currentOrganisationId = organisationId
        fetchNetworks()
    }

    /**
     * Uses currentOrganisationId as it was set by onOrganisationsFetchSuccess or
     * onOrganisationChanged.
     */
    private fun fetchNetworks() {
        disposeBag.add(
            // API: Networks
            model.userDataManager.fetchNetworks(currentOrganisationId).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(
                { networks ->
                    if (networks.isNullOrEmpty()) {
                        // With more than one organisation, the dialog can offer switching to
                        // another one.
                        val hasValidOrganisation = model.userDataManager.currentOrganisations.size > 1

                        view?.stopLoading()
                        view?.showNoNetworksAvailableDialog(hasValidOrganisation)
                    } else {
                        onNetworksFetchSuccess()
                    }
                }, {
                    FACrashLogger.logException(exception = it)
                    view?.stopLoading()
                    view?.showUnknownErrorAlert()
                }
            )
        )
    }

    /**
     * Same pattern as the organisation step: a stored network id must match a fetched network, and
     * otherwise the first valid network is used.
     */
    private fun onNetworksFetchSuccess() {
        val networkId = model.commonStore.currentNetworkId

        if (!networkId.isNullOrEmpty()) {
            // Fetch network
            model.userDataManager.currentNetworks.firstOrNull { org -> org.id == model.commonStore.currentNetworkId }?.let {
                currentNetworkId = it.id
            } ?: run {
                // Incorrect network id passed along
                view?.stopLoading()
                // Unlike the organisation step, this path leaves the stored network in place.
                view?.showNetworkNotAvailableDialog(model.userDataManager.currentNetworks.size > 0)
                return
            }
        } else {
            // Fetch first valid network from entire list
            currentNetworkId = model.userDataManager.firstValidNetworkId
        }

        // Move on
        if (!currentNetworkId.isNullOrEmpty()) {
            fetchNetworkDetails()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    /**
     * Only opens the selector. The actual switch arrives later through onOrganisationChanged.
     */
    final override fun requestChangeOrganisation() {
        view?.showOrganisationSelectorDialog(model.commonStore.currentOrganisationId, model.userDataManager.currentOrganisations)
    }

    final override fun requestChangeNetwork() {
        // Ignores the stored network id and always takes the first valid network of the current
        // list.
        currentNetworkId = model.userDataManager.firstValidNetworkId

        if (!currentNetworkId.isNullOrEmpty()) {
            fetchNetworkDetails()
        } else {
            view?.stopLoading()
            view?.showUnknownErrorAlert()
        }
    }

    /**
     * This is the last boot step. It stores the fetched network and, when found, the organisation
     * for currentOrganisationId, then reports the flow as finished.
     */
    private fun fetchNetworkDetails() {
        disposeBag.add(
            // API: Network Details
            model.userDataManager.fetchNetworkDetails(currentNetworkId).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(
                { network ->
                    model.userDataManager.storeCurrentNetwork(network)

                    // If no organisation matches currentOrganisationId, no organisation is stored,
                    // but the flow still finishes.
                    model.userDataManager.getOrganisationById(currentOrganisationId)?.let {
                        model.userDataManager.storeCurrentOrganisation(it)
                    }

                    // Move on
                    view?.stopLoading()
                    view?.onBootFlowFinished()
                }, {
                    view?.stopLoading()
                    view?.showUnknownErrorAlert()
                }
            )
        )
    }

    /**
     * Drops both attachment models, so containsAttachments returns false afterwards. It then
     * resets the preview and puts an empty text cell in place.
     */
    final override fun onNewDataReceived() {
        photoGridViewModel = null
        documentViewModel = null

        view?.clearMediaPreviewCell()
        val textCell = createTextCell()
        view?.updateTextInputViewItem(textCell)
    }

    /**
     * The map is keyed by MIME type, and each value holds the shared items of that type. Checks
     * run in order: empty map, single text, unsupported types, documents only, media only. The
     * first check that applies returns.
     */
    final override fun validateData(map: HashMap<String, List<*>>) {
        val basicMimeTypes = mutableListOf("image/*", "video/*")
        val exhaustiveMimeTypes = FileSelectionHelper.mimeTypesAll.toList()

        val allowedMediaMimeTypesList = FileSelectionHelper.mimeTypesImageVideo.toList()
        val allowedDocumentMimeTypesList = FileSelectionHelper.mimeTypesAll.filter { it !in FileSelectionHelper.mimeTypesImageVideo }

        // An empty map cannot be routed to any handler, so it is shown as an unknown error.
        if (map.size == 0) {
            view?.showUnknownErrorAlert()
            return
        }

        // This applies only for exactly one key, "text/plain", holding exactly one item. That item
        // is cast to String, and two text items fall through to the MIME checks instead.
        if (map.size == 1 && map.keys.first() == "text/plain" && map[map.keys.first()]?.size == 1) {
            // Only one plain-text item was shared.
            val text = map[map.keys.first()]!![0] as String
            val textCell = createTextCell(text = text)
            view?.updateTextInputViewItem(textCell)
            return
        }

        if (!(exhaustiveMimeTypes.containsAll(map.keys) || basicMimeTypes.containsAll(map.keys))) {
            view?.showFilesUnsupportedError()
            return
        }

        // This branch runs when every key is a non-image, non-video supported type. Only the first
        // item of the first key is used.
        if (allowedDocumentMimeTypesList.containsAll(map.keys)) {
            // Shared: supported documents.
            val mimeType = map.keys.first()
            val document = map[mimeType]?.get(0)
            if (document != null) {
                // With two documents, or two document types, the error is shown, but
                // onDocumentSelected still receives the first document.
                if (!(map.keys.size == 1 && map[mimeType]?.size == 1)) {
                    // Only one document can be shared at a time.
                    view?.showTooManyDocumentsError()
                }

                view?.onDocumentSelected(document as Uri)
            } else {
                view?.showUnknownErrorAlert()
            }
            return
        }

        // Reaching this point with keys outside the media lists means documents were mixed with
        // images or videos.
        if (!(allowedMediaMimeTypesList.containsAll(map.keys) || basicMimeTypes.containsAll(map.keys))) {
            view?.showMediaCombinedError()
            return
        }

        // Shared: supported images and videos, at most 10 are passed on.
        if (map.flatMap { it.value }.size > 10) {
            view?.showTooManyAttachmentsError()
        }

        // For example, 12 shared images show the too-many error above, and the first 10, in map
        // iteration order, are still passed on as Uris.
        val attachments = map.flatMap { it.value }.take(10)
        view?.onAttachmentsSelected(attachments.map { it as Uri }.toMutableList())
    }

    /**
     * The actions read the view field each time they fire, so focus and text events go to
     * whichever view is attached at that moment.
     */
    fun createTextCell(text: String? = null): TextInputCell {
        return TextInputCell(
            text = text,
            actions = object : TextInputCell.TextInputCellActions {
                override fun onFieldFocused() {
                    view?.onFieldFocused()
                }

                override fun onFieldLostFocus() {
                    view?.onFieldLostFocus()
                }

                override fun onTextChanged() {
                    view?.onTextChanged()
                }
            }
        )
    }

    abstract override fun onSendClicked(message: String)

    /**
     * A size of zero or less is rejected before any model is built, and nothing is stored in that
     * case.
     */
    final override fun addDocument(path: String, name: String, size: Long, extension: String?) {
        if (size <= 0) {
            view?.showEmptyDocumentAlert()
            return
        }

        val documentViewModel = AttachmentViewModel()
        documentViewModel.fileUrl = path
        documentViewModel.fileName = name

        // Document size
        fun calculateFileSize(sizeInBytes: Long): String {
            // These are binary units, and the comparisons are strict. For example, 1048576 bytes
            // is not greater than mb, so it shows as "1024.0 KB". 2621440 bytes shows as "2.5 MB".
            val gb = 1024.0 * 1024.0 * 1024.0
            val mb = 1024.0 * 1024.0
            val kb = 1024.0

            // BigDecimal keeps the exact double value, and HALF_EVEN rounds ties to the even
            // digit. So 256 bytes gives 0.25, which shows as "0.2 KB".
            return if (sizeInBytes > gb) {
                val trimmedValue = sizeInBytes / gb
                val temValue = BigDecimal(trimmedValue).setScale(1, RoundingMode.HALF_EVEN)
                "$temValue GB"
            } else if (sizeInBytes > mb) {
                val trimmedValue = sizeInBytes / mb
                val temValue = BigDecimal(trimmedValue).setScale(1, RoundingMode.HALF_EVEN)
                "$temValue MB"
            } else {
                val trimmedValue = sizeInBytes / kb
                val temValue = BigDecimal(trimmedValue).setScale(1, RoundingMode.HALF_EVEN)
                "$temValue KB"
            }
        }

        documentViewModel.fileSize = calculateFileSize(size)

        // Document type
        val fileType = when (extension) {
            "pdf" -> FileType.Pdf
            "png", "jpg", "jpeg", "gif", "svg" -> FileType.Image
            "txt" -> FileType.Document
            "doc", "docx", "docm", "dotx", "dotm", "csv", "pages" -> FileType.Document
            "ppt", "pptx", "ppsx", "pptm", "pps", "potx", "potm", "odp", "key" -> FileType.Presentation
            "xls", "xlsx", "xltx", "xltm", "xlsm", "ods", "numbers" -> FileType.Spreadsheet
            "mp4", "mkv", "mov", "avi", "mts", "m2ts", "ts", "qt", "3gp" -> FileType.Video
            "mp3", "wav", "aac", "mpeg3", "mpeg" -> FileType.Audio
            else -> FileType.Unknown
        }
        // The match is case-sensitive and exact. "PDF" or a null extension maps to
        // FileType.Unknown.
        documentViewModel.fileType = fileType

        // createDocumentPreviewCell also stores the model in documentViewModel, which is what
        // containsAttachments checks.
        view?.updateMediaPreviewCell(createDocumentPreviewCell(documentViewModel))
    }

    /**
     * Files over 500000000 bytes and empty files are dropped with an error each. The error can be
     * shown once per offending file, and files with negative sizes are dropped silently.
     */
    final override fun addAttachments(fileList: List<FileSelectionHelper.FileReturnObject>, containerWidth: Int) {
        val mediaContent = fileList
            .filter {
                when {
                    (it.size > 500000000) -> {
                        // Because of this size cap, the size.toInt() below never overflows for the
                        // files that remain.
                        view?.showSomeFilesExceedMaxSizeError()
                        false
                    }

                    (it.size == 0L) -> {
                        // shouldShowEmptyDocumentError
                        view?.showEmptyDocumentAlert()
                        false
                    }

                    else -> it.size > 0
                }
            }
            .map {
                // The same local path serves as both the thumbnail and the media URL.
                MediaViewModel(
                    thumbnail = it.path,
                    mediaURL = it.path,
                    isVideo = when (it.extension) {
                        "gif", "jpg", "jpeg", "png", "svg" -> false
                        "mp4", "mkv", "3gp", "mov", "avi", "mts", "m2ts", "ts", "qt" -> true
                        else -> {
                            // This is a non-local return from addAttachments itself. One
                            // unsupported extension cancels the whole batch, and no preview is
                            // updated.
                            view?.showFilesUnsupportedError()
                            return
                        }
                    },
                    isLocal = true,
                    fileSize = it.size.toInt(),
                    width = it.width,
                    height = it.height
                )
            }

        val attachments: List<MediaViewModel> = mediaContent

        // createAttachmentPreviewCell replaces photoGridViewModel with the new list, so an earlier
        // selection is not kept.
        view?.updateMediaPreviewCell(createAttachmentPreviewCell(attachments, containerWidth))
    }

    /**
     * Records the model so that containsAttachments and later sending can see the document.
     */
    private fun createDocumentPreviewCell(documentViewModel: AttachmentViewModel): DocumentPreviewCell {
        documentViewModel.let {
            this.documentViewModel = it
        }

        return DocumentPreviewCell(documentViewModel)
    }

    /**
     * The field is assigned on the line above, so the non-null assertion cannot fail.
     */
    private fun createAttachmentPreviewCell(mediaList: List<MediaViewModel>, containerWidth: Int): AttachmentPreviewCell {
        this.photoGridViewModel = PhotoGridViewModel(mediaList)

        return AttachmentPreviewCell(this.photoGridViewModel!!, containerWidth)
    }

    /**
     * Each colour set on the organisation's theme is applied with a separate call that passes only
     * that one colour. Null colours are skipped.
     */
    fun updateBrandThemeColors(selectedOrganisation: Organisation) {
        selectedOrganisation.theme.mainColor?.let {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // nothing here catches it.
            val color: Int = Color.parseColor(it)
            ColorUtil.setTemporaryBrandColors(color)
        }

        selectedOrganisation.theme.buttonColor?.let {
            val color: Int = Color.parseColor(it)
            ColorUtil.setTemporaryBrandColors(buttonColor = color)
        }

        selectedOrganisation.theme.linkColor?.let {
            val color: Int = Color.parseColor(it)
            ColorUtil.setTemporaryBrandColors(linkColor = color)
        }
    }
}
