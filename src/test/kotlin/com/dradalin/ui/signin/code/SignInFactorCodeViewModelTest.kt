/*
 * Drives SignInFactorCodeViewModel against the rule's server. Preparing a code factor makes the
 * server send a code, which is then attempted first wrong, then right. A second test checks that
 * the reset-password factors also send codes. It also checks that preparing a factor built for an
 * unknown number sends nothing and reports the current sign-in as a success.
 */
package com.dradalin.ui.signin.code

import com.dradalin.api.Clerk
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.signin.SignIn
import com.dradalin.ui.auth.AuthenticationViewState
import com.dradalin.ui.auth.AuthenticationViewState.*
import com.dradalin.ui.auth.awaitMain
import com.dradalin.ui.auth.signInWith
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.*

@RunWith(RobolectricTestRunner::class)
class SignInFactorCodeViewModelTest {
  @get:Rule val standIn = StandInRule()
  private val server get() = standIn.server
  // One view model serves every sign-in in a test, including both loop rounds.
  private val vm = SignInFactorCodeViewModel()

  // Throws if the sign-in offers no factor with that strategy.
  private fun SignIn.factor(strategy: String) = supportedFirstFactors.first { it.strategy == strategy }

  // prepare suspends, so it is run blocking on the test thread until the code has been sent.
  private fun prepare(factor: Factor) = runBlocking { vm.prepare(factor, false) }

  private fun attempt(factor: Factor, code: String): AuthenticationViewState {
    vm.attempt(factor, code)
    awaitMain { vm.viewState.value != Loading }
    return vm.viewState.value
  }

  @Test fun emailAndPhoneCodesSignInAfterAWrongOneErrors() {
    val ada = server.createUser("ada@x.io").id
    val bob = server.createUser("bob@x.io").id.also { server.addPhoneNumber(it, "+15550100", true) }
    for ((id, strategy, user) in listOf(Triple("ada@x.io", "email_code", ada), Triple("+15550100", "phone_code", bob))) {
      val factor = standIn.signInWith(id).factor(strategy)
      prepare(factor)
      val code = server.lastCode(id)!!
      // A leading 0 always gives a wrong code, e.g. 123456 becomes 0123456.
      assertEquals(Error("Incorrect code"), attempt(factor, "0$code"))
      assertEquals("complete", (attempt(factor, code) as Success.SignIn).signIn.status)
      assertEquals(user, Clerk.session?.user?.id)
    }
  }

  @Test fun resetCodesAreSentUnofferedFactorReroutesUnsent() {
    server.addPhoneNumber(server.createUser("ada@x.io", "pw").id, "+15550100", true)
    val signIn = standIn.signInWith("ada@x.io")
    prepare(signIn.factor("reset_password_email_code"))
    prepare(signIn.factor("reset_password_phone_code"))
    assertNotNull(server.lastCode("ada@x.io"))
    assertNotNull(server.lastCode("+15550100"))
    server.createUser("bob@x.io")
    val bob = standIn.signInWith("bob@x.io")
    // The factor is built by hand for a number no user has, so no code is recorded and the state
    // becomes Success with the current sign-in.
    prepare(Factor("phone_code", "+15550199"))
    assertNull(server.lastCode("+15550199"))
    assertEquals(Success.SignIn(bob), vm.viewState.value)
  }
}
