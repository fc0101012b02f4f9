/*
 * Holds all of the verified domains screens' state as one immutable value, copied on every change.
 * The derived properties below compute paging and button availability from the stored fields.
 */
package com.dradalin.ui.organizationprofile.domains

import com.dradalin.api.organizations.OrganizationDomain

/** Everything the verified domains screens show. */
data class OrganizationVerifiedDomainsState(
    val domains: List<OrganizationDomain> = emptyList(),
    /** Number of domains on the server, loaded or not. */
    val totalCount: Int = 0,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val canLoadDomains: Boolean = false,
    val canManageDomains: Boolean = false,
    val enrollmentModes: List<OrganizationDomain.EnrollmentMode> = emptyList(),
    val flow: OrganizationVerifiedDomainsFlow = OrganizationVerifiedDomainsFlow.DomainsList,
    val selectedDomainId: String? = null,
    val domainName: String = "",
    val emailLocalPart: String = "",
    val verificationCode: String = "",
    val selectedEnrollmentMode: OrganizationDomain.EnrollmentMode =
        OrganizationDomain.EnrollmentMode.ManualInvitation,
    /** Tag of the running mutation ("create-domain", "send-code", ...), null when idle. */
    val activeAction: String? = null,
    val errorMessage: String? = null,
) {
    /**
     * Example: 20 domains loaded out of 45 gives true. With totalCount at 0 it is always false.
     */
    val hasMore: Boolean
        get() = domains.size < totalCount

    /**
     * Each can* flag requires activeAction to be null, so nothing new can start while a mutation
     * runs. The text-based flags also require non-blank input.
     */
    val canCreateDomain: Boolean
        get() = activeAction == null && domainName.isNotBlank()

    val canSendVerificationEmail: Boolean
        get() = activeAction == null && emailLocalPart.isNotBlank()

    val canVerifyCode: Boolean
        get() = activeAction == null && verificationCode.isNotBlank()

    /**
     * An enrollment mode is always selected, so only a running mutation blocks saving it.
     */
    val canUpdateEnrollmentMode: Boolean
        get() = activeAction == null
}
