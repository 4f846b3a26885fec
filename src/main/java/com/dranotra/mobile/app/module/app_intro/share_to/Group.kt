/*
 * A serializable destination made of a parent type, an id, a display name, and an optional image
 * URL or image resource.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import com.dranotra.mobile.app.data.model.common.ParentType

import java.io.Serializable

class Group(
    val parentType: ParentType,
    val id: String,
    val name: String,
    val groupImg: String? = null,
    val groupImgRes: Int? = null
) : Serializable
