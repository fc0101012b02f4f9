/*
 * Edits, leaves and deletes the organization through OrganizationProfileView, then checks the
 * server's stored organization and memberships after each save. show creates "Acme" for a
 * signed-in admin, makes it active and composes the view under a picker. The picker's registry
 * answers every launch with a small logo file, so "Photo library" completes without another app.
 * One test composes OrganizationProfileFormView alone to check the Save button while a logo
 * download is cut short.
 */
package com.dradalin.ui.organizationprofile.update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.app.ActivityOptionsCompat
import com.dradalin.api.Clerk
import com.dradalin.ui.organizationprofile.OrganizationProfileView
import com.dradalin.ui.organizationprofile.form.OrganizationProfileFormView
import java.io.File
import java.io.FileNotFoundException
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class OrganizationProfileUpdateTest {
  @get:Rule val standIn = StandInRule()
  @get:Rule val rule = createComposeRule()
  private val server get() = standIn.server
  /**
   * Provided through LocalActivityResultRegistryOwner, so launches from the view reach onLaunch
   * here.
   */
  private val picker = object : ActivityResultRegistryOwner {
    override val activityResultRegistry =
      object : ActivityResultRegistry() {
        // Writes three known bytes to a temp file and at once dispatches RESULT_OK with its file
        // URI, whatever contract or input was launched.
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
          val logo = File.createTempFile("logo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
          dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(logo)))
        }
      }
  }
  /**
   * Counts onPopBackStack calls; leaving and deleting are expected to pop.
   */
  private var popped = 0

  /** Shows the profile of "Acme" (slug acme) for its signed-in admin. */
  private fun show(): String {
    val user = server.createUser("ada@example.com")
    val org = server.createOrganization("Acme", user.id, "acme")
    val session = standIn.signIn(user)
    server.sessions.getValue(session.id).lastActiveOrganizationId = org.id
    // The refresh pulls the active organization, set on the server session, into the SDK before
    // the view composes.
    runBlocking { Clerk.refreshClient() }
    rule.setContent {
      CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) {
        OrganizationProfileView(onPopBackStack = { popped++ })
      }
    }
    return org.id
  }

  private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

  private fun click(text: String) = rule.onNodeWithText(text).performClick()

  /**
   * The label can appear more than once while the dialog is open. Only one matching node has a
   * click action, and filterToOne fails unless exactly one does.
   */
  private fun confirm(text: String) = rule.onAllNodesWithText(text).filterToOne(hasClickAction()).performClick()

  /**
   * Picks a field by its exact current text, so the name field ("Acme") and the slug field
   * ("acme") are told apart.
   */
  private fun type(old: String, new: String) = rule.onNode(hasSetTextAction() and hasText(old)).performTextReplacement(new)

  @Test
  fun newNameSlugAndLogoReachTheServerThenTheLogoIsRemoved() {
    val id = show()
    click("Edit profile")
    type("Acme", "Acme Labs")
    type("acme", "acme-labs")
    click("Upload logo")
    click("Photo library")
    click("Save")
    // The return to the profile root, marked by "Leave organization", shows that the save
    // finished.
    rule.waitUntil(5_000) { shown("Leave organization") }
    rule.onNodeWithText("Acme Labs").assertExists()
    val updated = server.organizations.getValue(id)
    assertEquals(listOf("Acme Labs", "acme-labs", true), listOf(updated.name, updated.slug, updated.hasImage))
    // imageUrl is served by the server, and reading it returns the three bytes from the picker's
    // file.
    val logo = URL(updated.imageUrl)
    assertEquals(listOf<Byte>(1, 2, 3), logo.readBytes().toList())
    click("Edit profile")
    click("Change logo")
    // After a logo is set, "Change logo" takes the place of "Upload logo" and leads to the option
    // to remove it.
    click("Remove logo")
    click("Save")
    rule.waitUntil(5_000) { shown("Leave organization") }
    assertEquals(false, server.organizations.getValue(id).hasImage)
    // After removal the same URL no longer resolves, so URL.readBytes throws
    // FileNotFoundException.
    assertThrows(FileNotFoundException::class.java) { logo.readBytes() }
  }

  @Test
  fun aLogoDownloadCutShortByNewInputsLeavesSaveUsable() {
    // Stores a three-byte image on the server and returns its URL as the form's initial logo.
    val logo = server.saveImage("organization_logos", byteArrayOf(1, 2, 3), null)
    // This is snapshot state, so setting it below recomposes the form with loadDefaultLogo false.
    var load by mutableStateOf(true)
    rule.setContent { OrganizationProfileFormView("Acme", null, false, "Save", false, {}, initialLogoUrl = logo, loadDefaultLogo = load) }
    synchronized(server) { // the download waits for the stand-in
      // Save is disabled while the logo is still loading.
      rule.onNodeWithText("Save").assertIsNotEnabled()
      // The inputs change while the download is blocked, and that is what cuts it short.
      load = false
      rule.waitForIdle()
    }
    // Once the lock is released, Save has to become enabled. The assertion is retried because it
    // throws until then.
    rule.waitUntil(5_000) { runCatching { rule.onNodeWithText("Save").assertIsEnabled() }.isSuccess }
  }

  @Test
  fun invalidSlugIsRefusedAndTheServersErrorIsShown() {
    val id = show()
    // Another user's organization already uses the slug "taken".
    server.createOrganization("Other", server.createUser("bob@example.com").id, "taken")
    click("Edit profile")
    // Spaces and capitals fail the form's own check before anything is sent.
    type("acme", "Not A Slug")
    click("Save")
    rule.waitUntil(5_000) { shown("Enter a valid organization slug") }
    type("Not A Slug", "taken")
    click("Save")
    // A taken slug passes the form's check but the server refuses it, and the stored slug stays
    // "acme".
    rule.waitUntil(5_000) { shown("This slug is already taken by another organization.") }
    assertEquals("acme", server.organizations.getValue(id).slug)
  }

  @Test
  fun leaveRemovesTheMembership() {
    val id = show()
    click("Leave organization")
    // The first click opens a confirmation; confirm presses its button.
    confirm("Leave organization")
    rule.waitUntil(5_000) { popped > 0 }
    // Leaving removes the only membership of this organization.
    assertEquals(emptyList<Any>(), server.memberships.filter { it.organizationId == id })
  }

  @Test
  fun deleteRemovesTheOrganizationAndAFailureShowsItsMessage() {
    val id = show()
    click("Delete organization")
    // The role is lowered after the dialog opens, so the server refuses the delete and its message
    // is shown.
    server.memberships.single().role = "org:member"
    confirm("Delete organization")
    rule.waitUntil(5_000) { shown("You are not allowed to perform this action") }
    server.memberships.single().role = "org:admin"
    // The dialog is still open after the failure. Confirming again with the role restored deletes
    // the organization and pops the view.
    confirm("Delete organization")
    rule.waitUntil(5_000) { popped > 0 && id !in server.organizations }
  }
}
