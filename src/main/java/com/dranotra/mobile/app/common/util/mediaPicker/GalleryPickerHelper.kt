/*
 * Reads images and, optionally, videos from the external MediaStore into GalleryObject lists, and
 * can also build a single item from a file path. loadGalleryMedia runs getGalleryStorage on a new
 * thread. That method queries images and then videos through the two getMedia overloads, filters
 * the rows, merges them and sorts the result before handing it to a GalleryCallback. The callback
 * runs on that worker thread, not on the main thread.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import java.io.File

class GalleryPickerHelper {

    companion object {
        private var instance: ArrayList<GalleryObject>? = null

        fun loadGalleryMedia(contentResolver: ContentResolver,
                             shouldFetch: Boolean = false,
                             withVideos: Boolean = true,
                             callback: GalleryCallback) {
            // Each call starts a new thread and runs a full query. Because the callback runs on
            // that thread, any UI updates must be posted to the main thread by the caller.
            Thread {
                callback.onGalleryMediaLoaded(getGalleryStorage(contentResolver, withVideos))
            }.start()
        }

        fun clearGalleryMedia() {
            instance = null
        }

        /**
         * Sorts newest first by datumText, breaking ties by filePath in descending order. For
         * example, two items with datumText 100 and paths /a and /b come out as /b, then /a.
         * Images and videos end up interleaved by this sort.
         */
        fun getGalleryStorage(contentResolver: ContentResolver, fetchVideos: Boolean = true): ArrayList<GalleryObject> {
            val media = ArrayList<GalleryObject>()
            media.addAll(getMedia(contentResolver, false))

            if (fetchVideos) {
                media.addAll(getMedia(contentResolver, true))
            }

            // Sort the media list by dateModified
            media.sortWith(compareByDescending<GalleryObject> { it.datumText }.thenByDescending { it.filePath })

            return media
        }

        private fun getMedia(contentResolver: ContentResolver, isVideo: Boolean): ArrayList<GalleryObject> {
            val (uri, projection) = if (isVideo) {
                // Video rows also request DURATION. Both projections include DATA, which the row
                // reader requires.
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI to arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION, MediaStore.Images.Media.SIZE)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI to arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE)
            }
            // DATE_MODIFIED is passed as the primary source for datumText and DATE_ADDED as the
            // fallback, through the sizeColumn and sizeColumn2 parameters.
            return getMedia(contentResolver, uri, projection, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_ADDED, isVideo = isVideo)
        }

        private fun getMedia(contentResolver: ContentResolver,
                             uri: Uri,
                             projection: Array<String>,
                             sizeColumn: String,
                             sizeColumn2: String,
                             isVideo: Boolean): ArrayList<GalleryObject> {
            val media = ArrayList<GalleryObject>()
            // Rows arrive newest-modified first. If the cursor is null, the method returns an
            // empty list.
            val cursor = contentResolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")

            cursor?.let {
                // DATA must exist, since getColumnIndexOrThrow throws when it is missing. The
                // other lookups use getColumnIndex, which returns -1 for a missing column.
                val pathColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                val groupTextNumberColumn = it.getColumnIndex(sizeColumn)
                val sizeInByteColumn = it.getColumnIndex(MediaStore.Files.FileColumns.SIZE)

                while (it.moveToNext()) {
                    val sizeInByte = it.getInt(sizeInByteColumn)
                    // Rows of 5000 bytes or less are skipped, so a 4,800-byte image never appears.
                    // Among the rows that pass, paths ending in gif are skipped as well.
                    if (sizeInByte > 5000) {
                        val filePath = it.getString(pathColumn)
                        val isGif: Boolean = filePath.endsWith("gif")

                        if (!isGif) {
                            // datumText comes from sizeColumn, then from sizeColumn2 when that is
                            // null, and finally from "0". The chosen string is then parsed as an
                            // integer.
                            var groupNumberIndex = it.getString(groupTextNumberColumn)
                            if (groupNumberIndex == null)
                                groupNumberIndex = it.getString(it.getColumnIndex(sizeColumn2))

                            if (groupNumberIndex == null)
                                groupNumberIndex = "0"

                            // Images keep an empty duration, while videos take the raw DURATION
                            // string, which may be null.
                            var duration: String? = ""

                            if (isVideo) {
                                duration = it.getString(it.getColumnIndex(MediaStore.Video.Media.DURATION))
                            }

                            val mediaObject = GalleryObject(
                                    datumText = Integer.parseInt(groupNumberIndex),
                                    sizeInByte = sizeInByte,
                                    filePath = filePath,
                                    isVideo = isVideo,
                                    durationMedia = duration
                            )
                            media.add(mediaObject)

                        }
                    }
                }
                // The cursor is closed once every row has been read.
                it.close()
            }
            return media
        }

        /**
         * Builds one item from a file on disk. datumText comes from lastModified (in milliseconds)
         * and sizeInByte from length, both narrowed to Int, while thumbnail defaults to the
         * absolute path and isVideo stays false. The callback runs synchronously on the caller's
         * thread.
         */
        fun createGalleryObject(path: String, callback: (GalleryObject) -> Unit) {
            val file = File(path)
            val datumText = file.lastModified().toInt()
            val sizeInByte = file.length().toInt()
            val filePath = file.absolutePath

            // Create a new GalleryObject instance
            val galleryObject = GalleryObject(
                    datumText = datumText,
                    sizeInByte = sizeInByte,
                    filePath = filePath
            )

            callback(galleryObject)
        }
    }

    /**
     * Receives the merged and sorted list from loadGalleryMedia, called on that method's
     * background thread.
     */
    interface GalleryCallback {
        fun onGalleryMediaLoaded(galleryItems: ArrayList<GalleryObject>)
    }
}
