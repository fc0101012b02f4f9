package example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import com.dradalin.api.Clerk
import com.dradalin.ui.R
import com.dradalin.ui.organizationprofile.OrganizationProfileView
import com.dradalin.ui.userprofile.account.UserProfileAccountView
import com.dradalin.ui.userprofile.custom.UserProfileCustomRow
import com.dradalin.ui.userprofile.custom.UserProfileSection
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch

/**
 * The example host app: starts the SDK against the auth server named by [EXTRA_BASE_URL] and shows
 * the account view. Its "Organization" row (or [EXTRA_SCREEN] = [SCREEN_ORGANIZATION]) opens the
 * organization profile of the active organization.
 */
class ExampleActivity : ComponentActivity() {
  /** True once the SDK has loaded the client. */
  var ready by mutableStateOf(false)
    private set

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is set before super.onCreate so the window's decor is built with it.
    setTheme(android.R.style.Theme_Material_Light_NoActionBar)
    super.onCreate(savedInstanceState)
    // Without the base URL the SDK cannot start, so the Activity fails at once with the extra's
    // name in the message.
    val baseUrl = requireNotNull(intent.getStringExtra(EXTRA_BASE_URL)) { "$EXTRA_BASE_URL is missing" }
    // Initialization suspends on network calls. Until it ends, [ready] stays false and the content
    // draws nothing.
    lifecycleScope.launch {
      Clerk.initialize(this@ExampleActivity, baseUrl)
      ready = true
    }
    setContent {
      // rememberSaveable keeps the chosen screen across recreation. The intent extra only seeds
      // it, so a recreated Activity does not jump back to the first screen.
      var screen by rememberSaveable { mutableStateOf(intent.getStringExtra(EXTRA_SCREEN)) }
      when {
        !ready -> Unit
        // Leaving the organization profile clears the screen, which falls back to the account
        // view.
        screen == SCREEN_ORGANIZATION -> OrganizationProfileView(onDone = { screen = null })
        else ->
          UserProfileAccountView(
            onAction = {},
            onDismiss = ::finish,
            onEditProfile = {},
            customRows = persistentListOf(
              UserProfileCustomRow(SCREEN_ORGANIZATION, "Organization", R.drawable.ic_organization, UserProfileSection.Profile)
            ),
            onCustomRow = { screen = it },
          )
      }
    }
  }

  companion object {
    /** The auth server's base URL, e.g. the stand-in's `http://127.0.0.1:<port>/`. */
    const val EXTRA_BASE_URL = "example.base_url"

    /** The screen shown first: [SCREEN_ORGANIZATION], or the account view when absent. */
    const val EXTRA_SCREEN = "example.screen"

    /**
     * This is also the key of the account view's custom row, so tapping that row sets the screen
     * to this value.
     */
    const val SCREEN_ORGANIZATION = "organization"
  }
}
