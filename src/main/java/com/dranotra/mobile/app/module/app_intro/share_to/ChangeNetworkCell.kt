/*
 * Behaves like GenericChangeGroupCell. Its own type lets the adapter helpers insert, replace or
 * remove the network row, which sits just after the organisation row.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

class ChangeNetworkCell constructor(title: Int,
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
