/*
 * A callback that asks the organization list view model to load more suggestions when invoked.
 */
package app.switcher

import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel

internal class LoadMoreSuggestionsReference(
    private val model: OrganizationAccountListViewModel,
) : () -> Unit {
    override fun invoke() {
        model.loadMoreSuggestions()
    }
}
