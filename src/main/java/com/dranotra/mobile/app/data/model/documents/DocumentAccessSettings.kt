/*
 * Lists the networks and functions in a document's access settings, read by Gson and serialized
 * along with its Document.
 */
package com.dranotra.mobile.app.data.model.documents

import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DocumentAccessSettings(
	@SerializedName("networks") val networks: List<Network>,
	@SerializedName("functions") val functions: List<Function>
) : Serializable
