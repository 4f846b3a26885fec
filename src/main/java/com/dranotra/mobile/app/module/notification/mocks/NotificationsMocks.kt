/*
 * Serves canned notification responses by loading JSON assets from mockdata/user01, parsing them
 * with the app's shared Gson adapter and wrapping each result in a single-item Observable; the two
 * fetch methods differ only in which page file they read.
 */
package com.dranotra.mobile.app.module.notification.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.io.InputStream
import java.nio.charset.Charset

class NotificationsMocks {

    private val gson = NetworkClient.getGsonAdapter()

    fun fetchAllActivities(): Observable<NotificationResponse> {
        val json = getJsonFromFile(fileName = "activities_page_1.json")
        val responseType = object : TypeToken<NotificationResponse>() {}.type
        // Reading and parsing run when the method is called, not on subscription, because
        // Observable.just receives an already built value.
        return Observable.just(gson.fromJson(json, responseType))
    }

    fun fetchUnreadActivities(): Observable<NotificationResponse> {
        val json = getJsonFromFile(fileName = "activities_page_2.json")
        val responseType = object : TypeToken<NotificationResponse>() {}.type
        return Observable.just(gson.fromJson(json, responseType))
    }

    private fun getJsonFromFile(fileName: String): String {
        // AssetManager.open throws an IOException if the named file is absent from the assets.
        val asset: InputStream = Application.getApplicationResources().assets.open("mockdata/user01/$fileName")
        // The buffer is sized from available() and then filled by a single read call.
        val size: Int = asset.available()
        val buffer = ByteArray(size)
        asset.read(buffer)
        asset.close()
        return String(buffer, Charset.defaultCharset())
    }
}
