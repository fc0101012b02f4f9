/*
 * Exercises the organization session-task flow under Robolectric. A user is signed in with pending
 * tasks added on the rule's server, and a choose or create view model resolves the organization
 * task. A completion object then either finishes the flow or routes the auth state to the step of
 * the next task. Tests share the lazily created user, one AuthState and a finished flag set by the
 * completion callback. Each completion must therefore run only after its view model has published
 * a session.
 */
package com.dradalin.ui.sessiontask.organization

import androidx.compose.runtime.mutableStateOf
import com.dradalin.api.Clerk
import com.dradalin.api.session.Session
import com.dradalin.ui.auth.AuthState
import com.dradalin.ui.auth.SessionTaskDestination
import com.dradalin.ui.organizationlist.asState
import com.dradalin.ui.organizationlist.awaitMain
import com.dradalin.ui.organizationlist.enableCreationDefaults
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInRule
import standin.addSessionTask
import standin.sessionTasks
import ui.session.ForcedMfaCheck
import ui.sessiontask.organization.AutoCreateOrganizationCheck
import ui.sessiontask.organization.CreateOrganizationSessionCompletion
import ui.sessiontask.organization.OrganizationListSessionCompletion

@RunWith(RobolectricTestRunner::class)
class SessionTaskTest {
  @get:Rule val standIn = StandInRule()
  private val server get() = standIn.server
  /**
   * Lazy, so the user is only created once a test body first uses it.
   */
  private val user by lazy { server.createUser("ada@acme.com", firstName = "Ada") }
  private val authState = AuthState()
  /**
   * Set by the completion callback passed in each test; it stays false while another task is still
   * pending.
   */
  private var finished = false

  /**
   * Each task name is added to the new session on the server, in the given order; the session
   * returned is the one from sign-in.
   */
  private fun signInWithTasks(vararg tasks: String): Session =
    standIn.signIn(user).also { session -> tasks.forEach { server.addSessionTask(session.id, it) } }

  /** Chooses a new organization of the user; returns the session it completes. */
  private fun choose(model: SessionTaskChooseOrganizationViewModel): Session {
    // The organization is created right here, so every call selects one the user did not have
    // before.
    model.selectOrganization(server.createOrganization("Acme", user.id).id)
    // Pumps the main looper until the view model records the session it completed.
    awaitMain { model.state.value.completedSession != null }
    // The session is read before the completion runs, because the first test shows completion
    // clears completedSession from state.
    return model.state.value.completedSession!!.also { OrganizationListSessionCompletion(model.state.asState(), authState, { finished = true }, model).run() }
  }

  @Test
  fun choosingAnOrganizationCompletesTheTask() {
    val session = signInWithTasks("choose-organization")
    val model = SessionTaskChooseOrganizationViewModel()
    choose(model)
    assertTrue(finished)
    // After completion the state must no longer hold a completed session.
    assertNull(model.state.value.completedSession)
    assertEquals(emptyList<String>(), server.sessionTasks(session.id))
  }

  @Test
  fun creatingAnOrganizationCompletesTheTask() {
    val session = signInWithTasks("choose-organization")
    val model = SessionTaskCreateOrganizationViewModel()
    // The slug passed here is checked below against the organization that becomes active.
    model.create("Acme", "acme", null)
    awaitMain { model.state.value.session != null }
    CreateOrganizationSessionCompletion(model.state.asState(), authState, { finished = true }, model).run()
    assertTrue(finished)
    assertEquals("acme", Clerk.organization?.slug)
    assertEquals(emptyList<String>(), server.sessionTasks(session.id))
  }

  @Test
  fun creatingStartsOnItsOwnOnlyWhenItIsTheOnlyChoice() {
    // The expected default name comes from the user's first name, e.g. first name Ada gives "Ada's
    // Organization".
    server.enableCreationDefaults()
    signInWithTasks("choose-organization")
    val model = SessionTaskChooseOrganizationViewModel()
    val started = mutableListOf<Pair<String, Boolean>>()
    // Records each creation the check starts as a (name, automatic) pair.
    val check = AutoCreateOrganizationCheck(model.state.asState()) { name, auto -> started += name to auto }
    model.load()
    awaitMain { model.state.value.hasLoaded }
    // With no memberships loaded, the check starts exactly one automatic creation.
    check.check()
    assertEquals(listOf("Ada's Organization" to true), started)

    // Once the user has a membership, a second check must not start another creation, so the list
    // keeps its single entry.
    server.createOrganization("Acme", user.id)
    model.retryLoad()
    awaitMain { model.state.value.memberships.isNotEmpty() }
    check.check()
    assertEquals(1, started.size)
  }

  @Test
  fun aTaskLeftShowsItsStepAndTheMfaCheckCallsOnOnlyWithoutIt() {
    // Two tasks, so completing the organization task must leave the MFA one pending.
    signInWithTasks("choose-organization", "setup-mfa")
    val completed = choose(SessionTaskChooseOrganizationViewModel())
    // With a task left, the finish callback is not called; one SessionTaskDestination for the
    // remaining task is pushed instead.
    assertFalse(finished)
    assertEquals(listOf(SessionTaskDestination("setup-mfa")), authState.destinations.toList())

    var calls = 0
    // ForcedMfaCheck calls on only for a non-null session with no tasks left: neither the session
    // still listing a task nor null triggers it, only the copy with an empty task list does.
    ForcedMfaCheck(mutableStateOf(completed)) { calls++ }.check()
    ForcedMfaCheck(mutableStateOf<Session?>(null)) { calls++ }.check()
    assertEquals(0, calls)
    ForcedMfaCheck(mutableStateOf(completed.copy(tasks = emptyList()))) { calls++ }.check()
    assertEquals(1, calls)
  }
}
