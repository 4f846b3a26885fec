/*
 * Maps the server's file_type text onto a fixed set of attachment kinds, so callers can branch on
 * an enum instead of raw strings; anything not recognised falls into one fallback value.
 */
package com.dranotra.mobile.app.module.timeline.composer

/**
 * Kind of an attached file, from the server's file_type.
 */
enum class FileType {
    Gif,
    Image,
    Video,
    Document,
    Pdf,
    Presentation,
    Spreadsheet,
    Audio,
    Unknown;

    companion object {
        /**
         * A missing or unknown file_type gives Unknown.
         */
        fun fromString(type: String?): FileType {
            // Matching is exact and case-sensitive, so "Image", "pdf " and null all give Unknown.
            return when (type) {
                "gif" -> Gif
                "image" -> Image
                "video" -> Video
                "document" -> Document
                "pdf" -> Pdf
                "presentation" -> Presentation
                "spreadsheet" -> Spreadsheet
                "audio" -> Audio
                else -> Unknown
            }
        }
    }
}
