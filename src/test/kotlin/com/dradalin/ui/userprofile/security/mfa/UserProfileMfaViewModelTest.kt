/*
 * Drives UserProfileMfaViewModel through the reference wrappers and its own methods, letting each
 * action settle before asserting on the user and the server. The first test makes the second phone
 * the default and regenerates backup codes twice. It then deletes a phone and the authenticator,
 * and deletes again to get an error. The second test shows that backup codes need a second factor
 * and that an unverified number can't become the default.
 */
package com.dradalin.ui.userprofile.security.mfa

import com.dradalin.api.Clerk
import com.dradalin.ui.userprofile.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInRule
import standin.addPhoneNumber
import standin.addTotp
import ui.mfa.DeletePhoneNumberReference
import ui.mfa.DeleteTotpReference
import ui.mfa.MakeDefaultSecondFactorReference
import ui.mfa.RegenerateBackupCodesReference

@RunWith(RobolectricTestRunner::class)
class UserProfileMfaViewModelTest {
  @get:Rule val standIn = StandInRule()
  private val model = UserProfileMfaViewModel()

  /**
   * Returns once isLoading is false after the action.
   */
  private fun run(action: () -> Unit) {
    action()
    awaitMain { !model.state.value.isLoading }
  }

  @Test
  fun deletesFactorsSetsTheDefaultAndRegeneratesBackupCodes() {
    val server = standIn.server
    val user = server.createUser("ada@example.com")
    val first = server.addPhoneNumber(user.id, "+15555550100", verified = true)
    val second = server.addPhoneNumber(user.id, "+15555550101", verified = true)
    server.addTotp(user.id)
    standIn.signIn(user)

    run { MakeDefaultSecondFactorReference(model)(second) }
    // Only the chosen number is the default, in the order the numbers were added.
    assertEquals(listOf(false, true), Clerk.user!!.phoneNumbers!!.map { it.defaultSecondFactor })
    run { RegenerateBackupCodesReference(model)() }
    val old = model.state.value.backupCodes!!
    run { RegenerateBackupCodesReference(model)() }
    // Each regeneration yields new codes, and state holds exactly what the server stored.
    assertNotEquals(old, model.state.value.backupCodes)
    assertEquals(server.userProfileState.backupCodes[user.id], model.state.value.backupCodes)
    run { DeletePhoneNumberReference(model)(first) }
    assertEquals(listOf(second.id), Clerk.user!!.phoneNumbers!!.map { it.id })
    run { DeleteTotpReference(model)() }
    assertFalse(user.id in server.userProfileState.totp)
    // A second delete finds no authenticator and reports it.
    run { DeleteTotpReference(model)() }
    assertEquals("No authenticator app is set up.", model.state.value.errorMessage)
  }

  @Test
  fun backupCodesNeedASecondFactorAndOnlyAVerifiedNumberBecomesTheDefault() {
    val user = standIn.server.createUser("bob@example.com")
    val phone = standIn.server.addPhoneNumber(user.id, "+15555550102")
    standIn.signIn(user)
    // The user has only an unverified phone and no authenticator, so no codes are kept.
    run { model.regenerateBackupCodes() }
    assertEquals("Set up another second factor first.", model.state.value.errorMessage)
    assertNull(model.state.value.backupCodes)
    run { model.makeDefaultSecondFactor(phone) }
    assertEquals("Verify the phone number first.", model.state.value.errorMessage)
    assertFalse(Clerk.user!!.phoneNumbers!!.single().defaultSecondFactor)
  }
}
