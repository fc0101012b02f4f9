/*
 * Creates a PKCE code verifier together with its matching challenge.
 */
package com.dradalin.api.magiclink

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

internal data class PkcePair(
  val verifier: String,
  val challenge: String,
) {
  companion object {
    /** A random verifier and its S256 challenge, as PKCE (RFC 7636) defines them. */
    fun generate(): PkcePair {
      val encoder = Base64.getUrlEncoder().withoutPadding()
      // 32 random bytes encode to a 43-character unpadded URL-safe string, inside PKCE's 43–128
      // character limit.
      val verifier = encoder.encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) })
      // S256 hashes the ASCII verifier text, not the random bytes.
      val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
      return PkcePair(verifier, encoder.encodeToString(digest))
    }
  }
}
