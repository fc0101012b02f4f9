package app.domains;

import com.dradalin.api.organizations.OrganizationDomain;
import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds one domain to the actions' onVerifyClick callback for use as a no-argument click handler.
 */
public final class DomainVerifyAction implements Function0<Unit> {
    public final OrganizationVerifiedDomainsActions actions;
    public final OrganizationDomain domain;

    public DomainVerifyAction(OrganizationVerifiedDomainsActions actions, OrganizationDomain domain) {
        this.actions = actions;
        this.domain = domain;
    }

    @Override
    public final Unit invoke() {
        // Always passes the domain captured at construction; nothing is re-read when invoked.
        this.actions.onVerifyClick.invoke(this.domain);
        return Unit.INSTANCE;
    }
}
