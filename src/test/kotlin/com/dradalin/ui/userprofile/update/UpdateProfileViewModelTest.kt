/*
 * Checks that UpdateProfileViewModel saves the first name, last name and username, both on the
 * server and on the cached user. It also checks that uploading an image file gives the user the
 * server's image URL. A taken username leaves the server's user unchanged and shows the server's
 * message. Each action is followed by waiting for isLoading to turn false.
 */
package com.dradalin.ui.userprofile.update

import com.dradalin.api.Clerk
import com.dradalin.ui.userprofile.awaitMain
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInRule
import userprofile.update.SaveProfileReference
import userprofile.update.UploadProfileImageReference

@RunWith(RobolectricTestRunner::class)
class UpdateProfileViewModelTest {
  @get:Rule val standIn = StandInRule()
  private val model = UpdateProfileViewModel()

  private fun run(action: () -> Unit) {
    action()
    awaitMain { !model.state.value.isLoading }
  }

  @Test
  fun namesAndUsernameAreSavedAndAnImageIsUploaded() {
    val user = standIn.server.createUser("ada@example.com")
    standIn.signIn(user)
    run { SaveProfileReference(model)("Ada", "Lovelace", "ada") }
    assertTrue(model.state.value.isSaved)
    val saved = standIn.server.users.getValue(user.id).user
    assertEquals(listOf("Ada", "Lovelace", "ada"), listOf(saved.firstName, saved.lastName, saved.username))
    assertEquals("ada", Clerk.user!!.username)

    // The file only holds text; the test checks the URL, not the image.
    val file = File.createTempFile("avatar", ".png").apply { writeText("image") }
    run { UploadProfileImageReference(model)(file) }
    assertNotNull(Clerk.user!!.imageUrl)
    assertEquals(standIn.server.users.getValue(user.id).user.imageUrl, Clerk.user!!.imageUrl)
  }

  @Test
  fun aTakenUsernameShowsTheServersMessageAndSavesNothing() {
    standIn.server.createUser("bob@example.com", username = "bob")
    val user = standIn.server.createUser("ada@example.com")
    standIn.signIn(user)
    run { model.save("Ada", "", "bob") }
    assertEquals("That username is taken. Please try another.", model.state.value.errorMessage)
    assertFalse(model.state.value.isSaved)
    // The first name stays null, so the whole save is refused, not just the username.
    assertEquals(null, standIn.server.users.getValue(user.id).user.firstName)
  }
}
