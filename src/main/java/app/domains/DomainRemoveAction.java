package app.domains;

import com.dradalin.api.organizations.OrganizationDomain;
import com.dradalin.ui.organizationprofile.domains.OrganizationVerifiedDomainsActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds one domain to the actions' onDeleteClick callback, so a click handler can be passed as a no-argument
 * function.
 */
public final class DomainRemoveAction implements Function0<Unit> {
    public final OrganizationVerifiedDomainsActions actions;
    public final OrganizationDomain domain;

    public DomainRemoveAction(OrganizationVerifiedDomainsActions actions, OrganizationDomain domain) {
        this.actions = actions;
        this.domain = domain;
    }

    @Override
    public final Unit invoke() {
        // The domain captured at construction is passed, even if the displayed list has since
        // changed.
        this.actions.onDeleteClick.invoke(this.domain);
        return Unit.INSTANCE;
    }
}
