/*
 * Supplies canned chat data by reading a JSON file from the app's mockdata/user01 assets folder.
 * It parses the file with the shared Gson adapter into a paginated user response and wraps the
 * result in an already-completed Single.
 */
package com.dranotra.mobile.app.module.chat

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import java.nio.charset.Charset

class ChatMocks {
    private val gson = NetworkClient.getGsonAdapter()

    fun getResponseUsersPage1(): Single<GenericPaginationResponse<User>> {
        val json = getJsonFromFile("v3_users_reactions.json")
        // The anonymous TypeToken subclass keeps the generic argument User at runtime, so Gson
        // builds GenericPaginationResponse<User> rather than untyped maps.
        val type = object : TypeToken<GenericPaginationResponse<User>>() { }.type
        return Single.just(gson.fromJson(json, type))
    }

    private fun getJsonFromFile(fileName: String): String {
        val inputStream = Application.getApplicationResources().assets.open("mockdata/user01/$fileName")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer, Charset.defaultCharset())
    }
}
