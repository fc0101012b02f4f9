/*
 * Saves the enrollment mode from the given state snapshot onto a domain and writes the returned
 * domain back with upsertDomain. On success the selection clears and the flow returns to the
 * domain list; on failure mutationFailed receives the error message.
 */
package com.dradalin.ui.organizationprofile.domains

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.api.organizations.updateEnrollmentMode

internal class UpdateEnrollmentMode(
    private val domain: OrganizationDomain,
    private val state: OrganizationVerifiedDomainsState,
    private val viewModel: OrganizationVerifiedDomainsViewModel,
) {
    suspend operator fun invoke() {
        // The mode is read from the state passed in at construction, so a selection changed after
        // that is not used.
        when (val r = domain.updateEnrollmentMode(state.selectedEnrollmentMode)) {
            is ClerkResult.Success -> {
                viewModel.upsertDomain(r.value)
                viewModel.updateState {
                    copy(
                        selectedDomainId = null,
                        flow = OrganizationVerifiedDomainsFlow.DomainsList,
                    )
                }
            }
            is ClerkResult.Failure -> viewModel.mutationFailed(r.errorMessage)
        }
    }
}
