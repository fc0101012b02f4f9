package com.dradalin.ui.auth

/** The identifier options the host app gives the auth start screen. */
class AuthIdentifierConfig
