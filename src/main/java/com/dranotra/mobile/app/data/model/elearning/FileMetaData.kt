package com.dranotra.mobile.app.data.model.elearning

/**
 * Size information of a multimedia file; width is in dp.
 */
data class FileMetaData(
    val width: Int
)
