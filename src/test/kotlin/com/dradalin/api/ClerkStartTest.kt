/*
 * Runs the SDK under Robolectric against the server of StandInRule. After a sign-in, it drops the
 * in-memory client and calls initialize again, then expects the same session and user. It also
 * checks that a sign-in ticket works once and that reusing it fails with the server's message.
 */
package com.dradalin.api

import androidx.test.core.app.ApplicationProvider
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class ClerkStartTest {
  /**
   * Gives each test a server and a signed-out SDK pointed at it, through standIn.server and
   * standIn.signIn.
   */
  @get:Rule val standIn = StandInRule()

  @Test
  fun startLoadsSettingsAndARestartStaysSignedIn() {
    val user = standIn.server.createUser("ada@example.com", firstName = "Ada", lastName = "Lovelace")
    val session = standIn.signIn(user)
    assertEquals(user.id, Clerk.user?.id)
    assertTrue(Clerk.multiSessionModeIsEnabledFlow.value)

    // Clearing Clerk.client makes initialize rebuild it, so the session and first name checked
    // below must come through this restart.
    Clerk.client = null
    runBlocking { Clerk.initialize(ApplicationProvider.getApplicationContext(), standIn.server.baseUrl) }
    assertEquals(session.id, Clerk.sessionFlow.value?.id)
    assertEquals("Ada", Clerk.userFlow.value?.firstName)
  }

  @Test
  fun ticketUsedTwiceFailsWithTheServersMessage() = runBlocking {
    val user = standIn.server.createUser("bob@example.com")
    val ticket = standIn.server.createSignInTicket(user.id)
    assertTrue(Clerk.auth.signInWithTicket(ticket) is ClerkResult.Success)
    // A ticket's second use comes back as a Failure; getErrorMessage gives the server's text.
    val again = Clerk.auth.signInWithTicket(ticket) as ClerkResult.Failure
    assertEquals("The ticket is invalid or used.", again.getErrorMessage())
    // After the failed reuse, no session is set.
    assertNull(Clerk.session)
  }
}
