/*
 * Renders UserProfileAccountView with two custom rows and records every callback in actions: edit
 * clicks, profile actions and custom row ids alike. Tests sign one or two users in through the
 * rule, then click rows. They check the recorded callbacks, the sessions left on the server and
 * the active session. A click always goes to the last node carrying the text when several match.
 */
package com.dradalin.ui.userprofile.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.StateRestorationTester
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.*
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.setProfileImage
import com.dradalin.ui.R
import com.dradalin.ui.userprofile.custom.UserProfileCustomRow
import com.dradalin.ui.userprofile.custom.UserProfileSection
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInRule
import standin.draws
import standin.solidPng

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class UserProfileAccountViewTest {
  @get:Rule val standIn = StandInRule()
  @get:Rule val rule = createComposeRule()
  private val server get() = standIn.server
  private val actions = mutableListOf<Any>()

  /**
   * Email and username are the lowercased first name, with a fixed last name, so "Ada" shows as
   * "Ada Stone" and "ada".
   */
  private fun signIn(first: String) =
    standIn.signIn(server.createUser("${first.lowercase()}@example.com", null, first, "Stone", first.lowercase()))

  /**
   * host defaults to setContent; the rotation test passes StateRestorationTester's setContent
   * instead.
   */
  private fun show(host: (@Composable () -> Unit) -> Unit = { rule.setContent(it) }) = host {
    UserProfileAccountView(
      onAction = { actions += it },
      onDismiss = {},
      onEditProfile = { actions += "edit" },
      customRows = persistentListOf(
        UserProfileCustomRow("billing", "Billing", R.drawable.ic_folder, UserProfileSection.Profile),
        UserProfileCustomRow("help", "Help", R.drawable.ic_globe, UserProfileSection.Account),
      ),
      onCustomRow = { actions += it },
    )
  }

  private fun click(text: String) = rule.onAllNodesWithText(text).onLast().performClick()
  private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
  private fun waitFor(condition: () -> Boolean) = rule.waitUntil(5_000, condition)

  /**
   * Native graphics mode lets the test check real drawn pixels for the uploaded solid-colour
   * image.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun showsTheUserTheirUploadedImageAndTheRowsOfOneAndTwoSessions() {
    signIn("Ada")
    // The cast fails the test if the upload isn't a success.
    runBlocking { Clerk.user!!.setProfileImage(solidPng(Color.Magenta)) as ClerkResult.Success }
    show()
    waitFor { rule.onRoot().draws(Color.Magenta) }
    // With one session, the name and username each appear once and there is no switcher row.
    assertEquals(listOf(1, 1, 0), listOf("Ada Stone", "ada", "Switch account").map(::count))
    listOf("Edit profile", "Manage account", "Security", "Billing", "Add account", "Help").forEach(::click)
    // Custom rows report their ids, built-in rows report UserProfileAction values, and edit
    // reports its own string.
    assertEquals(listOf("edit", UserProfileAction.Profile, UserProfileAction.Security, "billing", UserProfileAction.AddAccount, "help"), actions)
    signIn("Bob")
    // A second session brings the switcher row.
    waitFor { count("Switch account") == 1 }
  }

  @Test
  fun signOutRowSignsOutTheActiveSessionOnly() {
    val ada = signIn("Ada")
    signIn("Bob")
    show()
    // Only the active session, the latest signed in, is removed; the earlier one becomes active.
    click("Sign out")
    waitFor { Clerk.session?.id == ada.id }
    assertEquals(listOf(ada.id), server.sessions.keys.toList())
    assertEquals(listOf(UserProfileAction.SignOut), actions)
  }

  @Test
  fun switcherMakesAnotherSessionActiveThenSignsOutOfAll() {
    val ada = signIn("Ada")
    signIn("Bob")
    show()
    click("Switch account")
    click("Ada Stone")
    waitFor { Clerk.session?.id == ada.id }
    // The switch also moves the single client's last active session on the server.
    assertEquals(ada.id, server.clients.values.single().lastActiveSessionId)
    // The switcher is gone once the switch finishes, before it is opened again.
    waitFor { count("Sign out of all accounts") == 0 }
    click("Switch account")
    click("Sign out of all accounts")
    waitFor { Clerk.sessionsFlow.value.isEmpty() }
    assertEquals(0, server.sessions.size)
  }

  @Test
  fun switcherFailureShowsTheMessageAndAddAccountGoesToTheHost() {
    val ada = signIn("Ada")
    signIn("Bob")
    // The session is removed on the server, so switching to it fails with the server's message.
    server.removeSession(server.clients.values.single(), ada.id)
    show()
    click("Switch account")
    click("Ada Stone")
    waitFor { count("Session not found") == 1 }
    click("Add account")
    // Opening the switcher is reported as SwitchAccount, and the failed switch adds no action.
    assertEquals(listOf(UserProfileAction.SwitchAccount, UserProfileAction.AddAccount), actions)
    waitFor { count("Add account") == 1 }
  }

  @Test
  fun aSwitchCutShortByARotationLeavesTheSwitcherUsable() {
    signIn("Ada")
    signIn("Bob")
    val rotation = StateRestorationTester(rule)
    show { rotation.setContent(it) }
    click("Switch account")
    synchronized(server) { // the stand-in answers only after the rotation
      click("Ada Stone")
      rotation.emulateSavedInstanceStateRestore()
      click("Switch account")
      // Add account must be enabled in the restored switcher, even though the switch started
      // before the restore hasn't finished.
      rule.onAllNodesWithText("Add account").onLast().assertIsEnabled()
    }
  }
}
