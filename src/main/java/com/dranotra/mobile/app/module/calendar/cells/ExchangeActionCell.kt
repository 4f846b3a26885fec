/*
 * The base type for exchange action rows. It only forwards the layout id to ViewItem.
 */
package com.dranotra.mobile.app.module.calendar.cells

import com.dranotra.mobile.app.common.adapter.ViewItem

abstract class ExchangeActionCell(layout: Int) : ViewItem(layout)
