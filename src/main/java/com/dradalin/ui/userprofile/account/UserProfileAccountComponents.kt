/*
 * Builds pieces of the account view: the header's optional close button and a full-width clickable
 * row with a circled icon and a title, which host-defined rows reuse. Both tint through palette
 * helpers that throw on a null slot, so the palette in scope must set mutedForeground and
 * foreground.
 */
package com.dradalin.ui.userprofile.account

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.horizontalPadding
import com.dradalin.ui.core.dimens.iconSize
import com.dradalin.ui.core.dimens.itemSpacing
import com.dradalin.ui.core.dimens.spacingXSmall
import com.dradalin.ui.core.dimens.verticalPadding
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.theme.ClerkMaterialTheme
import contentcolor.contentColor
import secondarycolor.secondaryContentColor

/** How the avatar header is shown; in [VIEW] it carries the name and the "Edit Profile" button. */
internal enum class AvatarMode {
  /**
   * The only entry, so a when over AvatarMode is exhaustive with this branch alone.
   */
  VIEW,
}

/** The header's close button, or null (no trailing content) when [showDismissButton] is false. */
internal fun userProfileDismissTrailingContent(
  showDismissButton: Boolean,
  onDismiss: () -> Unit,
): (@Composable () -> Unit)? =
  if (showDismissButton) {
    {
      // The content description comes from the cancel string, so the button is announced as
      // cancel.
      IconButton(onClick = onDismiss) {
        Icon(
          imageVector = Icons.Filled.Close,
          contentDescription = stringResource(R.string.cancel),
          tint = ClerkMaterialTheme.colors.secondaryContentColor(),
        )
      }
    }
  } else {
    // A null result, not an empty lambda, marks that there is no trailing content.
    null
  }

/**
 * A clickable row with a leading icon and a title. [leadingIconBackground] is a packed colour
 * value (as the Java colour helpers return it); null leaves the icon without a background.
 */
@Composable
internal fun UserProfileIconActionRow(
  @DrawableRes leadingIcon: Int,
  title: String,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  leadingIconBackground: Long? = null,
) {
  // Since clickable comes before padding, the click area covers the padded row, not just the icon
  // and text.
  Row(
    modifier =
      modifier
        .fillMaxWidth()
        .clickable(onClick = onClick)
        .padding(horizontal = horizontalPadding, vertical = verticalPadding),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
  ) {
    // The Long is taken as Compose's packed Color value through ULong, bits unchanged; null gives
    // a transparent circle, so only the icon shows.
    val background = leadingIconBackground?.let { Color(it.toULong()) } ?: Color.Transparent
    // Clip comes before background so the fill is circular, and padding after it so the fill
    // extends around the icon.
    Box(
      modifier = Modifier.clip(CircleShape).background(background).padding(spacingXSmall),
      contentAlignment = Alignment.Center,
    ) {
      // The icon has no content description, so only the title is announced.
      Icon(
        painter = painterResource(id = leadingIcon),
        contentDescription = null,
        modifier = Modifier.size(iconSize),
        tint = ClerkMaterialTheme.colors.secondaryContentColor(),
      )
    }
    // weight(1f) gives the title all width left after the icon; a long title wraps there instead
    // of widening the row.
    Text(
      text = title,
      modifier = Modifier.weight(1f).padding(start = itemSpacing),
      color = ClerkMaterialTheme.colors.contentColor(),
      style = ClerkMaterialTheme.typography.bodyLarge.withMediumWeight(),
    )
  }
}
