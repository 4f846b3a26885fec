/*
 * Serves canned notification statuses from bundled JSON assets. Each numbered getter names a file,
 * and getStatus parses it as a SingleResponse wrapper and emits only its data.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.user.NotificationStatus
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import java.io.IOException
import java.nio.charset.Charset

class UserNotificationStatusMocks {
    private val gson = NetworkClient.getGsonAdapter()

    @Throws(IOException::class)
    fun getStatus1(): Single<NotificationStatus> {
        return getStatus("notification_status_1.json")
    }

    @Throws(IOException::class)
    fun getStatus2(): Single<NotificationStatus> {
        return getStatus("notification_status_2.json")
    }

    @Throws(IOException::class)
    fun getStatus3(): Single<NotificationStatus> {
        return getStatus("notification_status_3.json")
    }

    @Throws(IOException::class)
    fun getStatus(fileName: String): Single<NotificationStatus> {
        val json = getJsonFromFile(fileName)
        // The TypeToken keeps the generic argument, so Gson builds a NotificationStatus inside the
        // wrapper.
        val singleType = object : TypeToken<SingleResponse<NotificationStatus>>() {}.type

        // Parsing runs before Single.just is called, so a missing file or bad JSON throws from
        // this call rather than reaching subscribers as an error.
        return Single.just(gson.fromJson<SingleResponse<NotificationStatus>>(json, singleType)).map {
            it.data
        }
    }

    @Throws(IOException::class)
    private fun getJsonFromFile(fileName: String): String {
        // The fileName is resolved relative to mockdata/user01 in the app assets.
        val stream = Application.getApplicationResources().assets.open("mockdata/user01/$fileName")
        val buffer = ByteArray(stream.available())
        stream.read(buffer)
        stream.close()

        // The bytes are decoded with the platform default charset.
        return String(buffer, Charset.defaultCharset())
    }
}
