/*
 * Suspending action that starts the members screen's load by handing the view model the
 * organization, the caller's membership (possibly null) and the tab to open first.
 */
package app.members

import com.dradalin.api.Clerk
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.ui.organizationprofile.members.OrganizationMembersTab
import com.dradalin.ui.organizationprofile.members.OrganizationMembersViewModel

internal class LoadMembersAction(
  private val model: OrganizationMembersViewModel,
  private val organization: Organization,
  private val membership: OrganizationMembership?,
  private val tab: OrganizationMembersTab,
) : suspend () -> Unit {
  override suspend fun invoke() {
    model.load(
      organization = organization,
      membership = membership,
      domainsAvailable = Clerk.organizationDomainsIsEnabled,
      initialTab = tab,
    )
  }
}
