package app.clerk.actions

import com.dradalin.api.Clerk

internal suspend fun organizationFallbackAction(onFallback: () -> Unit) {
  // Without an active organization or membership, hand control to the caller's fallback.
  val hasOrg = Clerk.organizationMembership != null || Clerk.organization != null
  // Either a membership or an organization alone is enough to skip the fallback.
  if (!hasOrg) onFallback()
}
