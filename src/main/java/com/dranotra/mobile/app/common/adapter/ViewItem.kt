/*
 * Base for adapter rows: layout resource, binder and optional id.
 */
package com.dranotra.mobile.app.common.adapter

abstract class ViewItem(val resource: Int) {
    abstract fun bind(view: android.view.View)

    open fun id(): String? = null
}
