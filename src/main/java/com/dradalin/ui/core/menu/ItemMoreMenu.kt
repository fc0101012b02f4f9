/*
 * A generic overflow menu: a vertical-dots icon button opens a drop-down of DropDownItem entries
 * and reports the clicked entry's id. The open flag is remembered locally. Each menu instance
 * therefore opens and closes on its own, and starts closed again after leaving the composition.
 */
package com.dradalin.ui.core.menu

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.dradalin.ui.R
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.collections.immutable.ImmutableList

/** One entry of an [ItemMoreMenu]; [id] is handed back on click. */
data class DropDownItem<T>(
    val id: T,
    val label: String,
    val enabled: Boolean,
    /** Shown in the danger colour. */
    val isDestructive: Boolean = false,
)

/** A "more" icon button that opens a drop-down menu of [items]. */
@Composable
fun <T> ItemMoreMenu(
    items: ImmutableList<DropDownItem<T>>,
    onItemClick: (T) -> Unit,
) {
    /**
     * The icon sets this flag; a dismiss request and every item click clear it.
     */
    var expanded by remember { mutableStateOf(false) }
    /**
     * The Box anchors the DropdownMenu to the icon button's position.
     */
    Box {
        IconButton(onClick = { expanded = true }) {
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = stringResource(R.string.more_options),
                tint = ClerkMaterialTheme.colors.mutedForeground ?: Color.Unspecified,
            )
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Destructive labels use the danger colour, or the default text colour when the theme
            // has none. Disabled items cannot be clicked, so their ids never reach onItemClick. A
            // click closes the menu and then reports the id.
            items.forEach { item ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = item.label,
                            color =
                                if (item.isDestructive) ClerkMaterialTheme.colors.danger ?: Color.Unspecified
                                else Color.Unspecified,
                        )
                    },
                    onClick = {
                        expanded = false
                        onItemClick(item.id)
                    },
                    enabled = item.enabled,
                )
            }
        }
    }
}
