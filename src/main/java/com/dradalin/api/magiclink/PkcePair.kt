package com.dradalin.api.magiclink

/**
 * PKCE values: the challenge derives from the verifier, which stays local.
 */
internal data class PkcePair(
  val verifier: String,
  val challenge: String,
)
