/*
 * The images handed to the photo viewer, with the selected position.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile

data class SelectedImageList(val list: List<AttachmentFile>, val pos: Int)
