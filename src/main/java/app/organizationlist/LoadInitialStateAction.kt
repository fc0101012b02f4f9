/*
 * Starts four fetches in parallel inside a coroutineScope, folds their results into one
 * InitialLoadResult, then writes that result into state on the Main dispatcher. Organizations,
 * invitations and suggestions are required: the first Failure found, checked in that order,
 * becomes the result. Creation defaults are optional, so a failure or a null from
 * fetchOrganizationCreationDefaults just leaves creationDefaults null.
 */
package app.organizationlist

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.user.User
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel.InitialLoadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** Loads all initial organization sections concurrently and applies the result on Main. */
internal suspend fun OrganizationAccountListViewModel.loadInitialState(user: User) {
    // coroutineScope does not return until all four async children finish, even after an early
    // Failure is returned, and cancels the others if one throws.
    val result = coroutineScope {
        val organizations = async { fetchOrganizations() }
        val invitations = async { fetchPendingInvitations(user) }
        val suggestions = async { fetchOrganizationSuggestions(user) }
        val creationDefaults = async { fetchOrganizationCreationDefaults(user) }

        // Results are checked in this order, so if organizations and invitations both fail, the
        // organizations error is the one shown.
        val organizationResult = organizations.await()
        if (organizationResult is ClerkResult.Failure) {
            return@coroutineScope InitialLoadResult.Failure(organizationResult.getErrorMessage())
        }
        val invitationResult = invitations.await()
        if (invitationResult is ClerkResult.Failure)
            return@coroutineScope InitialLoadResult.Failure(invitationResult.getErrorMessage())
        val suggestionResult = suggestions.await()
        if (suggestionResult is ClerkResult.Failure)
            return@coroutineScope InitialLoadResult.Failure(suggestionResult.getErrorMessage())

        // Each required result reaching this point is not a Failure, since those branches already
        // returned; creationDefaults uses as? so a null or Failure becomes null.
        InitialLoadResult.Success(
            (organizationResult as ClerkResult.Success).value,
            (invitationResult as ClerkResult.Success).value,
            (suggestionResult as ClerkResult.Success).value,
            (creationDefaults.await() as? ClerkResult.Success)?.value,
        )
    }

    // Both outcomes clear isLoading, so the loading state ends whether the load succeeds or
    // fails.
    withContext(Dispatchers.Main) {
        // Failure keeps the previously loaded lists and hasLoaded as they were, only setting the
        // error message.
        when (result) {
            // Each paged section fills a data/count pair of the list state; the error is cleared.
            is InitialLoadResult.Success ->
                state.value =
                    state.value.copy(
                        isLoading = false,
                        hasLoaded = true,
                        memberships = result.memberships.data,
                        membershipsTotalCount = result.memberships.totalCount,
                        invitations = result.invitations.data,
                        invitationsTotalCount = result.invitations.totalCount,
                        suggestions = result.suggestions.data,
                        suggestionsTotalCount = result.suggestions.totalCount,
                        creationDefaults = result.creationDefaults,
                        errorMessage = null,
                    )
            is InitialLoadResult.Failure ->
                state.value =
                    state.value.copy(
                        isLoading = false,
                        errorMessage = result.errorMessage,
                    )
        }
    }
}
