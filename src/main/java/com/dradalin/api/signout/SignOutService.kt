package com.dradalin.api.signout

import com.dradalin.api.Clerk

/** Signs the client out of every session. */
class SignOutService {
  /**
   * Holds no state of its own; every call goes to Clerk.auth.signOut().
   */
  suspend fun signOut() = Clerk.auth.signOut()
}
