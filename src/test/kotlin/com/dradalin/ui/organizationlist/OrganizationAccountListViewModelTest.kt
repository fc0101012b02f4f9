package com.dradalin.ui.organizationlist

import android.os.Looper
import androidx.compose.runtime.State
import androidx.test.core.app.ApplicationProvider
import app.organizationlist.CreateOrganizationController
import com.dradalin.api.Clerk
import com.dradalin.api.organizations.OrganizationDomain
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInAuthServer
import standin.StandInRule
import standin.inviteToOrganization

internal fun awaitMain(done: () -> Boolean) {
  val end = System.currentTimeMillis() + 5000
  while (!done()) {
    check(System.currentTimeMillis() < end) { "timed out" }
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
  }
}

internal fun <T> StateFlow<T>.asState() = object : State<T> { override val value get() = this@asState.value }

/** Enables creation defaults on the server and starts the SDK again to load them. */
internal fun StandInAuthServer.enableCreationDefaults() {
  environment = environment.copy(organizationCreationDefaultsEnabled = true)
  runBlocking { Clerk.initialize(ApplicationProvider.getApplicationContext(), baseUrl) }
}

/** Suggests [organizationId] to users of acme.com through a verified domain. */
internal fun StandInAuthServer.suggestToAcme(organizationId: String) {
  domainsState.domains[organizationId] =
    OrganizationDomain(organizationId, organizationId, "acme.com", "automatic_suggestion", OrganizationDomain.Verification("verified"))
}

@RunWith(RobolectricTestRunner::class)
class OrganizationAccountListViewModelTest {
  @get:Rule val standIn = StandInRule()
  private val server get() = standIn.server

  @Test
  fun loadFillsTheSectionsThenAcceptsAndSelects() {
    val user = server.createUser("ada@acme.com", firstName = "Ada")
    val admin = server.createUser("bob@other.com")
    val own = server.createOrganization("Own", user.id)
    val invited = server.createOrganization("Invited", admin.id)
    server.inviteToOrganization(invited.id, "ada@acme.com")
    val suggested = server.createOrganization("Acme", admin.id)
    server.suggestToAcme(suggested.id)
    server.enableCreationDefaults()
    standIn.signIn(user)
    val model = OrganizationAccountListViewModel()
    model.load()
    awaitMain { model.c.value.c }
    with(model.c.value) {
      assertEquals(listOf(own.id) to 1, e.map { it.organization?.id } to f)
      assertEquals(listOf(invited.id) to 1, g.map { it.publicOrganizationData?.id } to h)
      assertEquals(listOf(suggested.id) to 1, i.map { it.publicOrganizationData?.id } to j)
      assertEquals("Ada's Organization", p?.name)
      assertFalse(a)
    }

    model.acceptInvitation(model.c.value.g.single())
    model.acceptSuggestion(model.c.value.i.single())
    awaitMain { model.c.value.g.single().status == "accepted" && model.c.value.i.single().status == "accepted" }
    assertEquals(suggested.id, server.membersState.requests.single().organizationId)

    model.selectOrganization(invited.id)
    awaitMain { model.c.value.r != null }
    assertEquals(invited.id, Clerk.organization?.id)
    assertNull(model.c.value.o)
  }

  @Test
  fun loadMoreAppendsTheNextPageOfEachSection() {
    val user = server.createUser("ada@acme.com")
    val admin = server.createUser("bob@other.com")
    repeat(21) {
      server.createOrganization("Own $it", user.id)
      server.inviteToOrganization(server.createOrganization("Invited $it", admin.id).id, "ada@acme.com")
      server.suggestToAcme(server.createOrganization("Suggested $it", admin.id).id)
    }
    standIn.signIn(user)
    val model = OrganizationAccountListViewModel()
    model.load()
    awaitMain { model.c.value.c }
    assertEquals(listOf(20, 20, 20), with(model.c.value) { listOf(e.size, g.size, i.size) })
    model.loadMoreMemberships()
    awaitMain { model.c.value.e.size == 21 }
    model.loadMoreInvitations()
    awaitMain { model.c.value.g.size == 21 }
    model.loadMoreSuggestions()
    awaitMain { model.c.value.i.size == 21 }
    assertEquals(21, model.c.value.i.map { it.id }.distinct().size)
  }

  @Test
  fun aFailedLoadShowsTheServersMessageAndRetryLoadsAgain() {
    val user = server.createUser("ada@acme.com")
    val session = standIn.signIn(user)
    server.removeSession(server.clients.values.single(), session.id)
    val model = OrganizationAccountListViewModel()
    model.load()
    awaitMain { !model.c.value.a }
    assertEquals("You are signed out", model.c.value.errorMessage)
    assertFalse(model.c.value.c)

    standIn.signIn(user)
    model.retryLoad()
    awaitMain { model.c.value.c }
    assertNull(model.c.value.errorMessage)
  }

  @Test
  fun dismissingTheCreatePresentationClearsItsFailure() {
    val controller = CreateOrganizationController()
    controller.showCreateOrganization.value = true
    controller.createOrganizationFailure.value = "Taken"
    controller.dismissCreate()
    assertFalse(controller.showCreateOrganization.value)
    assertNull(controller.createOrganizationFailure.value)
  }
}
