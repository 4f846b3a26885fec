/*
 * Turns a Document into display-ready fields: name, file type, long and short dates, a date-label
 * resource, access networks and functions, and a size text in KB, MB or GB. A second constructor
 * builds a folder entry for a user's personal root and leaves id, name, dates and size at their
 * defaults. Every property has a private setter, so only the constructors assign it.
 */
package com.dranotra.mobile.app.module.documents

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.documents.Document
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.timeline.composer.FileType
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

class DocumentViewModel : Serializable {

	var id = ""
		private set

	var name: String? = ""
		private set

	var updatedDisplayDate: String? = ""
		private set

	var createdDisplayDate: String? = ""
		private set

	var cellDisplayDate: String? = ""
		private set

	var communities: List<Network> = emptyList()
		private set

	var functions: List<Function> = emptyList()
		private set

	var fileSize = ""
		private set

	var attachment: Attachment? = null
		private set

	var fileType: FileType? = null
		private set

	var isFolder = false
		private set

	var isFavorite = false
		private set

	/**
	 * Stays 0 when the personal-root constructor is used, because only the Document constructor
	 * picks a label.
	 */
	var displayNameRes = 0 // ID of the string resource that provides the date label.
		private set

	var owner: User? = null
		private set

	var isPersonalDocument = false
		private set

	var isPersonalDocumentRoot = false
		private set

	constructor(document: Document) {
		id = document.id
		attachment = document.attachment
		// Null whenever the document has no attachment.
		fileType = document.attachment?.let { FileType.fromString(it.file_type) }
		isFolder = document.isFolder
		name = document.name ?: ""
		isFavorite = document.isFavorite

		// Determine the string resource ID with the desired display name.
		displayNameRes = if (document.updatedAt != null) R.string.modified_label else R.string.created_label

		// Convert the updatedAt and/or createdAt dates to properly formatted display dates.
		updatedDisplayDate = DateHelper.getLongDocumentFormattedDate(document.updatedAt ?: document.createdAt)
		// Unlike the updated and cell dates, which fall back to createdAt when updatedAt is null,
		// this one always uses the creation date.
		createdDisplayDate = DateHelper.getLongDocumentFormattedDate(document.createdAt)
		cellDisplayDate = DateHelper.getShortDocumentFormattedDate(document.updatedAt ?: document.createdAt)

		owner = document.owner
		communities = document.accessSettings.networks
		functions = document.accessSettings.functions

		// Determine the display text for the file size.
		fileSize = document.attachment?.file_size?.let {
			// Thresholds are strict and use binary units, so 1,572,864 bytes gives 1.5 MB, while
			// exactly 1,048,576 bytes falls through to KB as 1024.0 KB. A missing size yields an
			// empty string.
			val fileSize = it.toDouble()

			// Compute the display size.
			when {
				fileSize > (1024 * 1024 * 1024) -> BigDecimal(fileSize / (1024 * 1024 * 1024)).setScale(1, RoundingMode.HALF_EVEN).toString() + " GB"
				fileSize > (1024 * 1024) -> BigDecimal(fileSize / (1024 * 1024)).setScale(1, RoundingMode.HALF_EVEN).toString() + " MB"
				else -> BigDecimal(fileSize / (1024)).setScale(1, RoundingMode.HALF_EVEN).toString() + " KB"
			}
		} ?: ""

		// If the personalRootUserId field is not null, this must be a personal document/folder.
		isPersonalDocument = document.personalRootUserId != null

	}

	/**
	 * Only these four fields are set; the rest keep their declared defaults.
	 */
	constructor(owner: User) {
		isFolder = true
		this.owner = owner
		isPersonalDocumentRoot = true
		isPersonalDocument = true
	}
}
