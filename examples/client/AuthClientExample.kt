package examples.client

import com.intellij.grazie.client.common.GrazieAuthClient
import com.intellij.grazie.client.common.GrazieOkHTTPClient
import java.time.Instant

// Arguments: SERVER_URL TOKEN; checks the token, reads its expiry and refreshes it.
fun main(args: Array<String>) {
  val (server, token) = args
  val tokens = GrazieAuthClient(server, GrazieOkHTTPClient).token
  println("valid: ${tokens.check(token)}")
  println("expires: ${tokens.expires(token)?.let(Instant::ofEpochMilli)}")
  println("refreshed: ${tokens.refresh(token)}")
}
