package example

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.setLogo
import com.dradalin.api.user.setProfileImage
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import standin.StandInAuthServer
import standin.solidPng

/**
 * Runs the example against the stand-in auth server and writes screenshots under `target/`:
 * `sh aar.sh && mvn -B test -Dtest=ExampleScreenshots -Dsurefire.failIfNoSpecifiedTests=false`.
 * Not named `*Test`, so the normal test run skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class ExampleScreenshots {
  @Test fun userProfile() = screenshot(null, "target/example-user-profile.png")

  @Test
  fun organizationProfile() =
    screenshot(ExampleActivity.SCREEN_ORGANIZATION, "target/example-organization-profile.png")

  /**
   * Creates a user with an organization on a fresh stand-in, signs in, uploads the user's profile
   * image and the organization's logo, starts the Activity and draws it.
   */
  private fun screenshot(screen: String?, path: String): Unit = StandInAuthServer().use { server ->
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    val user = server.createUser("ada@example.com", "secret", "Ada", "Lovelace", "ada")
    val organization = server.createOrganization("Analytical Engines", user.id, "engines")
    runBlocking {
      Clerk.initialize(app, server.baseUrl)
      // The cast throws if the sign-in fails, which ends the test at once.
      val signIn = Clerk.auth.signInWithTicket(server.createSignInTicket(user.id)) as ClerkResult.Success
      val sessionId = signIn.value.createdSessionId!!
      // Set on the server before setActive, so the client carried with the touch answer already
      // names this organization as the session's active one.
      server.sessions.getValue(sessionId).lastActiveOrganizationId = organization.id
      Clerk.auth.setActive(sessionId).getOrThrow()
      // Clerk.user comes from the client piggybacked on the touch answer. The casts make a failed
      // upload throw.
      Clerk.user!!.setProfileImage(solidPng(Color(0xFF1E88E5))) as ClerkResult.Success
      organization.setLogo(solidPng(Color(0xFFFB8C00))) as ClerkResult.Success
    }
    val intent =
      Intent(app, ExampleActivity::class.java)
        .putExtra(ExampleActivity.EXTRA_BASE_URL, server.baseUrl)
        .putExtra(ExampleActivity.EXTRA_SCREEN, screen)
    // setup() drives the Activity through create, start and resume, so onCreate launches the SDK
    // start.
    val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
    // The start and the screens' own loads answer on network threads: let the main looper run them.
    val deadline = System.currentTimeMillis() + 10_000
    // ready must hold for 50 rounds of about 20 ms each (about one second) so the screens' own
    // loads can land. The 10 s deadline bounds the wait when the start never finishes.
    var settled = 0
    while (settled < 50 && System.currentTimeMillis() < deadline) {
      ShadowLooper.idleMainLooper()
      Thread.sleep(20)
      if (activity.ready) settled++
    }
    val root = activity.window.decorView
    // The window is laid out at the qualifiers' 400×800 dp; at xhdpi that is 800×1600 px.
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // Checked after the file is written, so a failed start still leaves a screenshot to look at.
    check(activity.ready) { "the example did not start" }
  }
}
