/*
 * Checks that LastUsedIdentifierStorage saves one IdentifierType as a string in SharedPreferences
 * under KEY. Each type reads back until clear is called, and an unrecognized stored string reads
 * as null.
 */
package com.dradalin.ui.auth

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LastUsedIdentifierStorageTest {
  private val prefs =
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("test", Context.MODE_PRIVATE)

  @Test
  fun storedTypeIsRetrievedUntilCleared() {
    assertNull(LastUsedIdentifierStorage.retrieve(prefs))
    // Each store overwrites the previous value, so only the last type in entries remains when the
    // loop ends.
    for (type in IdentifierType.entries) {
      LastUsedIdentifierStorage.store(prefs, type)
      assertEquals(type, LastUsedIdentifierStorage.retrieve(prefs))
    }
    // That last type is written as the lowercase string username.
    assertEquals("username", prefs.getString(KEY, null))
    LastUsedIdentifierStorage.clear(prefs)
    assertNull(LastUsedIdentifierStorage.retrieve(prefs))
  }

  @Test
  fun unknownStoredValueYieldsNull() {
    prefs.edit().putString(KEY, "passkey").commit()
    // An unrecognized stored name reads as null instead of throwing.
    assertNull(LastUsedIdentifierStorage.retrieve(prefs))
  }

  private companion object {
    /**
     * Must equal the key that LastUsedIdentifierStorage writes, since the tests read and write it
     * directly.
     */
    const val KEY = "clerk_last_used_identifier_type"
  }
}
