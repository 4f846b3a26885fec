// Stand-in for the Giphy UI SDK's Giphy entry point (com.giphy.sdk.ui, which the registry does not
// serve): configure gives the picker (views/GiphyDialogFragment.kt) the client of the served Giphy
// core SDK that it takes its GIFs from. The system property GIPHY_URL_PROPERTY, when set, names the
// server that stands in for Giphy's (the stand-in backend sets it).
package com.giphy.sdk.ui

import android.content.Context
import android.net.Uri
import com.giphy.sdk.core.network.api.GPHApi
import com.giphy.sdk.core.network.api.GPHApiClient
import com.giphy.sdk.core.network.engine.DefaultNetworkSession
import com.giphy.sdk.core.network.engine.NetworkSession
import com.giphy.sdk.core.network.response.GenericResponse

object Giphy {
    const val GIPHY_URL_PROPERTY = "giphy.api.url"

    var apiClient: GPHApi? = null
        private set

    @JvmStatic
    fun configure(context: Context, apiKey: String) {
        // The context is ignored and only a core client is built, while the SDK's configure also
        // sets up Fresco image loading for its views.
        apiClient = GPHApiClient(apiKey, ServerSession(DefaultNetworkSession()))
    }

    /** Asks the server named by [GIPHY_URL_PROPERTY] when it is set, Giphy's otherwise. */
    private class ServerSession(private val session: NetworkSession) : NetworkSession {
        override fun <T : GenericResponse> queryStringConnection(
            serverUrl: Uri, path: String, method: String, responseClass: Class<T>,
            queryStrings: Map<String, String>?, headers: Map<String, String>?
        ) = session.queryStringConnection(
            System.getProperty(GIPHY_URL_PROPERTY)?.let(Uri::parse) ?: serverUrl, path, method, responseClass, queryStrings, headers
        )
    }
}
