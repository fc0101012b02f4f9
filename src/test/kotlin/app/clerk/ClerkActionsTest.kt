/*
 * Exercises the action helpers against the server object from StandInRule, under Robolectric, with
 * a Compose rule for the test that needs a shown bottom sheet. Each test builds its own users,
 * sessions or back stack, runs the actions, then checks which callbacks ran, recorded in a list,
 * and the state left in Clerk.
 */
package app.clerk

import androidx.compose.material3.*
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import app.clerk.actions.*
import app.clerk.userbutton.*
import com.dradalin.api.Clerk
import com.dradalin.telemetry.TelemetryCollector
import com.dradalin.ui.userbutton.UserButtonAuthMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInRule

@RunWith(RobolectricTestRunner::class)
class ClerkActionsTest {
  @get:Rule val standIn = StandInRule()
  @get:Rule val rule = createComposeRule()
  private val server get() = standIn.server

  private data class Key(val name: String) : NavKey

  @Test
  fun refreshLoadsTheServersStateAndTheFallbacksFollowIt() = runBlocking {
    val ada = server.createUser("ada@example.com")
    val session = standIn.signIn(ada)
    // The organization is set as last active on the server only; the client learns of it through
    // the refresh.
    server.sessions.getValue(session.id).lastActiveOrganizationId =
      server.createOrganization("Acme", ada.id).id
    val calls = mutableListOf<String>()
    // Recorded: before the refresh the client has no organization, so the fallback runs.
    organizationFallbackAction { calls += "before refresh" }
    refreshClientAction()
    organizationFallbackAction { calls += "after refresh" }
    assertEquals("Acme", Clerk.organization?.name)
    userButtonFallbackAction(true) { calls += "signed in" }
    userButtonFallbackAction(false) { calls += "signed out" }
    assertEquals(listOf("before refresh", "signed out"), calls)
  }

  @OptIn(ExperimentalMaterial3Api::class)
  @Test
  fun signOutHidesTheSheetThenCompletesAndOnFailureShowsTheMessage() {
    val ada = standIn.signIn(server.createUser("ada@example.com"))
    val bob = standIn.signIn(server.createUser("bob@example.com"))
    lateinit var sheet: SheetState
    lateinit var scope: CoroutineScope
    rule.setContent {
      sheet = rememberModalBottomSheetState()
      scope = rememberCoroutineScope()
      ModalBottomSheet(onDismissRequest = {}, sheetState = sheet) { Text("Accounts") }
    }
    // The sheet must be visible first, or its hiding could not be observed.
    rule.waitUntil(5_000) { sheet.isVisible }
    val loading = mutableStateOf(true)
    val error = mutableStateOf<String?>(null)
    var visibleAtCompletion: Boolean? = null
    scope.launch { signOutAction(bob, sheet, { visibleAtCompletion = sheet.isVisible }, loading, error) }
    rule.waitUntil(5_000) { visibleAtCompletion != null }
    // The completion callback already sees the sheet hidden, so hiding comes before completion.
    assertEquals(false, visibleAtCompletion)
    assertEquals(listOf(ada.id), Clerk.sessionsFlow.value.map { it.id })
    // A successful sign-out leaves loading true; only the failure below clears it.
    assertTrue(loading.value)

    // Bob's session is already gone, so this fails; error holding the server message rather than
    // completed shows the completion callback was skipped.
    scope.launch { signOutAction(bob, sheet, { error.value = "completed" }, loading, error) }
    rule.waitUntil(5_000) { error.value != null }
    assertEquals("Session not found", error.value)
    assertFalse(loading.value)
  }

  @Test
  fun popMfaDismissAndTelemetryFollowTheirRules() = runBlocking {
    val stack = NavBackStack<NavKey>(Key("root"), Key("members"))
    popBackStackAction(stack)
    assertEquals(listOf(Key("root")), stack.toList())
    // The second pop hits an empty stack and must not throw.
    repeat(2) { popBackStackAction(stack) }
    assertTrue(stack.isEmpty())

    val calls = mutableListOf<String>()
    // Of the four mode and resolved pairs, only ForcedMfa with true runs the callback.
    for (mode in UserButtonAuthMode.entries) {
      for (resolved in listOf(true, false)) mfaDismissAction(mode, resolved) { calls += "$mode $resolved" }
    }
    val collector = TelemetryCollector()
    organizationProfileAppearAction(true, collector) { calls += "fallback on" }
    organizationProfileAppearAction(false, collector) { calls += "fallback off" }
    userButtonTelemetryAction(true, collector)
    userButtonTelemetryAction(false, collector)
    assertEquals(listOf("ForcedMfa true", "fallback off"), calls)
    // One event per component is expected across each true and false pair, in call order.
    assertEquals(listOf("OrganizationProfileView", "UserButton"), collector.events.map { it.payload["component"] })
  }
}
