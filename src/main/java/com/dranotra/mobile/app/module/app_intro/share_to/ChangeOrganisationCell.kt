/*
 * Behaves like GenericChangeGroupCell. Its own type lets the adapter helpers replace the
 * organisation row and place the network row right after it.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

class ChangeOrganisationCell constructor(title: Int,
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
