/*
 * Renders the logo area of an organization profile form: a square preview with a Change or Upload
 * button under it, and a dropdown for picking a photo, choosing a file or removing the logo.
 * OrganizationAvatarLogoSection holds one Boolean state for whether the menu is open; the button
 * sets it and the menu clears it. The caller's LogoUploadActions are wrapped so each menu choice
 * first closes the menu and then forwards to the caller. A null logo shows a dashed placeholder,
 * and that placeholder also stands in while an image loads or fails.
 */
package com.dradalin.ui.organizationprofile.form

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import backgroundcolors.backgroundValue
import coil3.compose.SubcomposeAsyncImage
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dimenLarge
import com.dradalin.ui.core.dimens.dimenMedium
import com.dradalin.ui.core.dimens.dimenAvatar
import com.dradalin.ui.core.dimens.dimenButtonHeight
import com.dradalin.ui.core.dimens.dimenPadding
import com.dradalin.ui.core.dimens.dimenStroke
import com.dradalin.ui.core.dimens.dimenElevation
import com.dradalin.ui.theme.ClerkMaterialTheme
import destructivecolors.destructiveValue
import placeholdercolors.placeholderBackgroundValue
import tintcolors.mutedColorValue

/**
 * Fixed width of the dropdown, so the menu does not shrink to the width of the button it is
 * anchored to.
 */
internal val dimenLogoMenuWidth = 250.dp

@Composable
internal fun OrganizationAvatarLogoSection(
  logo: Any?,
  showOverlay: Boolean,
  showRemove: Boolean,
  enabled: Boolean,
  actions: LogoUploadActions,
) {
  // rememberSaveable keeps the open flag across recomposition and saved-state restoration, so an
  // open menu stays open after the activity is recreated.
  val expanded = rememberSaveable { createMenuOpenState() }

  Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.spacedBy(dimenMedium),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    LogoAvatarPreview(logo = logo, showOverlay = showOverlay)
    // The menu is placed in the same Box as the button, so it opens from the button's top-start
    // corner rather than from the column.
    Box(contentAlignment = Alignment.TopStart) {
      LogoMenuButton(
        text = stringResource(if (logo == null) R.string.upload_logo else R.string.change_logo),
        enabled = enabled,
        onClick = { expanded.openLogoMenu() },
      )
      // The caller's actions are not passed straight through: each wrapper closes the menu before
      // it forwards, so no action leaves the menu showing.
      LogoUploadMenu(
        expanded = expanded.value,
        showRemove = showRemove,
        onDismiss = { expanded.closeLogoMenu() },
        actions =
          LogoUploadActions(
            onPickPhoto = { expanded.pickPhotoAndCloseMenu(actions) },
            onChooseFile = { expanded.chooseFileAndCloseMenu(actions) },
            onRemoveLogo = { expanded.removeLogoAndCloseMenu(actions) },
          ),
      )
    }
  }
}

@Composable
private fun LogoAvatarPreview(logo: Any?, showOverlay: Boolean) {
  Box(modifier = Modifier.size(dimenAvatar), contentAlignment = Alignment.Center) {
    if (logo == null) {
      DashedLogoPlaceholder()
    } else {
      // The loading and error slots reuse the placeholder, so a slow or broken logo looks the same
      // as having no logo.
      SubcomposeAsyncImage(
        model = logo,
        contentDescription = stringResource(R.string.logo),
        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(dimenMedium)),
        loading = { DashedLogoPlaceholder() },
        error = { DashedLogoPlaceholder() },
        contentScale = ContentScale.Crop,
      )
    }
    // Drawn after the image in the Box, so the 25% shadow tint covers the image or placeholder,
    // with the same rounded corners.
    if (showOverlay) {
      Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(dimenMedium),
        color = ClerkMaterialTheme.colors.shadow!!.copy(alpha = 0.25f),
      ) {}
    }
  }
}

@Composable
private fun DashedLogoPlaceholder() {
  // The border color is read during composition, because the drawBehind lambda runs later at draw
  // time.
  val borderColor = ClerkMaterialTheme.computedColors.dashedBorder
  Surface(
    modifier = Modifier.fillMaxSize().drawBehind { drawDashedBorder(borderColor) },
    shape = RoundedCornerShape(dimenMedium),
    color = ClerkMaterialTheme.colors.placeholderBackgroundValue(),
  ) {}
}

@Composable
private fun LogoMenuButton(text: String, enabled: Boolean, onClick: () -> Unit) {
  Surface(
    modifier = Modifier.height(dimenButtonHeight).clickable(enabled = enabled, onClick = onClick),
    shape = ClerkMaterialTheme.shape,
    color = ClerkMaterialTheme.colors.backgroundValue(),
    border = BorderStroke(dimenStroke, ClerkMaterialTheme.computedColors.border),
    shadowElevation = dimenElevation,
  ) {
    Box(modifier = Modifier.padding(horizontal = dimenPadding), contentAlignment = Alignment.Center) {
      Text(
        text = text,
        color =
          if (enabled) ClerkMaterialTheme.colors.foreground!!
          else ClerkMaterialTheme.colors.mutedForeground!!,
        style = ClerkMaterialTheme.typography.bodyMedium,
      )
    }
  }
}

@Composable
private fun LogoUploadMenu(
  expanded: Boolean,
  showRemove: Boolean,
  onDismiss: () -> Unit,
  actions: LogoUploadActions,
) {
  // The offset moves the menu down by dimenLarge from its anchor, with no horizontal shift.
  DropdownMenu(
    expanded = expanded,
    onDismissRequest = onDismiss,
    modifier = Modifier.width(dimenLogoMenuWidth),
    shape = RoundedCornerShape(dimenMedium),
    offset = DpOffset(0.dp, dimenLarge),
  ) {
    LogoUploadMenuItem(
      text = stringResource(R.string.photo_library),
      onClick = actions.onPickPhoto,
      iconRes = R.drawable.ic_photo_library,
    )
    LogoUploadMenuItem(
      text = stringResource(R.string.choose_file),
      onClick = actions.onChooseFile,
      iconRes = R.drawable.ic_folder,
    )
    // Remove is offered only when the caller allows it, and it is tinted with the destructive
    // color to set it apart from the two pick actions.
    if (showRemove) {
      DropdownMenuItem(
        text = { Text(stringResource(R.string.remove_logo)) },
        onClick = actions.onRemoveLogo,
        colors = MenuDefaults.itemColors(textColor = ClerkMaterialTheme.colors.destructiveValue()),
      )
    }
  }
}

@Composable
private fun LogoUploadMenuItem(text: String, onClick: () -> Unit, @DrawableRes iconRes: Int) {
  DropdownMenuItem(
    text = { Text(text) },
    onClick = onClick,
    leadingIcon = {
      Icon(
        painter = painterResource(iconRes),
        contentDescription = null,
        tint = ClerkMaterialTheme.colors.mutedColorValue(),
      )
    },
  )
}

private fun createMenuOpenState(): MutableState<Boolean> = mutableStateOf(false)

private fun MutableState<Boolean>.openLogoMenu() {
  value = true
}

private fun MutableState<Boolean>.closeLogoMenu() {
  value = false
}

/**
 * The menu is closed before the action runs. If the action throws or opens another screen, the
 * menu is already dismissed. The two helpers below follow the same order.
 */
private fun MutableState<Boolean>.pickPhotoAndCloseMenu(actions: LogoUploadActions) {
  closeLogoMenu()
  actions.onPickPhoto()
}

private fun MutableState<Boolean>.chooseFileAndCloseMenu(actions: LogoUploadActions) {
  closeLogoMenu()
  actions.onChooseFile()
}

private fun MutableState<Boolean>.removeLogoAndCloseMenu(actions: LogoUploadActions) {
  closeLogoMenu()
  actions.onRemoveLogo()
}

private fun DrawScope.drawDashedBorder(color: Color) {
  // The corner radius uses dimenMedium, the same value as the placeholder Surface's
  // RoundedCornerShape, so the dashes follow its rounded edge.
  drawRoundRect(
    color = color,
    cornerRadius = CornerRadius(dimenMedium.toPx(), dimenMedium.toPx()),
    style =
      Stroke(
        width = dimenStroke.toPx(),
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 6f)),
      ),
  )
}
