/*
 * Same single-Exchange shape as ExchangeAddedEvent; only the type tells them apart.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.calendar.Exchange

class ExchangeDeletedEvent (
    val exchange: Exchange
)
