/*
 * On run, prepares the sign-up code view model for the code field supplied at construction.
 */
package app.auth.signup

import com.dradalin.ui.signup.code.SignUpCodeField
import com.dradalin.ui.signup.code.SignUpCodeViewModel

internal class PrepareSignUpCodeFieldAction(
  private val viewModel: SignUpCodeViewModel,
  private val codeField: SignUpCodeField
) {
  suspend fun run() {
    viewModel.prepare(codeField)
  }
}
