/*
 * Wraps the profile view model's save as a three-string function, so it can be passed where a
 * plain function type is expected.
 */
package userprofile.update

import com.dradalin.ui.userprofile.update.UpdateProfileViewModel

class SaveProfileReference(
    private val viewModel: UpdateProfileViewModel,
) : Function3<String, String, String, Unit> {
    override operator fun invoke(firstName: String, lastName: String, username: String) {
        viewModel.save(firstName, lastName, username)
    }
}
