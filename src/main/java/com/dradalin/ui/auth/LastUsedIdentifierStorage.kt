/*
 * Saves the chosen identifier type under one fixed preferences key, reads it back, or removes it.
 */
package com.dradalin.ui.auth

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Utility for persisting and retrieving the last used identifier type in
 * shared preferences.
 */
internal object LastUsedIdentifierStorage {

    fun store(sharedPreferences: SharedPreferences, identifierType: IdentifierType) {
        // commit = true writes synchronously, so a retrieve right after sees the value.
        sharedPreferences
            .edit(commit = true) { putString(IDENTIFIER_TYPE_KEY, identifierType.storageValue) }
    }

    fun retrieve(sharedPreferences: SharedPreferences): IdentifierType? {
        // A missing key or any unrecognised stored string yields null rather than a default type.
        return when (sharedPreferences.getString(IDENTIFIER_TYPE_KEY, null)) {
            "email" -> IdentifierType.Email
            "phone" -> IdentifierType.Phone
            "username" -> IdentifierType.Username
            else -> null
        }
    }

    fun clear(sharedPreferences: SharedPreferences) {
        sharedPreferences.edit(commit = true) { remove(IDENTIFIER_TYPE_KEY) }
    }

    private const val IDENTIFIER_TYPE_KEY = "clerk_last_used_identifier_type"
}
