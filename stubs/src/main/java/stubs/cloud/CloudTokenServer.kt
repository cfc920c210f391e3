// Stands in for the cloud's token server: POST /cloud/jwt/verify and /cloud/jwt/refresh, on loopback.
package stubs.cloud

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Knows only the tokens it issued; expiries are epoch ms, [lifetime] (ms) is how long a new token lives. Port 0 takes a free one.
 */
class CloudTokenServer(port: Int = 0, private val lifetime: Long = 30 * DAY) : AutoCloseable {
  private val expiries = ConcurrentHashMap<String, Long>()
  private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

  val url get() = "http://${http.address.address.hostAddress}:${http.address.port}"

  init {
    // An unknown token verifies as null and is refused a refresh (401).
    handle("/cloud/jwt/verify") { e -> e?.let { obj("expires" to JsonPrimitive(it), "valid" to JsonPrimitive(it > now())) }.toString() }
    handle("/cloud/jwt/refresh") { e -> e?.let { obj("token" to JsonPrimitive(issue())).toString() } }
    http.start()
  }

  /** A new token that expires [lifetime] ms from now (a negative one gives an expired token). */
  fun issue(lifetime: Long = this.lifetime): String =
    UUID.randomUUID().toString().also { expiries[it] = now() + lifetime }

  private fun handle(path: String, reply: (Long?) -> String?) = http.createContext(path) { ex ->
    val token = runCatching { Json.parseToJsonElement(String(ex.requestBody.readBytes())).jsonObject["token"]!!.jsonPrimitive.content }
    val body = token.getOrNull()?.let { reply(expiries[it]) }?.toByteArray()
    val status = if (ex.requestMethod != "POST" || token.isFailure) 400 else if (body == null) 401 else 200
    ex.responseHeaders.add("Content-Type", "application/json")
    ex.sendResponseHeaders(status, if (status == 200) body!!.size.toLong() else -1)
    if (status == 200) ex.responseBody.write(body!!)
    ex.close()
  }

  override fun close() = http.stop(0)

  companion object {
    const val DAY = 24 * 3600 * 1000L
    private fun now() = System.currentTimeMillis()
    private fun obj(vararg fields: Pair<String, JsonPrimitive>) = JsonObject(mapOf(*fields))

    /** Arguments: [port [lifetime of the printed token in hours]]; prints the server's URL and an issued token. */
    @JvmStatic
    fun main(args: Array<String>) {
      val server = CloudTokenServer(args.getOrNull(0)?.toInt() ?: Integer.getInteger("cloud.port", 0))
      println(server.url)
      println(server.issue(args.getOrNull(1)?.let { it.toLong() * 3600 * 1000 } ?: server.lifetime))
    }
  }
}
