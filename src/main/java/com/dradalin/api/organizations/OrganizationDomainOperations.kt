package com.dradalin.api.organizations

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.ClerkPaginatedResponse

/** One page of the organization's domains, with the total count of all of them. */
suspend fun Organization.getDomains(
  limit: Int,
  offset: Int,
): ClerkResult<ClerkPaginatedResponse<OrganizationDomain>, *> = TODO("issue 5: verified domains")

/** Adds a domain to the organization; it starts unverified. */
suspend fun Organization.createDomain(name: String): ClerkResult<OrganizationDomain, *> =
  TODO("issue 5: verified domains")
