package com.dradalin.ui.organizationprofile.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.clerk.actions.refreshClientAction
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.deleteLogo
import com.dradalin.api.organizations.setLogo
import com.dradalin.api.organizations.update
import com.dradalin.ui.organizationprofile.form.OrganizationProfileFormSubmit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** State of the update organization profile screen. */
data class OrganizationProfileUpdateState(
  val isLoading: Boolean = false,
  val errorMessage: String? = null,
  val isUpdated: Boolean = false,
)

/** Saves the organization's name, slug and logo from the profile form. */
class OrganizationProfileUpdateViewModel : ViewModel() {
  private val _state = MutableStateFlow(OrganizationProfileUpdateState())
  val state: StateFlow<OrganizationProfileUpdateState> = _state.asStateFlow()

  /** Applies [submit] to [organization]: the logo first, then name and slug if they changed. */
  internal fun update(organization: Organization, submit: OrganizationProfileFormSubmit) {
    // A tap during a save is dropped, not queued.
    if (_state.value.isLoading) return
    // The previous error is cleared as a new attempt starts.
    _state.update { it.copy(isLoading = true, errorMessage = null) }
    viewModelScope.launch {
      when (val result = organization.applyProfile(submit)) {
        is ClerkResult.Success -> {
          // The client refresh finishes before isUpdated is set, so the screen goes back only
          // after it.
          refreshClientAction()
          _state.update { it.copy(isLoading = false, isUpdated = true) }
        }
        is ClerkResult.Failure ->
          _state.update { it.copy(isLoading = false, errorMessage = result.getErrorMessage()) }
      }
    }
  }

  fun clearError() {
    _state.update { it.copy(errorMessage = null) }
  }

  /** Called once the screen has reacted to a finished update. */
  fun clearUpdated() {
    _state.update { it.copy(isUpdated = false) }
  }
}

/**
 * Logo first; a failed logo step returns at once and name and slug are not sent. A new file wins
 * over removeLogo when both are set.
 */
private suspend fun Organization.applyProfile(
  submit: OrganizationProfileFormSubmit
): ClerkResult<Organization, *> {
  val logoResult =
    when {
      submit.logoFile != null -> setLogo(submit.logoFile)
      submit.removeLogo -> deleteLogo()
      else -> ClerkResult.Success(this)
    }
  val withLogo =
    when (logoResult) {
      is ClerkResult.Success -> logoResult.value
      is ClerkResult.Failure -> return logoResult
    }
  // A null slug means the form has no slug field, so only the name counts then.
  val unchanged = submit.name == name && (submit.slug == null || submit.slug == slug)
  // With nothing changed no update request is made, and the organization returned by the logo step
  // is passed on.
  return if (unchanged) ClerkResult.Success(withLogo) else withLogo.update(submit.name, submit.slug)
}
