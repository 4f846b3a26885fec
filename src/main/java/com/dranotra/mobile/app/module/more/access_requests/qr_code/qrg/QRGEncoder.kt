/*
 * Turns a text string into a black-and-white QR bitmap. The constructor checks the type once and
 * keeps the text, and getBitmap encodes it with ZXing as UTF-8, then copies each cell of the bit
 * matrix into one ARGB pixel.
 */
package com.dranotra.mobile.app.module.more.access_requests.qr_code.qrg

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

/**
 * Renders [data] as a square QR code of [dimension] pixels. Only the text type is supported; the
 * bundle carries the fields of the other types and is not read for text.
 */
class QRGEncoder(data: String, bundle: Bundle?, type: String, private val dimension: Int) {

    /**
     * The type is checked at construction, so an unsupported type fails before any encoding is
     * tried.
     */
    private val contents: String = when (type) {
        TEXT_TYPE -> data
        else -> throw IllegalArgumentException("Unsupported QR code type: $type")
    }

    /**
     * A dimension smaller than the code itself (for example 0 before layout) gives the smallest
     * bitmap that holds every module.
     */
    @Throws(WriterException::class)
    fun getBitmap(): Bitmap {
        val matrix = MultiFormatWriter().encode(
            contents, BarcodeFormat.QR_CODE, dimension, dimension,
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")
        )
        // The bitmap size is taken from the matrix, not from dimension, since the two can differ.
        val width = matrix.width
        // Pixels are filled row by row: index i maps to column i % width and row i / width, so
        // with width 25, index 27 is the cell at (2, 1).
        val pixels = IntArray(width * matrix.height) { index ->
            if (matrix.get(index % width, index / width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    private companion object {
        const val TEXT_TYPE = "TEXT_TYPE"
    }
}
