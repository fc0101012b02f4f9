package com.dradalin.ui.organizationprofile.domains

import com.dradalin.api.organizations.OrganizationDomain

/** The screen shown by the verified domains view; each flow maps to exactly one screen. */
sealed interface OrganizationVerifiedDomainsFlow {
    /**
     * The paged list. Every sub-flow returns here through dismissFlow.
     */
    data object DomainsList : OrganizationVerifiedDomainsFlow

    data object AddDomain : OrganizationVerifiedDomainsFlow

    /** Entering the affiliation email address for [domain]. */
    data class VerifyEmail(val domain: OrganizationDomain) : OrganizationVerifiedDomainsFlow

    /** Entering the code that was sent to [email]. */
    data class VerifyCode(val domain: OrganizationDomain, val email: String) : OrganizationVerifiedDomainsFlow

    /**
     * Picking how members join through [domain]. Starts at the domain's current mode.
     */
    data class EnrollmentMode(val domain: OrganizationDomain) : OrganizationVerifiedDomainsFlow

    /**
     * Confirming the removal of [domain].
     */
    data class DeleteDomain(val domain: OrganizationDomain) : OrganizationVerifiedDomainsFlow
}
