/*
 * Checks that PersistentPendingNativeMagicLinkStore keeps one pending flow under
 * StorageKey.PENDING_NATIVE_MAGIC_LINK_FLOW through StorageHelper. A saved record loads back equal
 * until clear is called. A stored record without a flowId, or with unknown fields, still decodes.
 * A value that is not JSON loads as null and is removed.
 */
package com.dradalin.api.magiclink

import androidx.test.core.app.ApplicationProvider
import com.dradalin.api.storage.StorageHelper
import com.dradalin.api.storage.StorageKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersistentPendingNativeMagicLinkStoreTest {
  private val store = PersistentPendingNativeMagicLinkStore()
  private val flow = PendingNativeMagicLinkFlow("verifier", PendingNativeMagicLinkState.SIGN_UP, 1, 2, "flow_1")

  @Before
  fun setUp() {
    // StorageHelper must be initialized with a context before the store reads or writes anything.
    StorageHelper.initialize(ApplicationProvider.getApplicationContext())
  }

  @Test
  fun savedFlowLoadsUntilCleared() {
    store.save(flow)
    assertEquals(flow, store.load())
    store.clear()
    assertNull(store.load())
  }

  @Test
  fun recordWithoutFlowIdStillLoads() {
    // The JSON has no flowId and an unknown extra field; the load ignores extra and leaves flowId
    // at its constructor default.
    StorageHelper.saveValue(
      StorageKey.PENDING_NATIVE_MAGIC_LINK_FLOW,
      """{"codeVerifier":"v","state":"SIGN_IN","createdAtEpochMs":1,"expiresAtEpochMs":2,"extra":0}""",
    )
    assertEquals(PendingNativeMagicLinkFlow("v", PendingNativeMagicLinkState.SIGN_IN, 1, 2), store.load())
  }

  @Test
  fun undecodableValueIsDropped() {
    StorageHelper.saveValue(StorageKey.PENDING_NATIVE_MAGIC_LINK_FLOW, "not json")
    assertNull(store.load())
    // Besides returning null, the load deletes the undecodable entry from storage.
    assertNull(StorageHelper.loadValue(StorageKey.PENDING_NATIVE_MAGIC_LINK_FLOW))
  }
}
