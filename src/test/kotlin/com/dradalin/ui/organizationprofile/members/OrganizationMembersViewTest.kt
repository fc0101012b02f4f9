/*
 * Tests OrganizationMembersView, both on its own and opened from the profile, across its members,
 * invitations and requests tabs. It covers paging, search, role change, removal, revoking,
 * accepting and rejecting, and what a non-manager sees. signInTo, shared with the invite test,
 * puts the user in "Acme" with the given role and makes that the active organization. The tests
 * then seed members, invitations and requests on the server before composing. Server records such
 * as memberships and statuses are read directly after each action.
 */
package com.dradalin.ui.organizationprofile.members

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dradalin.api.Clerk
import com.dradalin.api.Environment
import com.dradalin.api.organizations.Organization
import com.dradalin.ui.organizationprofile.OrganizationProfileView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInRule
import standin.addOrganizationMember
import standin.inviteToOrganization
import standin.requestToJoin

/** Signs Ada in with [role] in the active organization "Acme"; domains are on, so requests show. */
internal fun StandInRule.signInTo(role: String = "org:admin"): Organization {
  // The environment is replaced whole rather than copied.
  server.environment = Environment(multiSessionModeEnabled = true, organizationDomainsEnabled = true)
  val ada = server.createUser("ada@example.com", firstName = "Ada", lastName = "Admin")
  // An admin creates and owns the organization; any other role joins an organization owned by a
  // separate user.
  val owner = if (role == "org:admin") ada else server.createUser("owner@example.com")
  val org = server.createOrganization("Acme", owner.id)
  if (owner != ada) server.addOrganizationMember(org.id, ada.id, role)
  // The sign-in session's server record gets the active organization before initialization, so the
  // SDK starts with it.
  server.sessions.getValue(signIn(ada).id).lastActiveOrganizationId = org.id
  runBlocking { Clerk.initialize(ApplicationProvider.getApplicationContext(), server.baseUrl) }
  return org
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class OrganizationMembersViewTest {
  @get:Rule val standIn = StandInRule()
  @get:Rule val rule = createComposeRule()
  private val server get() = standIn.server

  private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
  private fun wait(text: String) = rule.waitUntil(5_000) { has(text) }
  private fun click(text: String) = rule.onNodeWithText(text).performClick()
  /**
   * Counts the member menus on screen. menu below clicks the single menu and fails if there are
   * several.
   */
  private fun menus() = rule.onAllNodesWithContentDescription("More options").fetchSemanticsNodes().size
  private fun menu() = rule.onNodeWithContentDescription("More options").performClick()
  private fun member(org: Organization, name: String, role: String = "org:member") =
    server.addOrganizationMember(org.id, server.createUser("${name.lowercase()}@example.com", firstName = name).id, role)
  private fun show(org: Organization) =
    rule.setContent { OrganizationMembersView(org, Clerk.organizationMembership, {}, 0, {}) }
  /**
   * Retried because scrolling throws until the lazy list holds the target node.
   */
  private fun scrollTo(text: String) =
    rule.waitUntil(5_000) { runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }.isSuccess }

  @Test
  fun rootOpensMembersAndEachTabLoadsMore() {
    val org = standIn.signInTo()
    repeat(21) { i ->
      server.addOrganizationMember(org.id, server.createUser("m$i@example.com", firstName = "M$i").id)
      server.inviteToOrganization(org.id, "i$i@example.com")
      server.requestToJoin(org.id, server.createUser("r$i@example.com").id)
    }
    rule.setContent { OrganizationProfileView() }
    click("Members")
    // 21 added members plus the signed-in admin make 22; there are 21 invitations and 21 requests.
    // Each first page stops before the 21st item, so the last entry appears only after "Load
    // more".
    for ((tab, last) in listOf("Members (22)" to "M20", "Invitations (21)" to "i20@example.com", "Requests (21)" to "r20@example.com")) {
      wait(tab)
      click(tab)
      scrollTo("Load more")
      // The last item has to be absent before loading more.
      assertEquals(false, has(last))
      click("Load more")
      scrollTo(last)
    }
  }

  @Test
  fun searchKeepsOnlyMatchingMembers() {
    val org = standIn.signInTo()
    member(org, "Grace")
    member(org, "Alan")
    show(org)
    wait("Alan")
    // "GRA" in capitals still finds Grace, so matching ignores case. The IME action submits the
    // search.
    rule.onNode(hasSetTextAction()).performTextInput("GRA")
    rule.onNode(hasSetTextAction()).performImeAction()
    wait("Members (1)")
    assertEquals(listOf(true, false), listOf(has("Grace"), has("Alan")))
  }

  @Test
  fun menuChangesARoleThenRemovesTheMember() {
    val org = standIn.signInTo()
    // Grace starts as admin, so the change to "Member" is visible.
    val grace = member(org, "Grace", "org:admin")
    show(org)
    wait("Grace")
    // The signed-in user's row has no menu, so the single menu found here is Grace's.
    menu()
    click("Change role")
    click("Member")
    // grace is the server's own membership record, so its role reflects the change without a
    // reload.
    rule.waitUntil(5_000) { grace.role == "org:member" && has("Member") }
    menu()
    click("Remove member")
    rule.waitUntil(5_000) { !has("Grace") }
    // Only the signed-in user's membership remains on the server.
    assertEquals(listOf("ada@example.com"), server.memberships.map { server.userOf(it.userId).emailAddresses!![0].emailAddress })
  }

  @Test
  fun aFailedRemovalShowsTheServersMessageAndKeepsTheRow() {
    val org = standIn.signInTo()
    val grace = member(org, "Grace")
    show(org)
    wait("Grace")
    // Grace is removed on the server, under its lock, while the view still lists her. The remove
    // request then fails with "Membership not found".
    synchronized(server) { server.memberships -= grace }
    menu()
    click("Remove member")
    wait("Membership not found")
    // The row stays after the failed removal.
    assertEquals(true, has("Grace"))
  }

  @Test
  fun revokesAnInvitationAcceptsOneRequestAndRejectsAnother() {
    val org = standIn.signInTo()
    val invitation = server.inviteToOrganization(org.id, "ivy@example.com")
    val requests = listOf("rita", "ron").map { server.requestToJoin(org.id, server.createUser("$it@example.com").id) }
    show(org)
    wait("Invitations (1)")
    click("Invitations (1)")
    wait("Revoke")
    click("Revoke")
    wait("Invitations (0)")
    click("Requests (2)")
    wait("Accept")
    // Two requests show two "Accept" buttons. The first request is accepted and the one left is
    // rejected.
    rule.onAllNodesWithText("Accept")[0].performClick()
    wait("Requests (1)")
    click("Reject")
    wait("Requests (0)")
    assertEquals(listOf("revoked", "accepted", "rejected"), listOf(invitation.status) + requests.map { it.status })
    // The signed-in admin plus the accepted requester make two memberships.
    assertEquals(2, server.memberships.count { it.organizationId == org.id })
  }

  @Test
  fun aMemberWithoutManagePermissionIsOfferedNoAdminAction() {
    val org = standIn.signInTo("org:member")
    show(org)
    wait("owner@example.com")
    // A member sees no invite button, no invitations or requests tab, and no member menus.
    assertEquals(listOf(false, false, false, 0), listOf("Invite", "Invitations (0)", "Requests (0)").map(::has) + menus())
  }
}
