package standin

import androidx.test.core.app.ApplicationProvider
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.session.Session
import com.dradalin.api.user.User
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/** Starts a stand-in auth server for one test and points the SDK at it through its start call. */
class StandInRule : ExternalResource() {
  lateinit var server: StandInAuthServer

  override fun before() {
    server = StandInAuthServer()
    // Runs before each test, so each test gets a fresh server and its own base URL.
    runBlocking { Clerk.initialize(ApplicationProvider.getApplicationContext(), server.baseUrl) }
  }

  /**
   * ExternalResource runs this even when the test fails, so the server is stopped either way.
   */
  override fun after() = server.close()

  /** Signs [user] in through a ticket, as a magic link does, and makes the session active. */
  fun signIn(user: User): Session = runBlocking {
    // If the sign-in fails, the cast throws here and fails the test.
    val signIn = Clerk.auth.signInWithTicket(server.createSignInTicket(user.id)) as ClerkResult.Success
    Clerk.auth.setActive(signIn.value.createdSessionId!!).getOrThrow()
    Clerk.session!!
  }
}
