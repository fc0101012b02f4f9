/*
 * Runs OrganizationCreateFlowViewModel against the server. create signs in a new user, starts the
 * creation and waits for isLoading to clear. The tests then check the new organization, that it
 * became active, and how orgCreatedHandlerTask either hands it to the invite step or skips that
 * step. A failed creation and sign-out use the same model.
 */
package com.dradalin.ui.organizationprofile.create

import androidx.compose.runtime.mutableStateOf
import app.organization.orgCreatedHandlerTask
import com.dradalin.api.Clerk
import com.dradalin.api.organizations.Organization
import com.dradalin.ui.organizationlist.asState
import com.dradalin.ui.organizationlist.awaitMain
import java.io.File
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class OrganizationCreateFlowViewModelTest {
  @get:Rule val standIn = StandInRule()
  /**
   * Each test gets a new model, since JUnit builds a new test instance for every test method.
   */
  private val model = OrganizationCreateFlowViewModel()
  /**
   * Receives the organization that orgCreatedHandlerTask passes to the invite step.
   */
  private val invite = mutableStateOf<Organization?>(null)

  private fun create(slug: String?, logo: File?): Organization? {
    standIn.signIn(standIn.server.createUser("ada@acme.com"))
    model.create("Acme", slug, logo)
    awaitMain { !model.stateFlow.value.isLoading }
    // Null when creation failed, as in the taken-slug test.
    return model.stateFlow.value.createdOrganization
  }

  @Test
  fun createUploadsTheLogoMakesItActiveAndHandsItToTheInviteStep() {
    val logo = File.createTempFile("logo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    val created = create("acme", logo)!!
    assertEquals("acme", standIn.server.organizations[created.id]?.slug)
    assertTrue(created.hasImage)
    assertEquals(created.id, Clerk.organization?.id)
    assertEquals(created.id, model.stateFlow.value.session?.lastActiveOrganizationId)

    // The skip callback fails the test here. Afterwards the invite state holds the created
    // organization and createdOrganization is cleared, so the handoff happens once.
    orgCreatedHandlerTask(model, false, null, { fail("skipped") }, model.stateFlow.asState(), invite)
    assertEquals(created, invite.value)
    assertNull(model.stateFlow.value.createdOrganization)
  }

  @Test
  fun theInviteStepIsSkippedWhenTheCreatorCannotInvite() {
    // Creating as "org:member" means the creator cannot invite, so the handler calls the skip
    // callback instead of handing the organization over.
    standIn.server.organizationListState.creatorRole = "org:member"
    val created = create(null, null)!!
    var skipped = false
    orgCreatedHandlerTask(model, false, { fail("handed over") }, { skipped = true }, model.stateFlow.asState(), invite)
    assertTrue(skipped)
    // shouldShowPostCreateInviteStep still returns true for this creator when a custom invite step
    // exists.
    assertTrue(shouldShowPostCreateInviteStep(created, hasCustomInviteStep = true))
  }

  @Test
  fun aFailureShowsTheServersMessageThenSigningOutEndsTheSession() {
    // Another user's organization already holds the slug "acme", so creating with it fails and the
    // server's message ends up in errorMessage.
    standIn.server.createOrganization("Taken", standIn.server.createUser("bob@other.com").id, "acme")
    assertNull(create("acme", null))
    assertEquals("The slug acme is already taken.", model.stateFlow.value.errorMessage)

    // Sign-out runs asynchronously, so the test waits until the SDK has no session.
    model.signOut()
    awaitMain { Clerk.session == null }
  }
}
