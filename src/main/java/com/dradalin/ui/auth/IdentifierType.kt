package com.dradalin.ui.auth

/** The kind of identifier a user signs in with; [storageValue] is what LastUsedIdentifierStorage keeps. */
internal enum class IdentifierType(val storageValue: String) {
    /**
     * Changing a storageValue makes values kept under the old string stop matching.
     */
    Email("email"),
    Phone("phone"),
    Username("username"),
}
