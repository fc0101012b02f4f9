package app.userprofile2

import com.dradalin.ui.userprofile.verify.UserProfileVerifyViewModel
import com.dradalin.ui.userprofile.verify.VerifyBottomSheetMode

suspend fun userProfileVerifyCoroutine(
    viewModel: UserProfileVerifyViewModel,
    mode: VerifyBottomSheetMode,
) {
    // Reset always runs first on every call, even when the same mode repeats.
    viewModel.resetState()
    viewModel.prepareVerification(mode)
}
