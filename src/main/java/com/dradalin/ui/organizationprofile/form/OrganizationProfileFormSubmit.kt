package com.dradalin.ui.organizationprofile.form

import java.io.File

/**
 * What [OrganizationProfileFormView] submits: the trimmed name, the slug (null when the form has
 * no slug field), a new logo file if one was picked, and whether the existing logo is removed.
 */
internal data class OrganizationProfileFormSubmit(
  val name: String,
  val slug: String?,
  val logoFile: File?,
  val removeLogo: Boolean,
)
