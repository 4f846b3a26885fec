package com.dranotra.mobile.app.module.main

/**
 * Tab positions in order; values are used as indexes, so reordering shifts every tab.
 */
const val INDEX_TIMELINE = 0
const val INDEX_CALENDAR = 1
const val INDEX_CHAT = 2
const val INDEX_ACADEMY = 3
const val INDEX_MORE = 4
