package app.userprofile2

import com.dradalin.ui.userprofile.verify.VerifyBottomSheetMode
import com.dradalin.ui.userprofile.verify.UserProfileVerifyViewModel
import com.dradalin.ui.userprofile.verify.b

suspend fun userProfileModeCoroutine(
    viewModel: UserProfileVerifyViewModel,
    mode: VerifyBottomSheetMode,
) {
    // Reset always runs before b, on every call, even when the same mode repeats.
    viewModel.resetState()
    b(mode, viewModel)
}
