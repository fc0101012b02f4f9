/*
 * Submits a typed code to verify a domain and stores the returned domain with upsertDomain. On
 * success it clears the selection and the typed code and returns to the domain list. On failure it
 * only passes the error message to mutationFailed and leaves the flow and code untouched.
 */
package com.dradalin.ui.organizationprofile.domains

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.api.organizations.verifyCode

internal class VerifyDomainCode(
    private val domain: OrganizationDomain,
    private val code: String,
    private val viewModel: OrganizationVerifiedDomainsViewModel,
) {
    suspend operator fun invoke() {
        when (val r = domain.verifyCode(code)) {
            is ClerkResult.Success -> {
                viewModel.upsertDomain(r.value)
                viewModel.updateState {
                    copy(
                        selectedDomainId = null,
                        flow = OrganizationVerifiedDomainsFlow.DomainsList,
                        verificationCode = "",
                    )
                }
            }
            is ClerkResult.Failure -> viewModel.mutationFailed(r.errorMessage)
        }
    }
}
