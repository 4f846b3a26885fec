// Stands in for the app's backend: the REST API behind data.ApiService (and the info.json that the
// app reads from its assets host), which can't be had here. An HTTP server on localhost (okhttp's
// MockWebServer does the HTTP part) answering from an in-memory State seeded from seed.json. The
// same server stands in for Giphy's API too (GifPaths.kt).
package backend

import java.util.concurrent.CountDownLatch
import okhttp3.mockwebserver.MockWebServer

/**
 * The running stand-in. [start] seeds a fresh [State], registers the paths and points the app at
 * the server through the system property that NetworkClient reads; tests change [state] directly.
 */
class Backend private constructor(private val server: MockWebServer, val state: State) {

    /** The base URL, ending in "/"; what the app's "dranotra.api.url" is set to. */
    val url: String get() = state.baseUrl

    /**
     * Only the server stops; URL_PROPERTY stays set to the stopped server's URL.
     */
    fun stop() = server.shutdown()

    companion object {
        const val URL_PROPERTY = "dranotra.api.url"

        /** Starts on [port] (0: any free port) and sets [URL_PROPERTY] to its URL. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): Backend {
            // Every start seeds its own State, so two backends, or two tests, never share changes.
            val state = State.seeded()
            val router = Router(state)
            // All of these paths are in the router before server.start, so the first request can
            // already find them.
            sessionPaths(router)
            organisationPaths(router)
            userPaths(router)
            filePaths(router)
            calendarPaths(router)
            eventPaths(router)
            formPaths(router)
            surveyPaths(router)
            elearningPaths(router)
            documentPaths(router)
            profilePaths(router)
            chatPaths(router)
            morePaths(router)
            settingsPaths(router)
            notificationPaths(router)
            timelinePaths(router)
            composerPaths(router)
            val server = MockWebServer()
            server.dispatcher = router
            server.start(port)
            // The URL is read only after server.start, because with port 0 the free port is chosen
            // only then; the app gets the same string through the property.
            state.baseUrl = server.url("/").toString()
            System.setProperty(URL_PROPERTY, state.baseUrl)
            socketPaths(router)
            gifPaths(router)
            return Backend(server, state)
        }
    }
}

/** Runs the stand-in on its own, on the port given (8080 if none), until the process is stopped. */
fun main(args: Array<String>) {
    // With no argument the port is 8080; an argument that isn't a number throws
    // NumberFormatException before anything starts.
    val backend = Backend.start(args.firstOrNull()?.toInt() ?: 8080)
    println("Stand-in backend at ${backend.url} (start the app with -D${Backend.URL_PROPERTY}=${backend.url})")
    // Nothing counts this latch down, so the main thread blocks for good while MockWebServer's own
    // threads answer requests.
    CountDownLatch(1).await()
}
