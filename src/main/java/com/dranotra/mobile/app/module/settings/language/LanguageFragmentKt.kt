/*
 * Top-level helpers that change the selection state of LanguageCell items in the fragment's
 * adapter.
 */
@file:JvmName("LanguageFragmentKt")

package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.module.settings.language.cells.LanguageCell

internal fun unselectAllLanguages(adapter: BasicRecyclerAdapter<ViewItem>) {

    adapter.items.forEach { item ->
        (item as? LanguageCell)?.select(false)
    }

}

internal fun selectItem(adapter: BasicRecyclerAdapter<ViewItem>, lang: Language) {

    // Only the first cell whose lang equals the given language is selected; with no match nothing
    // changes.
    val pos = adapter.items.indexOfFirst { it is LanguageCell && it.lang == lang }

    if (pos == -1) {
        return
    }

    (adapter.items[pos] as? LanguageCell)?.select(true)

}
