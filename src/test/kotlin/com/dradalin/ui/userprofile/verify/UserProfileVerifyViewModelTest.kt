/*
 * Checks UserProfileVerifyViewModel for an added email, an added phone and an authenticator. A
 * coroutine from the other package moves the model to CodeSent for a mode. verify then submits a
 * code and waits until the state leaves Loading. Codes come from the server's last code sent to an
 * identifier, or from the server for the user's authenticator. Success marks the item verified on
 * the cached user or on the server.
 */
package com.dradalin.ui.userprofile.verify

import app.userprofile2.userProfileModeCoroutine
import app.userprofile2.userProfileVerifyCoroutine
import com.dradalin.api.Clerk
import com.dradalin.ui.userprofile.awaitMain
import com.dradalin.ui.userprofile.verify.UserProfileVerifyViewModel.State
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInRule
import standin.addEmailAddress
import standin.addPhoneNumber
import standin.addTotp
import standin.totpCode

@RunWith(RobolectricTestRunner::class)
class UserProfileVerifyViewModelTest {
  @get:Rule val standIn = StandInRule()
  private val server get() = standIn.server
  private val model = UserProfileVerifyViewModel()

  private fun verify(mode: VerifyBottomSheetMode, code: String) {
    model.verify(mode, code)
    awaitMain { model.state.value != State.Loading }
  }

  @Test
  fun emailAndPhoneAreVerifiedWithTheSentCode() {
    val user = server.createUser("ada@example.com")
    val email = server.addEmailAddress(user.id, "ada@work.example")
    val phone = server.addPhoneNumber(user.id, "+15555550100")
    standIn.signIn(user)
    val modes = listOf(VerifyBottomSheetMode.Email(email) to email.emailAddress, VerifyBottomSheetMode.Phone(phone) to phone.phoneNumber)
    for ((mode, identifier) in modes) {
      // Sends a code to this mode's identifier and leaves the model in CodeSent.
      runBlocking { userProfileVerifyCoroutine(model, mode) }
      assertEquals(State.CodeSent, model.state.value)
      verify(mode, server.lastCode(identifier)!!)
      assertEquals(State.Verified, model.state.value)
    }
    assertTrue(Clerk.user!!.emailAddresses!!.single { it.id == email.id }.verified)
    assertTrue(Clerk.user!!.phoneNumbers!!.single().verified)
  }

  @Test
  fun aWrongCodeErrorsAndTotpTakesTheAuthenticatorsCode() {
    val user = server.createUser("bob@example.com")
    val email = server.addEmailAddress(user.id, "bob@work.example")
    server.addTotp(user.id, verified = false)
    standIn.signIn(user)
    val mode = VerifyBottomSheetMode.Email(email)
    // A different coroutine prepares the email mode here; its state isn't asserted before the
    // wrong attempt.
    runBlocking { userProfileModeCoroutine(model, mode) }
    verify(mode, "wrong")
    assertEquals(State.Error("Incorrect code"), model.state.value)
    // A wrong code leaves the email unverified.
    assertFalse(Clerk.user!!.emailAddresses!!.single { it.id == email.id }.verified)

    runBlocking { userProfileModeCoroutine(model, VerifyBottomSheetMode.Totp) }
    assertEquals(State.CodeSent, model.state.value)
    // The authenticator gets no sent code, so the current code is taken from the server for this
    // user.
    verify(VerifyBottomSheetMode.Totp, server.totpCode(user.id))
    assertEquals(State.Verified, model.state.value)
    // The authenticator was added unverified; its server entry turns true only after this code.
    assertEquals(true, server.userProfileState.totp[user.id])
  }
}
