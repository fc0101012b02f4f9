/*
 * Shows the password step of first-factor sign-in and submits the typed password through
 * SetPasswordViewModel. The public entry applies a theme override and delegates to the Impl
 * composable. Impl keeps the password text in the shared AuthState from LocalAuthState, not in the
 * view model. It passes the model's view state, a snackbar host and a reset-to-Idle callback to
 * AuthStateEffects. A footer lets the user switch to another factor or start password recovery,
 * stacked or side by side depending on window width.
 */
package com.dradalin.ui.signin.password.set

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradalin.api.Clerk
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.signin.resetPasswordFactor
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.R
import com.dradalin.ui.auth.AuthDestination
import com.dradalin.ui.auth.AuthState
import com.dradalin.ui.auth.AuthStateEffects
import com.dradalin.ui.auth.AuthenticationViewState
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.button.standard.ClerkButtonDefaults
import com.dradalin.ui.core.button.standard.ClerkTextButton
import com.dradalin.ui.core.composition.LocalAuthState
import com.dradalin.ui.core.dimens.horizontalPadding
import com.dradalin.ui.core.dimens.itemSpacing
import com.dradalin.ui.core.input.ClerkTextField
import com.dradalin.ui.core.scaffold.ClerkThemedAuthScaffold
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.theme.ClerkThemeOverrideProvider

/**
 * First authentication method step during the sign-in process with password.
 */
@Composable
internal fun SignInFactorOnePasswordView(
  factor: Factor,
  modifier: Modifier = Modifier,
  theme: ClerkTheme? = null,
  onNavigateBack: () -> Unit,
) {
  // No model is passed here, so Impl gets its SetPasswordViewModel from the viewModel() default.
  ClerkThemeOverrideProvider(theme) {
    SignInFactorOnePasswordViewImpl(factor = factor, modifier = modifier, onNavigateBack = onNavigateBack)
  }
}

/**
 * Submission happens in two places, the IME Go action and the Continue button, and both read the
 * password from authState.passwordInput.
 */
@Composable
internal fun SignInFactorOnePasswordViewImpl(
  factor: Factor,
  modifier: Modifier = Modifier,
  model: SetPasswordViewModel = viewModel(),
  onNavigateBack: () -> Unit,
) {
  // Connect to AuthState and ViewModel
  val authState = LocalAuthState.current
  // This view state drives the button's loading indicator and the guard on the Go key, and it is
  // handed to AuthStateEffects.
  val viewState by model.viewState.collectAsStateWithLifecycle()
  // The state is remembered so that one snackbar host survives recomposition and is shared by
  // AuthStateEffects and the scaffold.
  val snackbarHostState = remember { SnackbarHostState() }

  // The final lambda lets the effects return the model to Idle by writing model.viewState
  // directly.
  AuthStateEffects(
    authState,
    viewState,
    snackbarHostState,
    onNavigateBack,
    { model.viewState.value = AuthenticationViewState.Idle },
  )

  // Tapping the shown identifier clears the whole back stack, while the back arrow pops only one
  // destination.
  ClerkThemedAuthScaffold(
    title = stringResource(R.string.enter_password),
    modifier = modifier,
    identifier = factor.safeIdentifier,
    onIdentifierClick = authState::clearBackStack,
    onBackClick = { authState.navigateBack() },
    subtitle = stringResource(R.string.enter_the_password_associated_with_your_account),
    snackbarHostState = snackbarHostState,
  ) {
    // Password input
    ClerkTextField(
      value = authState.passwordInput,
      onValueChange = { authState.passwordInput = it },
      placeholder = stringResource(R.string.enter_your_password),
      contentType = ContentType.Password,
      visualTransformation = PasswordVisualTransformation(),
      keyboardOptions =
        KeyboardOptions(
          autoCorrectEnabled = false,
          keyboardType = KeyboardType.Password,
          imeAction = ImeAction.Go,
        ),
      keyboardActions =
        KeyboardActions(
          onGo = {
            if (authState.passwordInput.isNotEmpty() && viewState !is AuthenticationViewState.Loading) {
              // The Go key skips empty input and any submit while Loading, so repeated presses
              // during a request do not start a second one.
              model.submitPassword(authState.passwordInput)
            }
          }
        ),
    )

    // The same itemSpacing sits between the field, the button and the footer.
    Spacer(modifier = Modifier.height(itemSpacing))

    // Continue button
    ClerkButton(
      text = stringResource(R.string.continue_text),
      onClick = { model.submitPassword(authState.passwordInput) },
      modifier = Modifier.fillMaxWidth(),
      enabled = authState.passwordInput.isNotEmpty(),
      isLoading = viewState is AuthenticationViewState.Loading,
      icons =
        ClerkButtonDefaults.icons(
          ClerkMaterialTheme.colors.primaryForeground!!,
          trailingIconRes = R.drawable.ic_triangle_right,
        ),
    )

    Spacer(modifier = Modifier.height(itemSpacing))

    // The footer gets the same authState, so its navigation changes the same back stack and flags.
    Footer(authState = authState, factor = factor)
  }
}

@Composable
private fun Footer(authState: AuthState, factor: Factor) {
  // containerSize is in pixels, so the width is converted with the current density before
  // comparing. For example, 1080 px at density 3 is 360 dp, which gives the row, while 1000 px at
  // density 3 is about 333 dp, which gives the column.
  val configuration = LocalWindowInfo.current
  // Stack the buttons vertically when the window is narrower than 360dp
  val smallScreen = with(LocalDensity.current) { configuration.containerSize.width.toDp() } < 360.dp
  if (smallScreen) {
    Column(
      modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding),
      horizontalAlignment = Alignment.CenterHorizontally,
      verticalArrangement = Arrangement.spacedBy(itemSpacing),
    ) {
      // Here showUseAnotherMethod is set and the destination is appended to destinations directly,
      // rather than through navigateTo.
      ClerkTextButton(
        text = stringResource(R.string.use_another_method),
        onClick = {
          val destination = AuthDestination.SignInFactorOneUseAnotherMethod(firstFactor = factor)
          authState.showUseAnotherMethod = true
          authState.destinations.add(destination)
        },
      )

      // If there is no current sign-in, or it has no reset-password factor, this button falls back
      // to the same alternative-method destination as the button above.
      ClerkTextButton(
        text = stringResource(R.string.forgot_password),
        onClick = {
          if (Clerk.auth.currentSignIn?.resetPasswordFactor != null) {
            authState.navigateTo(destination = AuthDestination.SignInForgotPassword)
          } else {
            val destination = AuthDestination.SignInFactorOneUseAnotherMethod(firstFactor = factor)
            authState.showUseAnotherMethod = true
            authState.destinations.add(destination)
          }
        },
      )
    }
  } else {
    // SpaceBetween pushes the two text buttons to opposite edges of the padded row.
    Row(
      modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      ClerkTextButton(
        text = stringResource(R.string.use_another_method),
        onClick = {
          val destination = AuthDestination.SignInFactorOneUseAnotherMethod(firstFactor = factor)
          authState.showUseAnotherMethod = true
          authState.destinations.add(destination)
        },
      )

      // This branch mirrors the small-screen Forgot password button, so a change to one branch
      // must be made in the other as well.
      ClerkTextButton(
        text = stringResource(R.string.forgot_password),
        onClick = {
          if (Clerk.auth.currentSignIn?.resetPasswordFactor != null) {
            authState.navigateTo(destination = AuthDestination.SignInForgotPassword)
          } else {
            val destination = AuthDestination.SignInFactorOneUseAnotherMethod(firstFactor = factor)
            authState.showUseAnotherMethod = true
            authState.destinations.add(destination)
          }
        },
      )
    }
  }
}
