package app.domains;

import com.dradalin.api.organizations.OrganizationDomain;
import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds one domain to the actions' onManageClick callback for use as a no-argument click handler.
 */
public final class DomainRetryAction implements Function0<Unit> {
    public final OrganizationVerifiedDomainsActions actions;
    public final OrganizationDomain domain;

    public DomainRetryAction(OrganizationVerifiedDomainsActions actions, OrganizationDomain domain) {
        this.actions = actions;
        this.domain = domain;
    }

    @Override
    public final Unit invoke() {
        // Uses the domain captured at construction, not one looked up at click time.
        this.actions.onManageClick.invoke(this.domain);
        return Unit.INSTANCE;
    }
}
