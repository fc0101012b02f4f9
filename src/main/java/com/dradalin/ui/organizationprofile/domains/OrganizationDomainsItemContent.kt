/*
 * Adapts an (index, domain) content lambda into an index-only function over the given domain list.
 */
package com.dradalin.ui.organizationprofile.domains

import com.dradalin.api.organizations.OrganizationDomain

class OrganizationDomainsItemContent(
    private val itemContent: (Int, OrganizationDomain) -> Any?,
    private val items: List<OrganizationDomain>,
) : Function1<Int, Any?> {
    /**
     * Out-of-range indices throw from the list lookup.
     */
    override fun invoke(index: Int): Any? = itemContent(index, items[index])
}
