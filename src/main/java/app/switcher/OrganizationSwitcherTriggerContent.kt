package app.switcher

import com.dradalin.ui.core.avatar.AvatarType

/**
 * What to show in the switcher trigger (avatar + label text).
 *
 * @param label The text to display in the trigger.
 * @param imageUrl The URL of the image to show, if available.
 * @param avatarType The kind of avatar to render.
 */
internal data class OrganizationSwitcherTriggerContent(
    val label: String?,
    val imageUrl: String?,
    val avatarType: AvatarType,
)
