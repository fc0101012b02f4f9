package app.userprofile2

import com.dradalin.ui.userprofile.verify.Mode
import com.dradalin.ui.userprofile.verify.UserProfileVerifyViewModel
import com.dradalin.ui.userprofile.verify.b

suspend fun userProfileModeCoroutine(
    viewModel: UserProfileVerifyViewModel,
    mode: Mode,
) {
    // Reset always runs before b, on every call, even when the same mode repeats.
    viewModel.resetState()
    b(mode, viewModel)
}
