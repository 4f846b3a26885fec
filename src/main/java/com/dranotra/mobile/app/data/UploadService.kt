/*
 * Uploads the media and files attached to a timeline message, then posts the message with the ids
 * of the uploaded attachments. Work comes in as an intent carrying an UploadModel. Gallery
 * attachments are compressed on the worker thread, then uploaded in parallel with the other files.
 * The results are put back into their original order before postMessage sends them. The worker
 * thread waits on the uploadDone latch until onServiceStoppedWithResult counts it down, which
 * happens after the message is posted or after an upload or post fails.
 */
package com.dranotra.mobile.app.data

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.managers.UploadFilesDataManager
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.event.HandleUploadedMediaEvent
import com.iceteck.silicompressorr.SiliCompressor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID
import java.util.concurrent.CountDownLatch

class UploadService : JobIntentService() {

    private val model: Model by lazy { (application as Application).model }
    private val timelineDataManager: TimelineDataManager by lazy { model.timelineDataManager }
    private val uploadDataManager: UploadFilesDataManager by lazy { model.uploadDataManager }

    /**
     * The latch is written on the worker thread and counted down from main-thread callbacks, hence
     * volatile. It stays null until the upload branch creates one.
     */
    @Volatile
    private var uploadDone: CountDownLatch? = null

    override fun onHandleWork(intent: Intent) {
        onHandleIntent(intent)
    }

    private fun onHandleIntent(intent: Intent) {

        // A missing extra, or one of another type, ends the work with no upload and no result
        // reported.
        val uploadModel = intent.getSerializableExtra(UPLOADMODEL_KEY)

        if (uploadModel !is UploadModel) {
            return
        }

        val attachments = uploadModel.attachments
        val files = uploadModel.files

        // With nothing to upload, the message is posted at once with an empty attachment id list.
        if (attachments.size <= 0 && files.size <= 0) {
            postMessage(uploadModel)
        } else {

            val attachmentObservableList = ArrayList<Observable<Attachment>>()
            for (attachment in attachments) {
                // indexOf returns the first equal element's position, so equal attachments share
                // one index.
                val attachmentIndex = uploadModel.attachments.indexOf(attachment)
                val messageBaseUUID = uploadModel.uuid.toString()
                // Compression runs here, synchronously, before anything is subscribed, so large
                // videos delay the whole batch.
                val filePath = getCompressedPathFile(attachment, messageBaseUUID)
                // retry(3) resubscribes up to three times after an error, giving at most four
                // upload attempts per attachment.
                val mediaObservable = timelineDataManager.postMedia(
                    uploadModel.organisationId,
                    attachment,
                    filePath,
                    attachmentIndex
                )
                    .retry(3)
                    .doOnError { FACrashLogger.logException(it) }

                attachmentObservableList.add(mediaObservable)
            }

            val fileObservableList = ArrayList<Observable<Attachment>>()
            for (file in files) {
                // File indices continue after the attachments. With 2 attachments, the files get
                // indices 2, 3 and so on, so one sort orders both kinds.
                val fileIndex = uploadModel.files.indexOf(file) + attachments.size
                val fileUrl = file.fileUrl
                val fileName = file.fileName
                val uploadFile = File(fileUrl)

                val singleFile = timelineDataManager.postFile(
                    uploadModel.organisationId,
                    uploadFile,
                    fileName,
                    true,
                    fileIndex
                )
                    .retry(3)
                    .doOnError { FACrashLogger.logException(it) }

                fileObservableList.add(singleFile)
            }

            val combineList = ArrayList<Observable<Attachment>>()
            combineList.addAll(attachmentObservableList)
            combineList.addAll(fileObservableList)

            // Blocking here keeps onHandleWork from returning, and so the job from finishing,
            // while the asynchronous chain runs.
            val done = CountDownLatch(1)
            uploadDone = done
            // flatMap merges the uploads concurrently, so results arrive in completion order.
            // toList emits only once every upload has succeeded, and a single failure errors the
            // whole chain.
            Observable.fromIterable(combineList)
                .flatMap { observable -> observable }
                .toList()
                .map<Any> { result ->
                    if (result.size > 1) {
                        // Restores submission order. Completions ordered 2, 0, 1 become 0, 1, 2,
                        // so the posted ids match the order the attachments were added.
                        result.sortWith(Comparator { o1, o2 ->
                            compareValues(
                                o1.indexAttachmentArray,
                                o2.indexAttachmentArray
                            )
                        })
                    }
                    // postMessage returns Unit, which map<Any> passes on. The result callback
                    // therefore does nothing, and stopping is left to postMessage's own callbacks.
                    postMessage(uploadModel, result)
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    {
                        // Reports a null result, which also releases the waiting worker thread.
                        FACrashLogger.logException(it)
                        onServiceStoppedWithResult(uploadModel)
                    }
                )
            done.await()
        }
    }

    private fun postMessage(uploadModel: UploadModel, result: List<Attachment>? = null) {
        val identity = uploadModel.teamId
        val type = uploadModel.teamType
        val msgType = uploadModel.msgType
        val message = uploadModel.message
        val pollQuestion = uploadModel.pollQuestion
        val pollOptionValues = uploadModel.pollOptionsValues
        val dateTime = uploadModel.publishAt
        // Ids keep the sorted order of the results; a null result gives an empty list.
        val idAttachment = if (result != null) result.map { it.id } else emptyList()

        timelineDataManager.postMessage(
            uploadModel.organisationId,
            identity,
            type,
            msgType.toText(),
            message,
            idAttachment,
            pollQuestion,
            pollOptionValues,
            dateTime,
            uploadModel.isImportant,
            uploadModel.canComment,
            uploadModel.urlData
        )
            .retry(3)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A successful welcome message marks the current network as welcomed.
                    if (msgType == MessageType.WelcomeMessage) {
                        model.userDataManager.currentNetwork.setIsWelcomed(true)
                    }
                    // The posted message's data goes to the upload manager and the event bus.
                    onServiceStoppedWithResult(uploadModel, it.data)
                },
                {
                    FACrashLogger.logException(it)
                    onServiceStoppedWithResult(uploadModel)
                }
            )
    }

    /**
     * Builds a fresh random directory under a per-message folder and compresses the video or image
     * into it. The output path is cached on the gallery object, so later calls reuse it. If the
     * directory cannot be made, the uncompressed original path is returned.
     */
    private fun getCompressedPathFile(
        galleryObject: GalleryObject,
        messageBaseUUID: String
    ): String {

        val destinationPath =
            fDirLogData + File.separator + messageBaseUUID + File.separator + UUID.randomUUID()

        val file = File(destinationPath)

        var outputFile: String = galleryObject.filePath

        val filePath = galleryObject.filePath
        // mkdirs returns false for an existing directory, so isDirectory covers that case.
        if (file.mkdirs() || file.isDirectory) {
            val compressedFile = galleryObject.compressedFilePath
            //check if the file is already compressed.
            if (compressedFile == null) {
                val siliCompressor: SiliCompressor = (application as Application).model.siliCompressor
                if (galleryObject.isVideo) {
                    outputFile = siliCompressor.compressVideo(
                        filePath,
                        file.path,
                        DEFAULT_VIDEO_WIDTH,
                        DEFAULT_VIDEO_HEIGHT,
                        CHOSEN_VIDEO_BITRATE)
                } else {
                    outputFile = ImageCompressor.compressImage(filePath, file.path)
                }

                galleryObject.compressedFilePath = outputFile
            } else {
                outputFile = compressedFile
            }
        }
        return outputFile
    }

    /**
     * Reports the result of the upload, or null if an error occurred,
     * and stops this service.
     */
    fun onServiceStoppedWithResult(uploadModel: UploadModel, result: FAObject<*>? = null) {

        // The pending upload is matched by uuid. With no match, no event is posted, but the latch
        // is still released and the service stops.
        var uploadFile = uploadDataManager.uploadFiles.firstOrNull { it.uuid == uploadModel.uuid }

        if (uploadFile != null) {
            uploadDataManager.uploadDataChanged(uploadFile, result)
            model.eventBus.post(HandleUploadedMediaEvent(uploadFile, result))
        }

        // Null-safe because the no-upload path never creates a latch.
        uploadDone?.countDown()
        stopSelf()
    }

    companion object {

        private const val DEFAULT_VIDEO_HEIGHT: Int = 0
        private const val DEFAULT_VIDEO_WIDTH: Int = 0
        /**
         * Passed to compressVideo in bits per second.
         */
        private const val CHOSEN_VIDEO_BITRATE: Int = 1200000 // 1.2 Mbps

        /**
         * Resolved lazily from the Application instance on first access.
         */
        val fDirLogData: String by lazy { Application.getInstance().filesDir.absolutePath + File.separator + "Flex-Appeal" }

        val UPLOADMODEL_KEY = "UPLOADMODELKEY"
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, UploadService::class.java, 123, work)
        }
    }
}
