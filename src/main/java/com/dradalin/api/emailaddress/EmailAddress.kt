package com.dradalin.api.emailaddress

import kotlinx.serialization.Serializable

/** An email address of the user. */
@Serializable
data class EmailAddress(val id: String, val emailAddress: String, val verified: Boolean = false)
