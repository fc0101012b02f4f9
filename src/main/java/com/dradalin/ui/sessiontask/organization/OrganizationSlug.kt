package com.dradalin.ui.sessiontask.organization

/**
 * For example, "Acme & Co." derives "acme-co", which matches. A name without letters or digits
 * derives "", which fails.
 */
private val slugPattern = Regex("^[a-z0-9]+(-[a-z0-9]+)*$")

/** Derives a slug from an organization [name]: lowercase letters and digits joined by dashes. */
internal fun createOrganizationSlug(name: String): String =
  name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')

/** Whether [slug] is lowercase letters and digits, in groups joined by single dashes. */
internal fun isValidOrganizationSlug(slug: String): Boolean = slugPattern.matches(slug)
