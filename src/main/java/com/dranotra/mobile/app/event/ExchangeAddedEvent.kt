/*
 * Holds one Exchange; equality is by instance since it is not a data class.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.calendar.Exchange

class ExchangeAddedEvent(
    val exchange: Exchange
)
