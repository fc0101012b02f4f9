package com.dradalin.api.magiclink

/**
 * Safe native magic-link error for app-facing flows.
 *
 * @property reasonCode Stable non-sensitive reason code.
 * @property message Optional message.
 */
class NativeMagicLinkError(
  val reasonCode: String,
  val message: String? = null,
)
