/*
 * Exposes the view model's profile image upload as a one-argument function that takes the chosen
 * file.
 */
package userprofile.update

import com.dradalin.ui.userprofile.update.UpdateProfileViewModel
import java.io.File

internal class UploadProfileImageReference(
    private val viewModel: UpdateProfileViewModel,
) : Function1<File, Unit> {
    override operator fun invoke(file: File) {
        viewModel.uploadProfileImage(file)
    }
}
