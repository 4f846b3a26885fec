/*
 * Serves calendar event pages from JSON files bundled in the app's assets instead of the network.
 * Each page method reads a fixed file through getJsonFromFile, parses it with the shared Gson
 * adapter into an ArrayResponse, and wraps that response's data list in a Single. Reading and
 * parsing run when the method is called, before anything subscribes, so asset or parse errors are
 * thrown by the call itself rather than emitted by the Single.
 */
package com.dranotra.mobile.app.module.calendar.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import java.io.IOException
import java.nio.charset.Charset

/**
 * A class to mock requests and create models from json.
 */

class CalendarMocks {

    private val gson = NetworkClient.getGsonAdapter()

    /**
     * Get first page of mocked events
     */

    fun getCalendarPage1(): Single<List<CalendarEvent<*>>> {
        val json = getJsonFromFile("mock_calendar_page_1.json")
        // The anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson builds
        // CalendarEvent elements instead of untyped maps.
        val listType = object : TypeToken<ArrayResponse<CalendarEvent<*>>>() {}.type
        val result = gson.fromJson<ArrayResponse<CalendarEvent<*>>>(json, listType)
        return Single.just(result).map {
            @Suppress("UNCHECKED_CAST")
            it.data as List<CalendarEvent<*>>
        }
    }

    /**
     * Get second page of mocked events
     */

    fun getCalendarPage2(): Single<List<CalendarEvent<*>>> {
        val json = getJsonFromFile("mock_calendar_page_2.json")
        val listType = object : TypeToken<ArrayResponse<CalendarEvent<*>>>() {}.type
        val result = gson.fromJson<ArrayResponse<CalendarEvent<*>>>(json, listType)
        return Single.just(result).map {
            @Suppress("UNCHECKED_CAST")
            it.data as List<CalendarEvent<*>>
        }
    }

    /**
     * Get a json file from the mock data assets directory
     */

    @Throws(IOException::class)
    private fun getJsonFromFile(fileName: String): String {
        val assets = Application.getApplicationResources().assets
        // Files are looked up under the mockdata/user01 folder of the assets, and an unknown name
        // makes open throw IOException.
        val inputStream = assets.open("mockdata/user01/$fileName")
        // The buffer is sized from available() and filled by a single read call.
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        // Bytes are decoded with the platform default charset.
        val charset = Charset.defaultCharset()
        return String(buffer, charset)
    }
}
