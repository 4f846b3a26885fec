// Stand-in for the Giphy UI SDK's Giphy entry point (com.giphy.sdk.ui, which the registry does not
// serve): configure gives the picker (views/GiphyDialogFragment.kt) the client of the served Giphy
// core SDK that it takes its GIFs from. A backend other than Giphy's serves them through its own
// NetworkSession.
package com.giphy.sdk.ui

import android.content.Context
import com.giphy.sdk.core.network.api.GPHApi
import com.giphy.sdk.core.network.api.GPHApiClient
import com.giphy.sdk.core.network.engine.DefaultNetworkSession
import com.giphy.sdk.core.network.engine.NetworkSession

object Giphy {
    var apiClient: GPHApi? = null
        private set

    @JvmStatic
    @JvmOverloads
    fun configure(context: Context, apiKey: String, networkSession: NetworkSession = DefaultNetworkSession()) {
        apiClient = GPHApiClient(apiKey, networkSession)
    }
}
