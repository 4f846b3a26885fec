/*
 * Supplies a canned current-user response, read from a bundled JSON asset, as the same
 * Single<User> a network call would give.
 */
package com.dranotra.mobile.app.module.app_intro.splash.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import java.nio.charset.Charset

class SplashMocks(
    val userDataManager: UserDataManager
) {
    private val gson: Gson = NetworkClient.getGsonAdapter()

    fun getUsersMe(): Single<User> {
        val json = getJsonFromFile("users_me_1.json")

        // The anonymous TypeToken keeps the generic argument, so Gson builds a
        // SingleResponse<User> and not a raw map.
        val objectType = object : TypeToken<SingleResponse<User>>() {}.type
        val jsonObject = gson.fromJson<SingleResponse<User>>(json, objectType)

        return Single.just(jsonObject).map { it.data }
    }

    private fun getJsonFromFile(fileName: String): String {
        // The buffer is sized by available() and filled in one read, then decoded with the
        // platform default charset.
        val stream = Application.getApplicationResources().assets.open("mockdata/user01/$fileName")
        val size = stream.available()
        val buffer = ByteArray(size)
        stream.read(buffer)
        stream.close()
        return String(buffer, Charset.defaultCharset())
    }
}
