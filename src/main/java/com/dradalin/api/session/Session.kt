package com.dradalin.api.session

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.User
import com.dradalin.api.user.userProfileApi
import kotlinx.serialization.Serializable

/** A signed-in session of the client. */
@Serializable
data class Session(
  val id: String,
  val status: String = "active",
  val lastActiveAt: Long = 0,
  val user: User? = null,
  val publicUserData: PublicUserData? = null,
  val tasks: List<String> = emptyList(),
  val lastActiveOrganizationId: String? = null,
) {
  /**
   * Only the identifier is decoded; it is null when the server omits it.
   */
  @Serializable data class PublicUserData(val identifier: String? = null)
}

/** True while the session still has to set up a second factor before it can be used. */
val Session.requiresForcedMfa: Boolean
  get() = "setup-mfa" in tasks

/** Revokes this session on the server. */
suspend fun Session.revoke(): ClerkResult<Session, *> = userProfileApi.revokeSession(id)
