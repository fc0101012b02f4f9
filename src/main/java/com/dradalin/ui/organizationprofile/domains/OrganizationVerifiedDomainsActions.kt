package com.dradalin.ui.organizationprofile.domains

import com.dradalin.api.organizations.OrganizationDomain

/**
 * Callbacks of the verified domains screens. Built positionally by OrganizationVerifiedDomainsView,
 * so the order of the parameters is part of the contract. The row callbacks are fields for the
 * Java row actions in app.domains.
 */
class OrganizationVerifiedDomainsActions(
    val onRetry: () -> Unit,
    val onLoadMore: () -> Unit,
    val onAddDomainClick: () -> Unit,
    @JvmField val onVerifyClick: (OrganizationDomain) -> Unit,
    @JvmField val onManageClick: (OrganizationDomain) -> Unit,
    @JvmField val onDeleteClick: (OrganizationDomain) -> Unit,
    val onCancel: () -> Unit,
    val onDomainNameChange: (String) -> Unit,
    val onCreateDomain: () -> Unit,
    val onEmailLocalPartChange: (String) -> Unit,
    val onSendVerificationEmail: (OrganizationDomain) -> Unit,
    val onVerificationCodeChange: (String) -> Unit,
    val onVerifyCode: (OrganizationDomain) -> Unit,
    val onResendCode: (OrganizationDomain, String) -> Unit,
    val onEnrollmentModeSelect: (OrganizationDomain.EnrollmentMode) -> Unit,
    val onSaveEnrollmentMode: (OrganizationDomain) -> Unit,
    val onDeleteDomain: (OrganizationDomain) -> Unit,
)
