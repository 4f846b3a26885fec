/*
 * Decodes a photo in two passes, first for its size only and then subsampled. It scales and
 * rotates the image with one Matrix and saves it as a JPEG at quality 80 under the source's name.
 * A file the decoder can't read makes the source path the result.
 */
package com.dranotra.mobile.app.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

/**
 * Scales a photo down to at most MAX_SIZE pixels on its longest side, turns it upright as its EXIF
 * orientation says, and writes it as a JPEG.
 */
object ImageCompressor {

    private const val MAX_SIZE = 1920
    private const val QUALITY = 80

    /**
     * Returns the path of the JPEG written into destDir, or srcPath when the file cannot be
     * decoded as an image, so that the original is used.
     */
    @JvmStatic
    fun compressImage(srcPath: String, destDir: String): String {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(srcPath, bounds)
        // A failed bounds decode leaves the width or height at zero or below, so the source is
        // returned untouched.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return srcPath

        // The largest power of two that keeps the longest side at or above MAX_SIZE, so decoding
        // never loads more than needed; the exact scaling follows.
        var sampleSize = 1
        // For 4000×3000, 4000/2 = 2000 ≥ 1920, so sampleSize becomes 2; then 4000/4 = 1000 < 1920
        // ends the loop. Decoding then yields 2000×1500.
        while (max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2
        }
        val decoded = BitmapFactory.decodeFile(srcPath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return srcPath

        val matrix = Matrix()
        val longest = max(decoded.width, decoded.height)
        // Continuing the example, 1920/2000 = 0.96 gives 1920×1440. Smaller images are never
        // scaled up.
        if (longest > MAX_SIZE) {
            val scale = MAX_SIZE.toFloat() / longest
            matrix.postScale(scale, scale)
        }
        // Only the three pure rotations are applied; any other orientation value leaves the
        // picture as decoded.
        when (ExifInterface(srcPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
        }
        val bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)

        // An existing file with the same name in destDir is overwritten.
        val destFile = File(destDir, File(srcPath).nameWithoutExtension + ".jpg")
        FileOutputStream(destFile).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)
        }
        // createBitmap can return decoded itself when the matrix changes nothing, so decoded is
        // recycled separately only when it is a distinct bitmap.
        if (bitmap !== decoded) decoded.recycle()
        bitmap.recycle()
        return destFile.path
    }
}
