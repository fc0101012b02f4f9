package com.dradalin.api.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/** Keys of the values the SDK keeps on the device. */
enum class StorageKey {
  DEVICE_TOKEN,
  PENDING_NATIVE_MAGIC_LINK_FLOW,
}

/** Keeps the SDK's values in the app's SharedPreferences. */
object StorageHelper {
  /**
   * Null until initialize runs. Until then saves and deletes are dropped and loads return null.
   */
  private var preferences: SharedPreferences? = null

  fun initialize(context: Context) {
    // MODE_PRIVATE keeps the file readable by this app only.
    preferences = context.getSharedPreferences("clerk_preferences", Context.MODE_PRIVATE)
  }

  fun saveValue(key: StorageKey, value: String) {
    preferences?.edit { putString(key.name, value) }
  }

  fun loadValue(key: StorageKey): String? = preferences?.getString(key.name, null)

  fun deleteValue(key: StorageKey) {
    preferences?.edit { remove(key.name) }
  }
}
