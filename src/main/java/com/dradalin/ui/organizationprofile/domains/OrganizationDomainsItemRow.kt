/*
 * Renders one domain row of a lazy list by index, passing shared loading and permission state and
 * building three action callbacks.
 */
package com.dradalin.ui.organizationprofile.domains

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.domains.DomainRemoveAction
import app.domains.DomainRetryAction
import app.domains.DomainVerifyAction
import com.dradalin.api.organizations.OrganizationDomain

class OrganizationDomainsItemRow(
    private val items: List<OrganizationDomain>,
    private val state: OrganizationVerifiedDomainsState,
    private val actions: OrganizationVerifiedDomainsActions,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Indices outside items throw here.
        val domain = items[index]
        // Only index 0 draws a top divider; each callback is remembered per actions and domain, so
        // recomposition reuses it until either changes.
        DomainRow(
            domain = domain,
            isBusy = state.isLoading,
            showTopDivider = index == 0,
            showMenu = state.canManageDomains,
            onDelete = remember(actions, domain) { DomainRemoveAction(actions, domain) },
            onManage = remember(actions, domain) { DomainRetryAction(actions, domain) },
            onVerify = remember(actions, domain) { DomainVerifyAction(actions, domain) },
        )
    }
}
