package app.organization

import com.dradalin.api.signout.SignOutService

/** Signs the user out through [signOutService]. */
internal suspend fun signOutContinuation(signOutService: SignOutService) {
  // Any failure from the sign-out call propagates to the caller.
  signOutService.signOut()
}
