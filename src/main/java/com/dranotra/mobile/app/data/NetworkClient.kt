/*
 * Turns a setting and the app's model types into a Retrofit ApiService. create() builds an OkHttp
 * client from interceptors and an authenticator, then gives Retrofit the same baseUrl and the Gson
 * from getGsonAdapter(). Both create() and baseUrl read the system property when they run, so it
 * must be set before create() is called. SerializeNullFactory is part of that Gson: for marked
 * fields it puts JSON nulls into the written tree, and it leaves reading unchanged.
 */
package com.dranotra.mobile.app.data

import android.content.Context
import android.os.Build
import com.dranotra.mobile.app.common.util.SerializeNull
import com.dranotra.mobile.app.data.mock.MockingHelper
import com.dranotra.mobile.app.data.mock.MockingInterceptor
import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.ObjectToEventDeserializer
import com.dranotra.mobile.app.data.model.elearning.CourseModuleType
import com.dranotra.mobile.app.data.model.elearning.CourseType
import com.dranotra.mobile.app.data.model.elearning.ModuleComponentParameterType
import com.dranotra.mobile.app.data.model.timeline.DateDeserializer
import com.dranotra.mobile.app.data.model.timeline.ExtraCardObject
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.ObjectToExtraTimelineCardDeserializer
import com.dranotra.mobile.app.data.model.timeline.ObjectToFAObjectMessageDeserializer
import com.dranotra.mobile.app.data.model.user.EnabledComponents
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.Date
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the ApiService: Retrofit over OkHttp, with RxJava 2 calls and the app's Gson.
 *
 * The server is one setting, the system property [BASE_URL_PROPERTY] (a URL ending in "/"). When
 * it is set, every request goes to that server, the absolute URLs written in the code (info.json,
 * downloads) too, with their paths; when it is not, the relative paths go to [DEFAULT_BASE_URL]
 * and absolute URLs to their own hosts.
 */
object NetworkClient {

    const val BASE_URL_PROPERTY = "dranotra.api.url"
    private const val DEFAULT_BASE_URL = "https://api.example/"

    /**
     * A getter, not a stored value, so every read sees the current system property; a change after
     * create() does not affect services that were already built.
     */
    @JvmStatic
    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

    /**
     * OkHttp client: the token headers on every request, one token refresh on a 401, download
     * progress to [progressListener] if one is given, and the mock assets when mocking is on.
     */
    @JvmStatic
    @JvmOverloads
    fun create(context: Context, commonStore: CommonStore, progressListener: OnAttachmentDownloadListener? = null): ApiService {
        // versionName can be null, so orEmpty() gives "" to the header interceptor rather than
        // null.
        val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        val builder = OkHttpClient.Builder()
            .addInterceptor(TokenHeaderInterceptor(commonStore, Build.VERSION.RELEASE, appVersion))
            .authenticator(TokenAuthenticator())
            .addNetworkInterceptor(ProgressInterceptor(progressListener))
        // Application interceptors run in the order they are added, so the mocking interceptor
        // sees requests that already carry the token headers.
        if (MockingHelper.instance.isMocking()) {
            builder.addInterceptor(MockingInterceptor(context))
        }
        // The redirect is the last application interceptor, so it sees the request only after the
        // earlier ones pass it on, and the network interceptor sees the rewritten URL.
        System.getProperty(BASE_URL_PROPERTY)?.let { builder.addInterceptor(redirectTo(it)) }

        // Retrofit rejects a base URL whose path does not end in "/", which is why the property
        // must end in one.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(builder.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(getGsonAdapter()))
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Sends each request to the server of [url], keeping the request's path and query.
     */
    private fun redirectTo(url: String): Interceptor {
        // Parsed once when the client is built, so a malformed property makes create() throw
        // instead of failing on each request.
        val server = url.toHttpUrl()
        return Interceptor { chain ->
            val request = chain.request()
            val target = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            chain.proceed(request.newBuilder().url(target).build())
        }
    }

    /**
     * The Gson of every server answer and request body: the app's dates, the typed payloads of
     * FAObject, ExtraCardObject and CalendarEvent, the e-learning and component enums, and JSON
     * null for fields marked @SerializeNull (other null fields are left out).
     */
    @JvmStatic
    fun getGsonAdapter(): Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .registerTypeHierarchyAdapter(FAObject::class.java, ObjectToFAObjectMessageDeserializer())
        .registerTypeAdapter(ExtraCardObject::class.java, ObjectToExtraTimelineCardDeserializer())
        .registerTypeHierarchyAdapter(CalendarEvent::class.java, ObjectToEventDeserializer())
        .registerTypeAdapter(CourseType::class.java, CourseTypeTypeAdapter())
        .registerTypeAdapter(CourseModuleType::class.java, CourseModuleTypeTypeAdapter())
        .registerTypeAdapter(ModuleComponentParameterType::class.java, ModuleComponentParameterTypeTypeAdapter())
        .registerTypeAdapter(EnabledComponents::class.java, EnableComponentsTypeAdapter())
        .registerTypeAdapterFactory(SerializeNullFactory)
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX")
        .create()

    /**
     * For a class with @SerializeNull fields: writes those fields as JSON null when they are null.
     */
    private object SerializeNullFactory : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            // Walks the class and each superclass until superclass is null, so @SerializeNull
            // fields that are inherited count as well.
            val nullFields = generateSequence<Class<*>>(type.rawType) { it.superclass }
                .flatMap { it.declaredFields.asSequence() }
                .filter { it.isAnnotationPresent(SerializeNull::class.java) }
                .toList()
            // Returning null makes Gson ask the next factory, so classes without marked fields
            // keep their normal adapter.
            if (nullFields.isEmpty()) {
                return null
            }
            // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
            // have used here, and it does not call this one again.
            val delegate = gson.getDelegateAdapter(this, type)
            val elementAdapter = gson.getAdapter(JsonElement::class.java)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T?) {
                    // The delegate leaves out null fields because this Gson never enables
                    // serializeNulls. A null value becomes JsonNull, not an object, so the loop is
                    // skipped.
                    val tree = delegate.toJsonTree(value)
                    if (tree.isJsonObject) {
                        for (field in nullFields) {
                            field.isAccessible = true
                            if (field.get(value) == null) {
                                // The key must match the one the delegate would write: the
                                // @SerializedName value, else the Gson naming strategy's name for
                                // the field.
                                val name = field.getAnnotation(SerializedName::class.java)?.value
                                    ?: gson.fieldNamingStrategy().translateName(field)
                                tree.asJsonObject.add(name, JsonNull.INSTANCE)
                            }
                        }
                    }
                    val serializeNulls = out.serializeNulls
                    // The JsonNull entries are written only while serializeNulls is on. The
                    // writer's old setting is then restored, so the rest of the output keeps its
                    // own behaviour.
                    out.serializeNulls = true
                    elementAdapter.write(out, tree)
                    out.serializeNulls = serializeNulls
                }

                // Reading goes to the delegate unchanged; the marked fields matter only when
                // writing.
                override fun read(reader: JsonReader): T = delegate.read(reader)
            }
        }
    }
}
