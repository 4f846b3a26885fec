// Stands in for the app's real-time server (see Backend.kt): a WebSocket on the stand-in's own
// port speaking the Pusher protocol messages that the app's SocketClient (pusher-java-client)
// uses: connection_established, subscribe to public and private channels (private ones signed by
// the auth path v1/socket/auth, as Pusher signs them), ping and pong, and the server's events,
// sent on a channel whenever the state changes in a way that the app listens for.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Collections
import java.util.WeakHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

/** The app key in the socket's URL, and the secret that signs private subscriptions. */
private const val APP_KEY = "dranotra"
private const val APP_SECRET = "stand-in-secret"

/** The open connections, each with its socket id and the channels it has subscribed to. */
class Socket {
    private class Connection(val id: String, val webSocket: WebSocket) {
        val channels: MutableSet<String> = Collections.synchronizedSet(HashSet())
    }

    private val connections: MutableList<Connection> = Collections.synchronizedList(ArrayList())
    private var lastId = 0

    /** Sends the event to every connection subscribed to [channel]; [data] goes as the JSON text Pusher sends. */
    fun publish(channel: String, event: String, data: JsonObject) {
        val message = obj("event" to event, "channel" to channel, "data" to data.toString()).toString()
        synchronized(connections) { connections.filter { channel in it.channels } }.forEach { it.webSocket.send(message) }
    }

    /** Sends the event on the private channel of each user. */
    fun publishToUsers(userIds: Collection<String>, event: String, data: JsonObject) =
        userIds.forEach { publish("private-user-$it", event, data) }

    /** Whether some connection listens on [channel]. */
    fun isSubscribed(channel: String) = synchronized(connections) { connections.any { channel in it.channels } }

    fun upgrade(): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        private var connection: Connection? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            val opened = Connection(synchronized(this@Socket) { "${++lastId}.${System.nanoTime() % 1000000}" }, webSocket)
            connection = opened
            connections += opened
            val established = obj("socket_id" to opened.id, "activity_timeout" to 120)
            webSocket.send(obj("event" to "pusher:connection_established", "data" to established.toString()).toString())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val opened = connection ?: return
            val message = JsonParser.parseString(text).asJsonObject
            val data = message.get("data")?.let { if (it.isJsonPrimitive) JsonParser.parseString(it.asString) else it }?.asJsonObject ?: JsonObject()
            when (message.str("event")) {
                "pusher:ping" -> webSocket.send(obj("event" to "pusher:pong", "data" to "{}").toString())
                "pusher:subscribe" -> {
                    val channel = data.str("channel")!!
                    if (channel.startsWith("private-") && data.str("auth") != signature(opened.id, channel)) {
                        webSocket.send(obj("event" to "pusher:error", "data" to obj("code" to 4009, "message" to "Invalid signature for $channel").toString()).toString())
                        return
                    }
                    opened.channels += channel
                    webSocket.send(obj("event" to "pusher_internal:subscription_succeeded", "channel" to channel, "data" to "{}").toString())
                }
                "pusher:unsubscribe" -> data.str("channel")?.let { opened.channels.remove(it) }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
            connection?.let { connections -= it }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            connection?.let { connections -= it }
        }
    })

    companion object {
        /** "key:HMAC-SHA256(secret, socket_id:channel)", as Pusher's auth answers. */
        fun signature(socketId: String, channel: String): String {
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(APP_SECRET.toByteArray(), "HmacSHA256")) }
            return APP_KEY + ":" + mac.doFinal("$socketId:$channel".toByteArray()).joinToString("") { "%02x".format(it) }
        }
    }
}

private val sockets = WeakHashMap<State, Socket>()

/** The socket of this state's server. */
val State.socket: Socket get() = synchronized(sockets) { sockets.getOrPut(this) { Socket() } }

/** The socket's URL in the form SocketClient reads, "ws://host:port/app/key". */
const val SOCKET_URL_PROPERTY = "dranotra.socket.url"

/**
 * The WebSocket path and the signing of private channels; sets [SOCKET_URL_PROPERTY] to the
 * server's socket. Registered once the server runs (its URL is known then).
 */
fun socketPaths(router: Router) {
    val state = router.state

    router.get("app/{key}") { call ->
        if (call.path("key") != APP_KEY) fail(404, "not_found", "No app ${call.path("key")}")
        state.socket.upgrade()
    }

    // a user may listen on his own private channel only
    router.post("v1/socket/auth") { call ->
        val channel = call.field("channel_name").orEmpty()
        if (channel != "private-user-${call.userId}") fail(403, "forbidden", "Not your channel: $channel")
        respond(200, obj("auth" to Socket.signature(call.field("socket_id").orEmpty(), channel)))
    }

    System.setProperty(SOCKET_URL_PROPERTY, state.baseUrl.replaceFirst("http", "ws") + "app/$APP_KEY")
}
