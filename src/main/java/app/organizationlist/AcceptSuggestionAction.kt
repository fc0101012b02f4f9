package app.organizationlist

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.organizations.accept
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Accepts an organization suggestion and swaps in the accepted one after success. */
internal suspend fun OrganizationAccountListViewModel.acceptSuggestionAction(
    suggestion: OrganizationSuggestion
) {
    // The network call runs on the caller's dispatcher; only the state writes below hop to Main.
    when (val result = suggestion.accept()) {
        is ClerkResult.Success -> {
            val accepted = result.value
            // State updates happen on Main so list observers never see a write from a background
            // thread.
            withContext(Dispatchers.Main) {
                // The accepted suggestion replaces its entry; pendingActionId is cleared.
                state.value =
                    state.value.copy(
                        suggestions =
                            state.value.suggestions.map {
                                // Only the entry with the matching id is replaced; if none
                                // matches, the list is unchanged and pendingActionId is still
                                // cleared.
                                if (it.id == suggestion.id) accepted else it
                            },
                        pendingActionId = null,
                    )
            }
        }
        is ClerkResult.Failure ->
            withContext(Dispatchers.Main) {
                // errorMessage holds the error message shown by the list.
                state.value = state.value.copy(pendingActionId = null, errorMessage = result.getErrorMessage())
            }
    }
}
