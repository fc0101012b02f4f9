/*
 * Renders SignInFactorOnePasswordView inside a Compose test rule, with an AuthState supplied
 * through LocalAuthState. Tests type into the text field and press Continue. One checks that a
 * wrong password shows the error and that the right one signs in and calls onNavigateBack. The
 * other presses the footer actions and reads the destinations pushed onto the auth state.
 */
package com.dradalin.ui.signin.password.set

import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createComposeRule
import com.dradalin.api.Clerk
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.ui.auth.AuthDestination
import com.dradalin.ui.auth.AuthState
import com.dradalin.ui.auth.signInWith
import com.dradalin.ui.core.composition.LocalAuthState
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.*

@RunWith(RobolectricTestRunner::class)
class SignInFactorOnePasswordViewTest {
  @get:Rule val standIn = StandInRule()
  @get:Rule val rule = createComposeRule()
  private val authState = AuthState()
  private var done = false

  // A null password creates a user without one; the view shows the first factor the sign-in
  // offers.
  private fun show(password: String?): Factor {
    standIn.server.createUser("ada@x.io", password)
    val factor = standIn.signInWith("ada@x.io").supportedFirstFactors.first()
    rule.setContent {
      CompositionLocalProvider(LocalAuthState provides authState) {
        SignInFactorOnePasswordView(factor, onNavigateBack = { done = true })
      }
    }
    return factor
  }

  private fun submit(password: String) {
    rule.onNode(hasSetTextAction()).performTextReplacement(password)
    rule.onNodeWithText("Continue").performClick()
  }

  // Idles the main looper on every poll so view-model work that resumes there can progress; gives
  // up after five seconds.
  private fun until(done: () -> Boolean) = rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

  @Test fun rightPasswordSignsInWrongOneShowsTheError() {
    show("secret")
    submit("wrong")
    // Matches any node whose text contains the message.
    until { rule.onAllNodesWithText("Password is incorrect", substring = true).fetchSemanticsNodes().isNotEmpty() }
    submit("secret")
    until { done }
    assertEquals("ada@x.io", Clerk.session?.publicUserData?.identifier)
  }

  @Test fun footerOffersAnotherMethodOrTheReset() {
    // Without a password, "Forgot password?" leads to another method too; after the server gives
    // the user a password and the client is refreshed, it leads to the reset.
    val factor = show(null)
    rule.onNodeWithText("Use another method").performClick()
    rule.onNodeWithText("Forgot password?").performClick()
    standIn.server.users.values.single().password = "secret"
    runBlocking { Clerk.refreshClient() }
    rule.onNodeWithText("Forgot password?").performClick()
    val another = AuthDestination.SignInFactorOneUseAnotherMethod(factor)
    // Two SignInFactorOneUseAnotherMethod destinations from the first two clicks, then
    // SignInForgotPassword from the last.
    assertEquals(listOf(another, another, AuthDestination.SignInForgotPassword), authState.destinations.toList())
    assertTrue(authState.showUseAnotherMethod)
  }
}
