package com.dradalin.api.phonenumber

import kotlinx.serialization.Serializable

/** A phone number of the user. */
@Serializable
data class PhoneNumber(
  val id: String,
  val phoneNumber: String,
  val verified: Boolean = false,
  val defaultSecondFactor: Boolean = false,
)
