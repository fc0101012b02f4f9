package app.members;

import com.dradalin.api.organizations.OrganizationMembershipRequest;
import com.dradalin.ui.organizationprofile.members.OrganizationMembersActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds one membership request to the members actions' onRejectRequest callback, giving a no-argument handler
 * per request.
 */
public final class MembershipRequestRejectAction implements Function0 {
    public final OrganizationMembersActions actions;
    public final OrganizationMembershipRequest request;

    public MembershipRequestRejectAction(OrganizationMembersActions organizationMembersActions, OrganizationMembershipRequest organizationMembershipRequest) {
        this.actions = organizationMembersActions;
        this.request = organizationMembershipRequest;
    }

    @Override
    public final Object invoke() {
        // Passes the request captured at construction; any result from onRejectRequest is discarded in favour of
        // Unit.
        this.actions.onRejectRequest.invoke(this.request);
        return Unit.INSTANCE;
    }
}
