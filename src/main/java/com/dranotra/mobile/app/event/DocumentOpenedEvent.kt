/*
 * Wraps one DocumentViewModel as a read-only reference for receivers.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.documents.DocumentViewModel

class DocumentOpenedEvent(
    val documentViewModel: DocumentViewModel
)
