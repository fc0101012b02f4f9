package com.dradalin.ui.organizationprofile.custom

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** Back-stack key of a custom organization profile page, identified by its [url]. */
@Serializable
data class OrganizationProfileCustomRouteNavKey(val url: String) : NavKey
