/*
 * Hands the factor and forceSend flag straight to the view model's prepare call.
 */
package signin.factorcode

import com.dradalin.api.network.model.factor.Factor
import com.dradalin.ui.signin.code.SignInFactorCodeViewModel

suspend fun factorCodePrepareCoroutine(
    viewModel: SignInFactorCodeViewModel,
    factor: Factor,
    forceSend: Boolean,
) {
    viewModel.prepare(factor, forceSend)
}
