/*
 * Checks DeviceViewModel's session list. After a reload it holds this device's session and one
 * signed in elsewhere for the same user. Revoking the other removes it both from state and from
 * the server. Revoking a session of a different user leaves it on the server and puts the server's
 * message in state.
 */
package com.dradalin.ui.userprofile.security.device

import com.dradalin.api.session.Session
import com.dradalin.ui.userprofile.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInRule
import standin.signInOnAnotherDevice

@RunWith(RobolectricTestRunner::class)
class DeviceViewModelTest {
  @get:Rule val standIn = StandInRule()
  private val model = DeviceViewModel()

  /**
   * Compared as a set, so the order of sessions doesn't matter.
   */
  private fun ids() = model.state.value.sessions.map { it.id }.toSet()

  @Test
  fun activeSessionsLoadAndAnotherDevicesSessionIsRevoked() {
    val user = standIn.server.createUser("ada@example.com")
    val mine = standIn.signIn(user)
    val other = standIn.server.signInOnAnotherDevice(user.id)
    model.reloadDevices()
    awaitMain { !model.state.value.isLoading }
    assertEquals(setOf(mine.id, other.id), ids())

    // The revoked session is taken from the loaded list, not built by hand.
    model.revokeSession(model.state.value.sessions.single { it.id == other.id })
    awaitMain { ids().size == 1 }
    assertEquals(setOf(mine.id), ids())
    assertFalse(other.id in standIn.server.sessions)
  }

  @Test
  fun revokingAnotherUsersSessionShowsTheError() {
    standIn.signIn(standIn.server.createUser("ada@example.com"))
    val bob = standIn.server.signInOnAnotherDevice(standIn.server.createUser("bob@example.com").id)
    // Only the id is given to the Session passed here.
    model.revokeSession(Session(bob.id))
    awaitMain { model.state.value.errorMessage != null }
    assertEquals("Session not found", model.state.value.errorMessage)
    assertTrue(bob.id in standIn.server.sessions)
  }
}
