/*
 * Gson model of where an exchange was created, as a type string with a list of ids.
 */
package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

data class ExchangeCreatedIn(
    @SerializedName("type")
    val type: String,

    @SerializedName("ids")
    val ids: List<String>
) {

    enum class CreatedInType(val value: String) {
        NETWORK("network"),
        FUNCTION("function")
    }

    /**
     * Any type other than "network" or "function" makes both checks false.
     */
    fun isCreatedInNetwork() = type == CreatedInType.NETWORK.value
    fun isCreatedInFunction() = type == CreatedInType.FUNCTION.value
}
