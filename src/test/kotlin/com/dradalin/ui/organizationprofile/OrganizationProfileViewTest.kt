/*
 * Renders OrganizationProfileView in a Compose test activity for a signed-in admin and walks its
 * navigation: the built-in rows, the invite page under members, custom pages reached through a
 * "Billing" row, and both toolbar and system back. The view's exit callbacks are counted in done
 * and popped. The tests compare those counts to tell leaving the profile through onDone from
 * popping it through onPopBackStack. Every test runs signIn before show, so the server and the SDK
 * already hold the session and its organization when the view first composes.
 */
package com.dradalin.ui.organizationprofile

import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.setLogo
import com.dradalin.ui.organizationprofile.custom.LocalOrganizationProfileCustomNavigator
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomNavigator
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomRow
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

/**
 * The qualifiers fix a 400 by 900 dp screen, so the layout, and which rows are on screen, is the
 * same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class OrganizationProfileViewTest {
  @get:Rule val standIn = StandInRule()
  @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
  private val server get() = standIn.server
  /**
   * Counts onDone calls; popped below counts onPopBackStack calls.
   */
  private var done = 0
  private var popped = 0
  /**
   * Set each time a custom page composes, from the navigator the view provides through
   * LocalOrganizationProfileCustomNavigator. Reading it before any custom page has composed throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var navigator: OrganizationProfileCustomNavigator

  /** Signs in an admin of "Acme" and, unless [active] is false, makes it the session's organization. */
  private fun signIn(active: Boolean = true): Organization {
    // Domains are switched on before initialization, so the environment loaded at initialization
    // includes them.
    server.environment = server.environment.copy(organizationDomainsEnabled = true)
    runBlocking { Clerk.initialize(ApplicationProvider.getApplicationContext(), server.baseUrl) }
    val user = server.createUser("ada@example.com")
    val org = server.createOrganization("Acme", user.id, "acme")
    val session = standIn.signIn(user)
    // The active organization is set on the server's session record, and refreshClient then pulls
    // it into the SDK.
    if (active) server.sessions.getValue(session.id).lastActiveOrganizationId = org.id
    runBlocking { Clerk.refreshClient() }
    return org
  }

  private fun show(paid: Boolean = true) = rule.setContent {
    // Adds one custom row, "Billing". Its page shows its route and a "push" entry that pushes the
    // route plus "/next", so "billing" leads to "billing/next".
    OrganizationProfileView(
      isPaidUser = paid,
      customRows = listOf(OrganizationProfileCustomRow("Billing", "billing")),
      customPages = { url ->
        navigator = LocalOrganizationProfileCustomNavigator.current
        Column {
          Text("page $url")
          Text("push", Modifier.clickable { navigator.onPush("$url/next") })
        }
      },
      onDone = { done++ },
      onPopBackStack = { popped++ },
    )
  }

  /**
   * Counts matching nodes instead of asserting one, so it returns false rather than throwing when
   * the text is absent.
   */
  private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

  private fun click(text: String) = rule.onNodeWithText(text).performClick()

  /** Waits until [text] is on screen and the root (its "Billing" row) is not, or is when [text] is null. */
  private fun await(text: String?) =
    rule.waitUntil(5_000) { if (text == null) shown("Billing") else shown(text) && !shown("Billing") }

  private fun back() = rule.onNodeWithContentDescription("Back").performClick()

  /**
   * The dispatcher has to be driven on the main thread, hence runOnUiThread. The press goes
   * through the activity's back callbacks, as a device back press would.
   */
  private fun systemBack() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

  /**
   * Native graphics mode makes Robolectric draw real pixels, which the draws check on the logo
   * needs.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun theUploadedLogoShowsEveryDestinationOpensAndBackReturns() {
    // The cast fails the test at once if the logo upload did not succeed.
    runBlocking { signIn().setLogo(solidPng(Color.Magenta)) as ClerkResult.Success }
    show()
    rule.onNodeWithText("Acme").assertExists()
    rule.waitUntil(5_000) { rule.onNodeWithContentDescription("Logo").draws(Color.Magenta) }
    // Each row is opened and closed again. "Edit profile" is left by system back and the other
    // rows by the toolbar's Back, so both routes back to the root are covered.
    for (row in listOf("Members", "Verified domains", "Edit profile", "Leave organization", "Delete organization")) {
      click(row)
      await(row)
      // The members page has its own sub-page, and Back from "Invite members" has to return to the
      // members page, not to the root.
      if (row == "Members") {
        rule.waitUntil(5_000) { shown("Invite") }
        click("Invite")
        await("Invite members")
        back()
        rule.waitUntil(5_000) { shown("Invite") && !shown("Invite members") }
      }
      if (row == "Edit profile") systemBack() else back()
      await(null)
    }
    // At the root, Back and then system back each leave the profile through onDone, so done ends
    // at 2 while popped stays 0.
    back()
    systemBack()
    assertEquals(2, done)
    assertEquals(0, popped)
  }

  @Test
  fun systemBackAtTheRootIsConsumedForUnpaidUsers() {
    signIn()
    show(paid = false)
    // For an unpaid user, system back at the root is consumed: onDone is not called, the activity
    // does not finish, and the root stays on screen.
    systemBack()
    rule.waitForIdle()
    assertEquals(listOf(0, false), listOf(done, rule.activity.isFinishing))
    rule.onNodeWithText("Acme").assertExists()
  }

  @Test
  fun customPagesPushResetAndCloseWithoutPoppingTheRoot() {
    signIn()
    show()
    click("Billing")
    await("page billing")
    click("push")
    await("page billing/next")
    // onClose from "billing/next" goes back one page, to "billing". onResetNavigation from
    // "billing/next" further down goes straight to the root.
    rule.runOnIdle { navigator.onClose() }
    await("page billing")
    click("push")
    await("page billing/next")
    rule.runOnIdle { navigator.onResetNavigation() }
    await(null)
    click("Billing")
    await("page billing")
    // Starting from a single custom page, two closes and a reset all end at the root and never pop
    // it, so done + popped stays 0.
    rule.runOnIdle {
      navigator.onClose()
      navigator.onClose()
      navigator.onResetNavigation()
    }
    await(null)
    rule.onNodeWithText("Acme").assertExists()
    assertEquals(0, done + popped)
  }

  @Test
  fun withoutAnOrganizationTheProfileIsEmptyAndLeaves() {
    // With no active organization, the view shows no rows and pops itself.
    signIn(active = false)
    show()
    rule.waitUntil(5_000) { popped > 0 }
    assertEquals(false, shown("Billing"))
  }

  @Test
  fun theProfileRefreshesOnEntryAndLeavesWhenTheSessionEnds() {
    val org = signIn()
    // The organization is renamed on the server after sign-in. The view then shows the new name,
    // so it fetches the organization again when it opens.
    server.organizations[org.id] = org.copy(name = "Acme Corp")
    show()
    rule.waitUntil(5_000) { shown("Acme Corp") }
    // Signing out ends the session; the view then pops and its rows disappear.
    runBlocking { Clerk.auth.signOut() }
    rule.waitUntil(5_000) { popped > 0 && !shown("Billing") }
  }
}
