package com.dradalin.ui.organizationprofile.custom

/** An app-defined row on the organization profile root that opens the custom page at [url]. */
data class OrganizationProfileCustomRow(val label: String, val url: String)
