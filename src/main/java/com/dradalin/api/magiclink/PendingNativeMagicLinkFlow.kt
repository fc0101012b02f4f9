/*
 * Serializable record of one pending native magic-link flow; flowId defaults to null, so JSON
 * lacking it still decodes.
 */
package com.dradalin.api.magiclink

import kotlinx.serialization.Serializable

@Serializable
internal data class PendingNativeMagicLinkFlow(
  val codeVerifier: String,
  val state: PendingNativeMagicLinkState,
  val createdAtEpochMs: Long,
  val expiresAtEpochMs: Long,
  val flowId: String? = null,
)
