/*
 * Forwards each suggestion it receives to the choose-organization view model's acceptSuggestion,
 * so that call can be passed around as a one-argument function value.
 */
package ui.sessiontask.organization

import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

/**
 * Accept suggestion reference.
 */
private class AcceptSuggestionReference(
    private val model: SessionTaskChooseOrganizationViewModel,
) : (OrganizationSuggestion) -> Unit {
    override fun invoke(suggestion: OrganizationSuggestion) {
        model.acceptSuggestion(suggestion)
    }
}
