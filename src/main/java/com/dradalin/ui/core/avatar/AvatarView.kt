/*
 * Renders an avatar: a remote image when a non-blank URL is given, otherwise a tinted placeholder
 * icon. AvatarSize fixes the side of the square, and AvatarType picks the drawable. The image path
 * uses that same drawable as its loading and error painter. Both paths share one size-then-clip
 * modifier and the muted background, so they occupy exactly the same area.
 */
package com.dradalin.ui.core.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.dradalin.ui.R
import com.dradalin.ui.theme.ClerkMaterialTheme

/** Avatar diameters. */
enum class AvatarSize(val size: Dp) {
    MEDIUM(40.dp),
    X_LARGE(96.dp),
}

/** What the avatar stands for; picks the placeholder icon. */
enum class AvatarType(val placeholderIconRes: Int) {
    USER(R.drawable.ic_user),
    ORGANIZATION(R.drawable.ic_organization),
}

/**
 * Shows the image at [imageUrl] clipped to [shape]; without a URL, or while it loads or when it
 * fails, the [type]'s placeholder icon is shown on the muted colour.
 */
@Composable
fun AvatarView(
    imageUrl: String?,
    size: AvatarSize,
    shape: Shape,
    type: AvatarType,
) {
    // Size comes before clip, so the shape is cut from a fixed square of the chosen side.
    val modifier = Modifier.size(size.size).clip(shape)
    // Null, empty and whitespace-only URLs all take the placeholder branch, and no image load is
    // started.
    if (imageUrl.isNullOrBlank()) {
        AvatarPlaceholder(type = type, modifier = modifier)
    } else {
        // One painter serves as both the loading and the error image, so a failed load falls back
        // to the type's icon. That icon is drawn with the image's Crop scaling, without the tint
        // and 8.dp inset that AvatarPlaceholder gives it.
        val placeholder = painterResource(type.placeholderIconRes)
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = modifier.background(ClerkMaterialTheme.colors.muted ?: Color.Transparent),
            placeholder = placeholder,
            error = placeholder,
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
private fun AvatarPlaceholder(type: AvatarType, modifier: Modifier) {
    // The icon fills the box less 8.dp on each side; on a 40.dp MEDIUM avatar that leaves a 24.dp
    // icon.
    Box(
        modifier = modifier.background(ClerkMaterialTheme.colors.muted ?: Color.Transparent),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(type.placeholderIconRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().padding(8.dp),
            tint = ClerkMaterialTheme.colors.mutedForeground ?: Color.Unspecified,
        )
    }
}
