package com.dradalin.api.network.model.factor

import kotlinx.serialization.Serializable

/** A way to verify a sign-in step: its strategy and the identifier it goes to. */
@Serializable
data class Factor(
  val strategy: String,
  val safeIdentifier: String? = null,
  val emailAddressId: String? = null,
  val phoneNumberId: String? = null,
  val default: Boolean = false,
)
