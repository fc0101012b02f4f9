/*
 * Exercises the verified-domains screen and OrganizationVerifiedDomainsViewModel against the
 * server. The tests cover adding a domain and verifying it with an emailed code, paging the list,
 * setting each enrollment mode, deleting, retrying after a failed load, and hiding actions without
 * permission. signIn seeds the organization, its domains and the user's role, sets the active
 * organization and initializes the SDK. show then composes the view with the test's own model, so
 * tests can read vm.uiState directly. waitFor lets the composition settle before each check.
 */
package com.dradalin.ui.organizationprofile.domains

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.width
import androidx.test.core.app.ApplicationProvider
import com.dradalin.api.Clerk
import com.dradalin.api.Environment
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.api.organizations.OrganizationDomain.EnrollmentMode
import com.dradalin.api.organizations.OrganizationDomain.Verification
import com.dradalin.api.organizations.createDomain
import com.dradalin.ui.organizationprofile.OrganizationProfileView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInAuthServer.MembershipState
import standin.StandInRule
import standin.domainsOf

@RunWith(RobolectricTestRunner::class)
class OrganizationVerifiedDomainsTest {
  @get:Rule val standIn = StandInRule()
  @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
  private val server get() = standIn.server
  private val vm = OrganizationVerifiedDomainsViewModel()
  /**
   * The order matters. modes[0] is manual invitation, modes[1] automatic invitation and modes[2]
   * automatic suggestion, and the enrollment-mode test indexes into this list.
   */
  private val modes = listOf(EnrollmentMode.ManualInvitation, EnrollmentMode.AutomaticInvitation, EnrollmentMode.AutomaticSuggestion)

  /** Signs in a user with [role] in a new organization that has [domains] domains, the first verified. */
  private fun signIn(role: String = "org:admin", domains: Int = 0): Organization {
    // The environment is built whole: domains are on, and only these three enrollment modes are
    // offered.
    server.environment = Environment(organizationDomainsEnabled = true, organizationDomainEnrollmentModes = modes.map { it.rawValue })
    val owner = server.createUser("owner@acme.test")
    val org = server.createOrganization("Acme", owner.id)
    // With 25 domains this creates ids dmn_x0 to dmn_x24 and names d0.test to d24.test; only
    // d0.test is verified.
    repeat(domains) { i ->
      val status = if (i == 0) "verified" else "unverified"
      val domain = OrganizationDomain("dmn_x$i", org.id, "d$i.test", "manual_invitation", Verification(status))
      server.domainsState.domains[domain.id] = domain
    }
    // The admin case signs in the owner. Any other role gets a second user whose membership
    // "orgmem_m" carries that role.
    val user = if (role == "org:admin") owner else server.createUser("m@acme.test")
    if (user != owner) server.memberships += MembershipState("orgmem_m", org.id, user.id, role)
    val session = standIn.signIn(user)
    server.sessions.getValue(session.id).lastActiveOrganizationId = org.id
    // Initialization runs after the active organization is set on the server session, so the SDK
    // starts with that organization and membership.
    runBlocking { Clerk.initialize(ApplicationProvider.getApplicationContext(), server.baseUrl) }
    return org
  }

  /**
   * The view gets the current membership and the shared vm; the membership decides which actions
   * the view offers.
   */
  private fun show(org: Organization) =
    compose.setContent { OrganizationVerifiedDomainsView(org, Clerk.organizationMembership, {}, model = vm) }

  /**
   * Waits up to ten seconds, and calls waitForIdle inside each poll so recomposition settles
   * before done is read.
   */
  private fun waitFor(done: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); done() }

  private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

  private fun waitText(text: String) = waitFor { shown(text) }

  private fun systemBack() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

  private fun click(text: String) = compose.onNodeWithText(text).performClick()

  /**
   * Replaces the text of the only text field on screen; onNode fails if none or more than one
   * field matches.
   */
  private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)

  @Test
  fun fromTheRootADomainIsAddedAndVerifiedWithTheCodeSentToAnAddressInIt() {
    val org = signIn()
    compose.setContent { OrganizationProfileView() }
    waitText("Verified domains")
    click("Verified domains")
    waitText("Add domain")
    click("Add domain")
    waitText("Save")
    // The first back press is checked before the second one: the add form is gone, but the root's
    // "Leave organization" is not shown yet.
    systemBack() // from a sub-flow to the list, then from the list to the profile's root
    waitFor { !shown("Save") }
    assertFalse(shown("Leave organization"))
    systemBack()
    waitText("Leave organization")
    click("Verified domains")
    waitText("Add domain")
    click("Add domain")
    // Spaces and capitals are typed on purpose. The message below names "acme.test", so the name
    // is trimmed and lowercased before it is saved.
    type(" Acme.test ")
    click("Save")
    waitText("The domain acme.test needs to be verified by email.")
    type("it")
    click("Send code")
    waitText("A verification code was sent to it@acme.test")
    // A code the server rejects has to show "Incorrect code" and leave the form open for another
    // try.
    type("000000")
    click("Verify")
    waitText("Incorrect code")
    // The server keeps the last code sent to each address, so the right code can be entered.
    type(server.lastCode("it@acme.test")!!)
    click("Verify")
    // After a correct code, the screen shows "No automatic enrollment", the label paired with
    // manual invitation in the enrollment test.
    waitText("No automatic enrollment")
    val domain = server.domainsOf(org.id).single()
    assertEquals("acme.test", domain.name)
    assertTrue(domain.isVerified)
  }

  /**
   * A 900 dp wide screen, so any width limit on the form becomes visible.
   */
  @Test
  @Config(qualifiers = "w900dp-h800dp")
  fun onAWideScreenAFormKeepsItsMaximumWidth() {
    show(signIn())
    waitText("Add domain")
    click("Add domain")
    waitText("Save")
    // The text field stays narrower than 560 dp even though the screen is 900 dp wide.
    assertTrue(compose.onNode(hasSetTextAction()).getBoundsInRoot().width < 560.dp)
  }

  @Test
  fun theListLoadsAPageAndLoadsMore() {
    show(signIn(domains = 25))
    // The first page holds 20 of the 25 domains.
    waitFor { vm.uiState.value.domains.size == 20 }
    compose.onNodeWithText("d24.test").assertExists() // newest first
    // "Load more" sits at the end of the list, so it is scrolled into view before the click.
    compose.onNode(hasScrollAction()).performScrollToNode(hasText("Load more"))
    click("Load more")
    waitFor { vm.uiState.value.domains.size == 25 }
    assertFalse(vm.uiState.value.hasMore)
    assertEquals(25, vm.uiState.value.domains.map { it.id }.toSet().size)
    // With all 25 domains loaded, hasMore is false and the button is gone.
    assertTrue(compose.onAllNodesWithText("Load more").fetchSemanticsNodes().isEmpty())
  }

  @Test
  fun eachEnrollmentModeReachesTheServerAndDeleteRemovesTheDomain() {
    val org = signIn(domains = 1)
    show(org)
    waitText("d0.test")
    val labels = listOf("Automatic invitations", "Automatic suggestions", "No automatic enrollment")
    // The zip pairs "Automatic invitations" with modes[1], "Automatic suggestions" with modes[2]
    // and "No automatic enrollment" with modes[0]. Each round therefore changes the mode, and the
    // last round sets it back to manual.
    for ((label, mode) in labels.zip(listOf(modes[1], modes[2], modes[0]))) {
      compose.onNodeWithContentDescription("More options").performClick()
      click("Manage")
      waitText("Save")
      click(label)
      click("Save")
      // The first wait shows that the new mode reached the server; the second shows the view is
      // back on the list before the next menu click.
      waitFor { server.domainsOf(org.id).single().enrollmentMode == mode.rawValue }
      waitFor { vm.uiState.value.flow == OrganizationVerifiedDomainsFlow.DomainsList }
    }
    compose.onNodeWithContentDescription("More options").performClick()
    click("Delete domain")
    // "Delete domain" opens a confirmation, and its "Remove" button sends the delete.
    click("Remove")
    waitFor { vm.uiState.value.domains.isEmpty() }
    assertTrue(server.domainsOf(org.id).isEmpty())
    // totalCount drops to 0 along with the list.
    assertEquals(0, vm.uiState.value.totalCount)
  }

  @Test
  fun afterAFailedLoadRetryLoads() {
    val org = signIn(domains = 1)
    // With signIn's default role, the owner is the only member. Lowering that membership after
    // sign-in makes the server refuse the load.
    server.memberships.single().role = "org:member"
    show(org)
    waitText("You are not authorized to perform this request.")
    assertTrue(vm.uiState.value.domains.isEmpty())
    server.memberships.single().role = "org:admin"
    // The role is restored first, so retry, run on the UI thread, loads the one domain.
    compose.runOnUiThread { vm.retry() }
    waitFor { vm.uiState.value.domains.size == 1 }
  }

  @Test
  fun withoutTheManagePermissionDomainsCannotBeManaged() {
    val org = signIn(role = "org:member", domains = 1)
    show(org)
    compose.waitForIdle()
    // Without a manage permission both flags are false, and no add row is shown.
    assertFalse(vm.uiState.value.canLoadDomains || vm.uiState.value.canManageDomains)
    compose.onNodeWithText("Add domain").assertDoesNotExist()
    // The server refuses the same action when it is called directly, with the message the
    // failed-load test shows.
    val refused = runBlocking { org.createDomain("b.test") } as ClerkResult.Failure
    assertEquals("You are not authorized to perform this request.", refused.getErrorMessage())
    // Read only: the list shows, but neither the menu nor the add row.
    val reader = Clerk.organizationMembership!!.copy(permissions = listOf("org:sys_domains:read"))
    // The server's role is raised so that it answers the load. The membership passed to load holds
    // only the read permission, so the view decides from that copy.
    server.memberships.first { it.id == "orgmem_m" }.role = "org:admin"
    compose.runOnUiThread { vm.load(org, reader) }
    waitText("d0.test")
    compose.onNodeWithContentDescription("More options").assertDoesNotExist()
    compose.onNodeWithText("Add domain").assertDoesNotExist()
  }
}
