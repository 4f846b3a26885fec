/*
 * Holds one DocumentViewModel, the same shape as DocumentOpenedEvent, told apart only by type.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.documents.DocumentViewModel

class DocumentUpdateEvent(
    val documentViewModel: DocumentViewModel
)
