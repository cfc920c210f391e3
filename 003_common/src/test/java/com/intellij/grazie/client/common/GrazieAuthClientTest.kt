/*
 * Runs the token check, expiry and refresh calls of GrazieAuthClient against a local
 * CloudTokenServer. The per-class lifecycle keeps one server for all tests and lets the non-static
 * @AfterAll close it.
 */
package com.intellij.grazie.client.common

import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.cloud.CloudTokenServer

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class GrazieAuthClientTest {
  private val server = CloudTokenServer()
  private val tokens = GrazieAuthClient(server.url, GrazieOkHTTPClient).token

  @AfterAll
  fun stop() = server.close()

  @Test
  fun checkExpiresRefresh() {
    val start = System.currentTimeMillis()
    val token = server.issue(CloudTokenServer.DAY)
    assertTrue(tokens.check(token))
    // The expiry must fall a day after some moment between the start and now, which allows for the
    // time spent issuing.
    assertTrue(tokens.expires(token)!! in start + CloudTokenServer.DAY..System.currentTimeMillis() + CloudTokenServer.DAY)
    val fresh = tokens.refresh(token)!!
    assertNotEquals(token, fresh)
    assertTrue(tokens.check(fresh))
  }

  @Test
  fun expiredAndUnknownTokens() {
    // A negative lifetime yields a token that is already expired.
    val expired = server.issue(-1)
    assertFalse(tokens.check(expired))
    assertFalse(tokens.check("made-up"))
    assertNull(tokens.expires("made-up"))
    // The refused refresh throws NotAuthorizedException inside refresh
    assertNull(tokens.refresh("made-up"))
  }
}
