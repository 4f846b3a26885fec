/*
 * A GenericChangeGroupCell under its own type, so the adapter helpers can find the group row.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

class ChangeGroupCell constructor(
    title: Int,
    iconRes: Int? = null,
    iconUrl: String? = null,
    group: String,
    action: () -> Unit)
: GenericChangeGroupCell(
    title,
    iconRes,
    iconUrl,
    group,
    action)
