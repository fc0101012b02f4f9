package com.dradalin.api.organizations

import com.dradalin.api.network.serialization.ClerkResult
import java.io.File

/** Updates the organization's name and, when given, its slug. */
suspend fun Organization.update(name: String, slug: String? = null): ClerkResult<Organization, *> =
  TODO("issue 4: update organization")

/** Uploads [file] as the organization's logo. */
suspend fun Organization.setLogo(file: File): ClerkResult<Organization, *> =
  TODO("issue 4: upload organization logo")

/** Removes the organization's logo. */
suspend fun Organization.deleteLogo(): ClerkResult<Organization, *> =
  TODO("issue 4: delete organization logo")

/** Removes the signed-in user's membership in the organization. */
suspend fun Organization.leave(): ClerkResult<Unit, *> = TODO("issue 4: leave organization")

/** Deletes the organization. */
suspend fun Organization.delete(): ClerkResult<Unit, *> = TODO("issue 4: delete organization")
