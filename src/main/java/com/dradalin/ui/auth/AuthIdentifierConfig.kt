package com.dradalin.ui.auth

/** The identifier options the host app gives the auth start screen: the identifier to prefill. */
class AuthIdentifierConfig(val initialIdentifier: String? = null)
