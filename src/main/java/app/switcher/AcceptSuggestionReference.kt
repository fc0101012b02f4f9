/*
 * A callback object that hands a selected organization suggestion straight to the list view
 * model's acceptSuggestion method.
 */
package app.switcher

import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

internal class AcceptSuggestionReference(
    private val model: OrganizationAccountListViewModel,
) : (OrganizationSuggestion) -> Unit {
    override fun invoke(suggestion: OrganizationSuggestion) {
        model.acceptSuggestion(suggestion)
    }
}
