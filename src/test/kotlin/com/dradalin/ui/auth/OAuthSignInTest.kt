/*
 * Drives OAuth sign-in, sign-up and account connection end to end under Robolectric. A collector
 * on Clerk.auth.eventsFlow acts as the browser: on each RedirectRequested it has the server
 * authorize the URL and passes the callback URI to the completion call. View models resume on the
 * main looper, so awaitMain idles it until their state settles. The server maps each OAuth
 * strategy to an email, which decides between signing in an existing user and signing up a new
 * one.
 */
package com.dradalin.ui.auth

import android.net.Uri
import android.os.Looper
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import com.dradalin.api.Clerk
import com.dradalin.api.auth.AuthEvent
import com.dradalin.api.externalaccount.*
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp
import com.dradalin.api.sso.*
import com.dradalin.ui.auth.AuthStartViewModel.AuthState.*
import com.dradalin.ui.auth.AuthenticationViewState as V
import com.dradalin.ui.signin.alternativemethods.AlternativeMethodsViewModel
import kotlinx.coroutines.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.*

/** Runs the main looper (view models resume there) until [done]. */
internal fun awaitMain(done: () -> Boolean) {
  // Gives up after 500 tries of about 10 ms each; the looper is idled before each check so queued
  // main-thread work can run.
  repeat(500) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
  fail("timed out")
}

/** Starts a sign-in at the stand-in and loads it into the client. */
internal fun StandInRule.signInWith(identifier: String): SignIn {
  server.startSignIn(identifier)
  runBlocking { Clerk.refreshClient() }
  // Refreshing the client makes the sign-in just started at the server visible as currentSignIn.
  return Clerk.auth.currentSignIn!!
}

@RunWith(RobolectricTestRunner::class)
class OAuthSignInTest {
  @get:Rule val standIn = StandInRule()
  private val server get() = standIn.server
  /**
   * Unconfined makes the launched collector run at once on the calling thread, so it is subscribed
   * before any redirect is requested.
   */
  private val app = CoroutineScope(Dispatchers.Unconfined)

  /** Plays app and browser: consents on each page opened, hands the callback back. */
  private fun onCallback(complete: suspend (Uri) -> Unit) {
    // The provider reports this email for strategy oauth_a.
    server.signInState.providerAccounts["oauth_a"] = "ada@x.io"
    // authorize grants consent on the opened page and returns the callback URL, which is handed to
    // the completion call.
    app.launch { Clerk.auth.eventsFlow.collect { if (it is AuthEvent.RedirectRequested) complete(Uri.parse(server.authorize(it.url))) } }
  }

  /**
   * Cancelling the scope stops the collector so it cannot react to another test's redirects.
   */
  @After fun stop() = app.cancel()

  @Test fun knownUserSignsInNewOneSignsUpFailureKeepsItsMessage() {
    onCallback { SSOService().completeAuthenticateWithRedirect(it) }
    server.createUser("ada@x.io")
    server.signInState.providerAccounts["oauth_b"] = "new@x.io"
    val vm = AlternativeMethodsViewModel()
    fun run(strategy: String): V {
      vm.authenticateWithRedirect(OAuthProvider(strategy))
      // Waits for the view state to leave Loading, which happens only after the callback is
      // completed.
      awaitMain { vm.viewState.value != V.Loading }
      return vm.viewState.value
    }
    // oauth_a maps to an existing user and signs in; oauth_b maps to an unknown email and signs
    // up; oauth_c has no mapping and fails with the server's message.
    assertEquals("complete", (run("oauth_a") as V.Success.SignIn).signIn.status)
    assertEquals(SignUp.Status.COMPLETE, (run("oauth_b") as V.Success.SignUp).signUp.status)
    assertEquals(V.Error("This sign-in method is not enabled."), run("oauth_c"))
  }

  @Test fun ssoResultReachesTheSessionThroughTheEffect() {
    onCallback { SSOService().completeAuthenticateWithRedirect(it) }
    server.createUser("ada@x.io")
    val vm = AuthStartViewModel()
    vm.authenticateWithRedirect(OAuthProvider("oauth_a"))
    awaitMain { vm.uiState.value is Success }
    val state = vm.uiState.value as Success.SignInSuccess
    var completed = false
    // The effect consumes the SignInSuccess state: it calls the completion callback, resets the
    // view model to Idle and activates the created session.
    runBlocking { AuthStateEffect(AuthState(), { completed = true }, vm, SnackbarHostState(), "", mutableStateOf(state)) }
    assertTrue(completed)
    assertEquals(Idle, vm.uiState.value)
    assertEquals(state.signIn.createdSessionId, Clerk.session?.id)
  }

  @Test fun externalAccountConnects() {
    onCallback { ExternalAccountService().completeExternalConnection() }
    standIn.signIn(server.createUser("ada@x.io"))
    // The user must be signed in first; the callback is completed through
    // completeExternalConnection instead of the SSO path.
    val result = runBlocking { ExternalAccountService().connectExternalAccount(ConnectExternalAccountParams(OAuthProvider("oauth_a"))) }
    val account = (result as ClerkResult.Success).value
    assertEquals("verified ada@x.io", "${account.verification?.status} ${account.emailAddress}")
  }
}
