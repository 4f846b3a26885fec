/*
 * Callbacks through which a content cell reports taps on PDFs, images, videos and quiz answers.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail.cells

import com.dranotra.mobile.app.module.elearning.moduledetail.views.QuizButtonLayout

interface ContentCellDelegate {
    fun tappedPdf(source: String)
    fun tappedImageView(source: String)
    fun didClickVideoPlayButton(source: String)
    fun tappedQuestion(view: QuizButtonLayout)
}
