/*
 * Wraps the choose-organization view model's loadMoreSuggestions as a no-argument function value
 * for paging further suggestions.
 */
package ui.sessiontask.organization

import com.dradalin.ui.sessiontask.organization.SessionTaskChooseOrganizationViewModel

/**
 * Load more suggestions reference.
 */
private class LoadMoreSuggestionsReference(
    private val model: SessionTaskChooseOrganizationViewModel,
) : () -> Unit {
    override fun invoke() {
        model.loadMoreSuggestions()
    }
}
