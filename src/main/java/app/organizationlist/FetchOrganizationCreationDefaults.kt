package app.organizationlist

import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationCreationDefaults
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

/** Loads organization creation defaults only when the user can create an organization and the feature is enabled. */
internal suspend fun OrganizationAccountListViewModel.fetchOrganizationCreationDefaults(
    user: User
): ClerkResult<*, *>? {
    // A null or false createOrganizationEnabled counts as disabled, and null tells the caller to
    // skip defaults.
    if (user.createOrganizationEnabled != true || !Clerk.organizationCreationDefaultsIsEnabled) {
        return null
    }
    return user.getOrganizationCreationDefaults()
}
