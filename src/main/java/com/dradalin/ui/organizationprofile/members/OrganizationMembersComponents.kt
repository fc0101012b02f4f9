package com.dradalin.ui.organizationprofile.members

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dradalin.ui.core.dimens.spacingMedium
import com.dradalin.ui.core.dimens.spacingSmall
import com.dradalin.ui.theme.ClerkMaterialTheme

/** Text style of the members screen's rows and menu items. */
@Composable
internal fun bodyTextStyle(): TextStyle =
    ClerkMaterialTheme.typography.bodyMedium.copy(color = foregroundColor())

/** A single muted line centred in the list. */
@Composable
internal fun EmptyState(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().padding(spacingMedium),
        style = ClerkMaterialTheme.typography.bodyMedium,
        color = mutedColor(),
        textAlign = TextAlign.Center,
    )
}

/** The spinner shown while the first pages load. */
@Composable
internal fun FullHeightContent(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = foregroundColor())
    }
}

/** A small muted notice above the list. */
@Composable
internal fun NoticeText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.padding(vertical = spacingSmall),
        style = ClerkMaterialTheme.typography.bodySmall,
        color = mutedColor(),
    )
}

/** An empty list: icon, title and description centred in the available space. */
@Composable
internal fun EmptyStateWithIcon(
    @DrawableRes icon: Int,
    title: String,
    description: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(spacingMedium),
        verticalArrangement = Arrangement.spacedBy(spacingSmall, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = mutedColor(),
        )
        Text(
            text = title,
            style = ClerkMaterialTheme.typography.titleSmall,
            color = foregroundColor(),
            textAlign = TextAlign.Center,
        )
        Text(
            text = description,
            style = ClerkMaterialTheme.typography.bodySmall,
            color = mutedColor(),
            textAlign = TextAlign.Center,
        )
    }
}

/** The theme's foreground colour, unspecified when the theme leaves it unset. */
@Composable
internal fun foregroundColor(): Color = ClerkMaterialTheme.colors.foreground ?: Color.Unspecified

/** The theme's muted foreground colour, unspecified when the theme leaves it unset. */
@Composable
internal fun mutedColor(): Color = ClerkMaterialTheme.colors.mutedForeground ?: Color.Unspecified
