/*
 * Returns a bound reference that calls navigateToAuthStartForIdentifierEdit on this state.
 */
package signin.factorcode

import com.dradalin.ui.auth.AuthState

fun navigateAuthStartReference(state: AuthState): () -> Unit = state::navigateToAuthStartForIdentifierEdit
