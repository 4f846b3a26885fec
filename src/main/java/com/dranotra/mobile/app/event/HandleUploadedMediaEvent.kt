/*
 * Pairs an UploadModel with a nullable FAObject of any type argument, so receivers may get no
 * result.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UploadModel

class HandleUploadedMediaEvent(
    val uploadModel: UploadModel,
    val result: FAObject<*>?
)
