/*
 * Tracks uploads in progress in an in-memory list and moves each UploadModel through its states as
 * backend results arrive. startUploadModel marks a model Loading and adds it, or replaces an equal
 * one. uploadDataChanged then records the backend object and sets ProcessingBackend, or sets
 * Error. A completed media object drops the model and deletes its cached files on disk.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.FileUtil
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import java.io.File

class UploadFilesDataManager {
    val uploadFiles: ArrayList<UploadModel> = ArrayList()

    fun getUploadModelWithId(uuidString: String): UploadModel? {
        return uploadFiles.firstOrNull { it.uuid.toString() == uuidString }
    }

    private fun addUploadModel(uploadModel: UploadModel) {
        var item: UploadModel? = null
        // Replaces the last element equal to uploadModel. set returns the old element, so item
        // stays null only when nothing matched, and then the model is appended.
        uploadFiles.withIndex().lastOrNull { it.value == uploadModel }?.let {
            item = uploadFiles.set(it.index, uploadModel)
        }
        if (item == null) {
            uploadFiles.add(uploadModel)
        }
    }

    private fun removeFilesFromCache(uploadModel: UploadModel) {
        // An upload's cached files live in a folder named by its uuid under
        // UploadService.fDirLogData.
        val fFolder =
            File(UploadService.fDirLogData + File.separator + uploadModel.uuid.toString())
        FileUtil.deleteRecursive(fFolder)
    }

    fun removeUploadModel(uploadModel: UploadModel) {
        removeFilesFromCache(uploadModel)
        uploadFiles.firstOrNull { it == uploadModel }?.let {
            uploadFiles.remove(it)
        }
    }

    fun startUploadModel(uploadModel: UploadModel) {
        uploadModel.state = UploadModel.UploadState.Loading
        this.addUploadModel(uploadModel)
    }

    fun uploadDataChanged(model: UploadModel, faObject: FAObject<*>?) {
        if (faObject != null) {
            this.uploadDataChangedWithObject(model, faObject)
        } else {
            this.uploadDataChangedWithError(model)
        }
    }

    private fun uploadDataChangedWithObject(model: UploadModel, faObject: FAObject<*>) {
        model.objectResponse = faObject

        if (faObject.isMediaCompleted) {
            this.removeUploadModel(model)
        } else {
            model.state = UploadModel.UploadState.ProcessingBackend
        }
    }

    private fun uploadDataChangedWithError(model: UploadModel) {

        model.state = UploadModel.UploadState.Error
    }
}
