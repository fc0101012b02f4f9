package com.dradalin.ui.organizationprofile.domains

import com.dradalin.api.organizations.OrganizationDomain

class OrganizationDomainsItemType(
    private val items: List<OrganizationDomain>,
) : Function1<Int, Any?> {
    // Every item shares the same (null) content type; the lookup still checks the index.
    override fun invoke(index: Int): Any? {
        // Indexing here keeps out-of-range lookups failing the same way as the other adapters.
        items[index]
        return null
    }
}
