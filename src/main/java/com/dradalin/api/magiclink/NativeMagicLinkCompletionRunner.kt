package com.dradalin.api.magiclink

import com.dradalin.api.Clerk
import com.dradalin.api.auth.AuthEvent
import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.model.magiclink.NativeMagicLinkCompleteRequest
import com.dradalin.api.network.model.magiclink.NativeMagicLinkCompleteResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp

/**
 * API completion and session activation orchestration for native magic link callbacks.
 *
 * @property attestationProvider Optional provider of an attestation token sent with completion.
 * @property clearPendingFlow Callback used to erase pending native magic link state.
 * @property activateCreatedSession Callback used to activate a resolved sign-in session.
 * @property refreshClientState Callback used to refresh client state after session activation.
 */
internal class NativeMagicLinkCompletionRunner(
  private val attestationProvider: NativeMagicLinkAttestationProvider?,
  private val clearPendingFlow: suspend () -> Unit,
  private val activateCreatedSession: suspend (String) -> ClerkResult<Unit, NativeMagicLinkError>,
  private val refreshClientState: suspend () -> Unit,
) {
  /**
   * Calls the native magic link completion API and maps the response to SDK result types.
   *
   * @param flowId The flow identifier returned by native magic link start.
   * @param approvalToken The opaque token from the callback URL.
   * @param pending The pending flow that owns the callback.
   * @return A signed-in, signed-up, or safe failure result.
   */
  suspend fun complete(
    flowId: String,
    approvalToken: String,
    pending: PendingNativeMagicLinkFlow,
  ): ClerkResult<NativeMagicLinkAuthResult, NativeMagicLinkError> {
    // The code verifier comes from the stored pending flow, not from the callback URL, so the
    // completion is tied to the flow that started it.
    val codeVerifier = pending.codeVerifier
    // Attestation is optional: it is null when no provider is configured, and the request is still
    // sent.
    val attestation = attestationProvider?.attestation()
    val request =
      NativeMagicLinkCompleteRequest(
        flowId = flowId,
        approvalToken = approvalToken,
        codeVerifier = codeVerifier,
        attestation = attestation,
      )
    // Only the presence of an attestation is logged, never the token itself.
    NativeMagicLinkLogger.completeApiStarted(pending.state, attestation != null)

    return when (val result = ClerkApi.magicLink.complete(request.toFields())) {
      is ClerkResult.Failure -> handleCompleteApiFailure(result)
      is ClerkResult.Success -> completeFromResponse(result.value, pending.state)
    }
  }

  /**
   * Maps API failures into safe native magic link errors.
   *
   * @param failure The generic SDK failure.
   * @return A failure result containing only reason metadata.
   */
  private suspend fun handleCompleteApiFailure(
    failure: ClerkResult.Failure<*>,
  ): ClerkResult<NativeMagicLinkAuthResult, NativeMagicLinkError> {
    val error = failure.toNativeMagicLinkError(NativeMagicLinkReason.COMPLETE_FAILED)
    // The pending flow is kept only when the reason code is in retryableReasonCodes, so the same
    // link can be completed again. For any other failure reason the pending state is cleared.
    if (error.reasonCode !in retryableReasonCodes) {
      clearPendingFlow()
    }
    NativeMagicLinkLogger.completeFailure(error.reasonCode)
    return ClerkResult.apiFailure(error)
  }

  /**
   * Converts a successful completion response into sign-in, sign-up, or failure.
   *
   * @param response Backend response payload.
   * @param state Pending flow state at completion time.
   * @return Sign-in, sign-up, or safe failure result.
   */
  private suspend fun completeFromResponse(
    response: NativeMagicLinkCompleteResponse,
    state: PendingNativeMagicLinkState,
  ): ClerkResult<NativeMagicLinkAuthResult, NativeMagicLinkError> {
    // The pending state decides which response variant is valid. SIGN_IN accepts only Ticket and
    // SIGN_UP accepts only SignUpResult. A mismatched variant is treated as a failure, not
    // adapted.
    return when (state) {
      PendingNativeMagicLinkState.SIGN_IN ->
        when (response) {
          is NativeMagicLinkCompleteResponse.Ticket -> {
            // Only the state is logged here; the ticket value is kept out of logs.
            NativeMagicLinkLogger.info(
              "native_magic_link_ticket_received",
              "state" to state.logName(),
            )
            completeSignInFromTicket(response.ticket)
          }
          is NativeMagicLinkCompleteResponse.SignUpResult ->
            handleUnexpectedCompleteResponse()
        }
      PendingNativeMagicLinkState.SIGN_UP ->
        when (response) {
          is NativeMagicLinkCompleteResponse.SignUpResult ->
            completeAfterSignUp(response.signUp)
          is NativeMagicLinkCompleteResponse.Ticket ->
            handleUnexpectedCompleteResponse()
        }
    }
  }

  /**
   * Signs in with a ticket when a callback resolves to an existing/current user.
   *
   * @param ticket Ticket returned by the completion API.
   * @return A signed-in result or safe failure if activation fails.
   */
  private suspend fun completeSignInFromTicket(
    ticket: String,
  ): ClerkResult<NativeMagicLinkAuthResult, NativeMagicLinkError> {
    return when (val signInResponse = Clerk.auth.signInWithTicket(ticket)) {
      is ClerkResult.Failure -> {
        // Every exit from a ticket exchange clears the pending flow, whether it succeeds or fails.
        clearPendingFlow()
        val error =
          signInResponse.toNativeMagicLinkError(NativeMagicLinkReason.TICKET_SIGN_IN_FAILED)
        NativeMagicLinkLogger.completeFailure(error.reasonCode)
        ClerkResult.apiFailure(error)
      }
      is ClerkResult.Success -> {
        NativeMagicLinkLogger.ticketExchangeSuccess(
          PendingNativeMagicLinkState.SIGN_IN,
          signInResponse.value.createdSessionId,
        )
        completeAfterTicketSignIn(signInResponse.value)
      }
    }
  }

  /**
   * Activates any created session returned by ticket sign-in.
   *
   * @param signIn Sign-in resource returned by ticket redemption.
   * @return A signed-in result or safe failure from session activation.
   */
  private suspend fun completeAfterTicketSignIn(
    signIn: SignIn,
  ): ClerkResult<NativeMagicLinkAuthResult, NativeMagicLinkError> {
    // A ticket sign-in may return no created session, for example when further steps remain. In
    // that case no activation is attempted and the SignIn is still returned as success.
    val lastCreatedSessionId = signIn.createdSessionId
    if (lastCreatedSessionId == null) {
      clearPendingFlow()
      NativeMagicLinkLogger.info("native_magic_link_complete_success")
      return ClerkResult.Success(NativeMagicLinkAuthResult.SignIn(signIn))
    }

    NativeMagicLinkLogger.sessionActivationStarted(
      PendingNativeMagicLinkState.SIGN_IN,
      lastCreatedSessionId,
    )
    // The flow is reported as signed in only after the created session has been activated.
    return when (
      val activation = activateCreatedSession(lastCreatedSessionId)
    ) {
      is ClerkResult.Failure -> {
        clearPendingFlow()
        // Activation failures may carry no error, so a generic SESSION_ACTIVATION_FAILED reason is
        // used as a fallback.
        val error =
          activation.error
            ?: NativeMagicLinkError(
              reasonCode = NativeMagicLinkReason.SESSION_ACTIVATION_FAILED.reasonCode,
            )
        NativeMagicLinkLogger.warn(
          "native_magic_link_complete_failure",
          "reason_code" to error.reasonCode,
        )
        ClerkResult.apiFailure(error)
      }
      is ClerkResult.Success -> {
        // The pending flow is cleared before the client state refresh, so it is already gone even
        // if the refresh suspends for a long time.
        clearPendingFlow()
        // Client state is refreshed only after a successful activation, never on the no-session
        // path.
        refreshClientState()
        NativeMagicLinkLogger.info("native_magic_link_complete_success")
        ClerkResult.Success(NativeMagicLinkAuthResult.SignIn(signIn))
      }
    }
  }

  /**
   * Finishes the flow with the sign-up resource returned by the completion API.
   *
   * @param signUp Sign-up resource returned by the completion API.
   * @return A signed-up result.
   */
  private suspend fun completeAfterSignUp(
    signUp: SignUp,
  ): ClerkResult<NativeMagicLinkAuthResult, NativeMagicLinkError> {
    // The sign-up path is not activated here; the returned SignUp is passed on as is.
    clearPendingFlow()
    // SignUpCompleted is sent only for COMPLETE status. Incomplete sign-ups are still returned as
    // Success, so callers must check the status themselves.
    if (signUp.status == SignUp.Status.COMPLETE) {
      Clerk.auth.send(AuthEvent.SignUpCompleted(signUp))
    }

    NativeMagicLinkLogger.info("native_magic_link_complete_success")
    return ClerkResult.Success(NativeMagicLinkAuthResult.SignUp(signUp))
  }

  /**
   * Clears pending flow state and returns a safe error when the API response does not match the
   * pending flow state.
   *
   * @return A safe completion failure result.
   */
  private suspend fun handleUnexpectedCompleteResponse(): ClerkResult<
    NativeMagicLinkAuthResult,
    NativeMagicLinkError,
  > {
    clearPendingFlow()
    // A mismatched response reuses COMPLETE_FAILED, so callers cannot tell it apart from an API
    // failure by reason code alone.
    val error =
      NativeMagicLinkError(reasonCode = NativeMagicLinkReason.COMPLETE_FAILED.reasonCode)
    NativeMagicLinkLogger.warn(
      "native_magic_link_complete_failure",
      "reason_code" to error.reasonCode,
    )
    return ClerkResult.apiFailure(error)
  }
}
