/*
 * Asks the API to send a verification code for a domain, then writes the returned domain into the
 * view model with upsertDomain. On success the selection and any typed verification code are
 * cleared, and the flow either moves to code entry or stays unchanged. On failure the error
 * message goes to mutationFailed.
 */
package com.dradalin.ui.organizationprofile.domains

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.api.organizations.sendEmailCode

internal class SendDomainCode(
    private val domain: OrganizationDomain,
    private val code: String,
    private val viewModel: OrganizationVerifiedDomainsViewModel,
    // When set, the flow moves on to code entry after the code is sent.
    private val showVerifyCode: Boolean,
) {
    suspend operator fun invoke() {
        when (val r = domain.sendEmailCode(code)) {
            is ClerkResult.Success -> {
                viewModel.upsertDomain(r.value)
                viewModel.updateState {
                    copy(
                        selectedDomainId = null,
                        flow =
                            if (showVerifyCode) {
                                // The qualified name makes sure this is the constructor's code,
                                // not a name reached through the state receiver of copy.
                                OrganizationVerifiedDomainsFlow.VerifyCode(r.value, this@SendDomainCode.code)
                            } else {
                                flow
                            },
                        verificationCode = "",
                    )
                }
            }
            is ClerkResult.Failure -> viewModel.mutationFailed(r.errorMessage)
        }
    }
}
