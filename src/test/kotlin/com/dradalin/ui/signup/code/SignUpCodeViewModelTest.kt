/*
 * Takes one sign-up through email and then phone code verification with SignUpCodeViewModel. For
 * each field it prepares a code and checks that the auth state routes to that field's code step.
 * It then fails once with a wrong code before verifying with the sent one. Only then is the
 * sign-up complete with a session for the new user.
 */
package com.dradalin.ui.signup.code

import com.dradalin.api.Clerk
import com.dradalin.api.signup.SignUp
import com.dradalin.ui.auth.*
import com.dradalin.ui.auth.AuthenticationViewState.*
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.*

@RunWith(RobolectricTestRunner::class)
class SignUpCodeViewModelTest {
  @get:Rule val standIn = StandInRule()

  @Test fun emailAndPhoneCodesCompleteItAfterAWrongOneErrors() {
    standIn.server.startSignUp("new@x.io", "+15550100")
    // Refreshes so the client picks up the sign-up started on the server.
    runBlocking { Clerk.refreshClient() }
    val vm = SignUpCodeViewModel()
    fun attempt(field: SignUpCodeField, code: String) {
      vm.attempt(field, code)
      awaitMain { vm.viewState.value != Loading }
    }
    val authState = AuthState()
    for ((field, target) in listOf(SignUpCodeField.Email to "new@x.io", SignUpCodeField.Phone to "+15550100")) {
      runBlocking { vm.prepare(field) }
      // Routing from the prepared sign-up status must end at this field's code step.
      authState.setToStepForStatus((vm.viewState.value as Success.SignUp).signUp) {}
      assertEquals(AuthDestination.SignUpCode(field), authState.destinations.last())
      val code = standIn.server.lastCode(target)!!
      // The leading 0 makes a code that can't match; both the verification state and the view
      // state then report the error.
      attempt(field, "0$code")
      assertEquals(VerificationUiState.Error("Incorrect code"), vm.verificationState.value)
      assertEquals(Error("Incorrect code"), vm.viewState.value)
      attempt(field, code)
      assertEquals(VerificationUiState.Verified, vm.verificationState.value)
    }
    // The status is COMPLETE only once both fields have been verified.
    assertEquals(SignUp.Status.COMPLETE, (vm.viewState.value as Success.SignUp).signUp.status)
    assertEquals("new@x.io", Clerk.session?.publicUserData?.identifier)
  }
}
