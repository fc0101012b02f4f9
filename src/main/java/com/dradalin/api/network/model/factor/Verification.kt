package com.dradalin.api.network.model.factor

import kotlinx.serialization.Serializable

/**
 * The state of verifying a factor: [status] (`unverified`, `verified`, or `transferable` when an
 * OAuth provider's account belongs to no user yet) and, for OAuth, the provider page to open.
 */
@Serializable
data class Verification(
  val status: String? = null,
  val strategy: String? = null,
  val externalVerificationRedirectUrl: String? = null,
)
