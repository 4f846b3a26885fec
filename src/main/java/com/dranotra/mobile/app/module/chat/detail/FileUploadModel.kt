/*
 * Holds the path of a compressed file together with its index.
 */
package com.dranotra.mobile.app.module.chat.detail

class FileUploadModel(
    val compressedPath: String,
    val index: Int
)
