/*
 * Checks the backup-code second factor. A password sign-in paused at the second factor completes
 * with a stored code, while a wrong code yields an error state. A code already used fails on a
 * later sign-in. Each submit uses a fresh view model and pumps the main looper until the state
 * leaves Loading.
 */
package com.dradalin.ui.signin.backupcode

import com.dradalin.api.Clerk
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.signin.attemptPassword
import com.dradalin.ui.auth.*
import com.dradalin.ui.auth.AuthenticationViewState.*
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.*

@RunWith(RobolectricTestRunner::class)
class BackupCodeViewModelTest {
  @get:Rule val standIn = StandInRule()

  // A password-only sign-in that stops at the second-factor step.
  private fun secondFactor() = runBlocking { standIn.signInWith("ada@x.io").attemptPassword("pw") }

  private fun submit(code: String): AuthenticationViewState {
    val vm = BackupCodeViewModel()
    vm.submit(code)
    awaitMain { vm.viewState.value != Loading }
    return vm.viewState.value
  }

  @Test fun backupCodeSignsInOnceAWrongOneErrors() {
    val user = standIn.server.createUser("ada@x.io", "pw")
    // Two codes are stored; code1 succeeds once, and the second sign-in shows it can't be reused.
    standIn.server.userProfileState.backupCodes[user.id] = listOf("code1", "code2")
    secondFactor()
    // Routing the current sign-in must land on the backup-code factor as the only destination.
    val authState = AuthState().apply { setToStepForStatus(Clerk.auth.currentSignIn!!) {} }
    assertEquals(AuthDestination.SignInFactorTwo(Factor("backup_code")), authState.destinations.single())
    assertEquals(Error("Incorrect code"), submit("nope"))
    assertEquals("complete", (submit("code1") as Success.SignIn).signIn.status)
    assertEquals(user.id, Clerk.session?.user?.id)
    secondFactor()
    assertEquals(Error("Incorrect code"), submit("code1"))
  }
}
