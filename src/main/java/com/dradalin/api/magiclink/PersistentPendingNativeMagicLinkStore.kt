/*
 * Stores a pending native magic-link flow as JSON under one storage key, and save, load and clear
 * all reach that key through StorageHelper.
 */
package com.dradalin.api.magiclink

import com.dradalin.api.log.ClerkLog
import com.dradalin.api.storage.StorageHelper
import com.dradalin.api.storage.StorageKey
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class PersistentPendingNativeMagicLinkStore(
  private val json: Json = Json { ignoreUnknownKeys = true },
) : PendingNativeMagicLinkStore {
  override fun save(flow: PendingNativeMagicLinkFlow) {
    StorageHelper.saveValue(
      StorageKey.PENDING_NATIVE_MAGIC_LINK_FLOW,
      json.encodeToString(flow),
    )
  }

  override fun load(): PendingNativeMagicLinkFlow? {
    val rawValue = StorageHelper.loadValue(StorageKey.PENDING_NATIVE_MAGIC_LINK_FLOW) ?: return null
    return runCatching {
      json.decodeFromString<PendingNativeMagicLinkFlow>(rawValue)
    }.onFailure {
      ClerkLog.w("event=native_magic_link_pending_flow_decode_failure message=${it.message}")
      StorageHelper.deleteValue(StorageKey.PENDING_NATIVE_MAGIC_LINK_FLOW)
    }.getOrNull()
  }

  override fun clear() {
    StorageHelper.deleteValue(StorageKey.PENDING_NATIVE_MAGIC_LINK_FLOW)
  }
}
