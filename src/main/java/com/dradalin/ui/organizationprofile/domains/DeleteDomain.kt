/*
 * Deletes one organization domain through the API and applies the result to the verified-domains
 * view model from a coroutine. On success the domain leaves the list, the selection clears and the
 * flow returns to the domain list; on failure only the error message is passed to mutationFailed.
 */
package com.dradalin.ui.organizationprofile.domains

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.api.organizations.delete

internal class DeleteDomain(
    private val domain: OrganizationDomain,
    private val viewModel: OrganizationVerifiedDomainsViewModel,
) {
    suspend operator fun invoke() {
        // Success is matched with a star projection because its payload is never read here; only
        // the fact that the delete succeeded matters.
        when (val r = domain.delete()) {
            is ClerkResult.Success<*> ->
                viewModel.updateState {
                    copy(
                        // Drop the deleted domain and decrement the total, never below zero.
                        domains = domains.filter { it.id != domain.id },
                        totalCount = (totalCount - 1).coerceAtLeast(0),
                        selectedDomainId = null,
                        flow = OrganizationVerifiedDomainsFlow.DomainsList,
                    )
                }
            is ClerkResult.Failure -> viewModel.mutationFailed(r.errorMessage)
        }
    }
}
