package app.members;

import com.dradalin.api.organizations.OrganizationInvitation;
import com.dradalin.ui.organizationprofile.members.OrganizationMembersActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds one invitation to the members actions' onRevokeInvitation callback, giving a no-argument handler for a
 * single row.
 */
public final class InvitationRevokeAction implements Function0 {
    public final OrganizationMembersActions actions;
    public final OrganizationInvitation invitation;

    public InvitationRevokeAction(OrganizationMembersActions organizationMembersActions, OrganizationInvitation organizationInvitation) {
        this.actions = organizationMembersActions;
        this.invitation = organizationInvitation;
    }

    @Override
    public final Object invoke() {
        // Passes the invitation captured at construction; its return value is discarded and Unit
        // returned.
        this.actions.onRevokeInvitation.invoke(this.invitation);
        return Unit.INSTANCE;
    }
}
