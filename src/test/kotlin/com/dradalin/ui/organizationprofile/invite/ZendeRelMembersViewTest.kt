/*
 * Drives ZendeRelMembersView, both opened from the profile's members page and composed directly,
 * against the server. The tests then read the stored invitations back to check which addresses,
 * roles and statuses were sent. The signInTo helper from the members test signs in an admin of
 * "Acme".
 */
package com.dradalin.ui.organizationprofile.invite

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dradalin.ui.organizationprofile.OrganizationProfileView
import com.dradalin.ui.organizationprofile.members.signInTo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class ZendeRelMembersViewTest {
  @get:Rule val standIn = StandInRule()
  @get:Rule val rule = createComposeRule()

  private fun wait(text: String) =
    rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
  private fun click(text: String) = rule.onNodeWithText(text).performClick()
  /**
   * The invite form has a single text field, and onNode fails if there is ever more than one.
   */
  private val emails get() = rule.onNode(hasSetTextAction())
  /**
   * Each invitation becomes "address role status", so whole lists can be compared in one
   * assertion.
   */
  private val invitations get() = standIn.server.membersState.invitations.map { "${it.emailAddress} ${it.role} ${it.status}" }

  @Test
  fun invitesTwoAddressesWithTheChosenRoleAndTheMembersListReloads() {
    standIn.signInTo()
    rule.setContent { OrganizationProfileView() }
    click("Members")
    wait("Ada Admin")
    click("Invite")
    // Waiting for "Admin" means the role choices have loaded before any text is entered.
    wait("Admin")
    // Two addresses, separated by a comma and a space, go into one field and become two
    // invitations.
    emails.performTextInput("kim@example.com, lee@example.com")
    click("Admin")
    click("Send invitations")
    // After sending, the members page shows the new count on its invitations tab.
    wait("Invitations (2)")
    assertEquals(listOf("kim@example.com org:admin pending", "lee@example.com org:admin pending"), invitations)
  }

  @Test
  fun emptyOrInvalidAddressesAreRefusedAndTheServersErrorIsShown() {
    val org = standIn.signInTo()
    var left = false
    rule.setContent { ZendeRelMembersView(org, onBackClick = { left = true }) }
    wait("Member")
    val send = rule.onNodeWithText("Send invitations")
    // Send stays disabled for an empty field, and also for "kim", which has no "@".
    send.assertIsNotEnabled()
    emails.performTextInput("kim")
    send.assertIsNotEnabled()
    emails.performTextReplacement("kim@example")
    // "kim@example" passes the form's check but the server refuses it, and the server's message is
    // shown after the fixed prefix.
    send.assertIsEnabled().performClick()
    wait("Failed to send invitations: kim@example is not a valid email address.")
    // The signed-in admin's own address is already a member, so the server refuses the batch.
    emails.performTextReplacement("ada@example.com lee@example.com")
    send.performClick()
    wait("Failed to send invitations: ada@example.com is already a member of the organization.")
    // Neither attempt stored an invitation, and a failure does not leave the view through
    // onBackClick.
    assertEquals(listOf(emptyList<String>(), false), listOf(invitations, left))
  }
}
