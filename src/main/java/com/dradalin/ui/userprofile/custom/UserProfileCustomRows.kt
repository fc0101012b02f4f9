package com.dradalin.ui.userprofile.custom

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import com.dradalin.ui.userprofile.account.UserProfileIconActionRow
import kotlinx.collections.immutable.ImmutableList

/** A section of the account view that holds rows. */
enum class UserProfileSection {
  Profile,
  Account,
}

/** A built-in row of the account view. */
enum class UserProfileRow {
  ManageAccount,
  Security,
  SwitchAccount,
  AddAccount,
  SignOut,
}

/**
 * A row that the host adds to a [section] of the account view. A click reports [id] to the
 * host's `onCustomRow`.
 */
data class UserProfileCustomRow(
  val id: String,
  val title: String,
  @DrawableRes val icon: Int,
  val section: UserProfileSection,
)

/** A row as rendered: a built-in one or a host's custom one. */
internal sealed interface UserProfileListRow {
  /**
   * The two wrappers let built-in and custom rows share a single list.
   */
  data class BuiltIn(val row: UserProfileRow) : UserProfileListRow

  /**
   * Equality covers all four fields, so two custom rows with the same id but different titles stay
   * distinct.
   */
  data class Custom(val customRow: UserProfileCustomRow) : UserProfileListRow
}

/** The built-in rows in order, followed by the custom rows of [section] in the host's order. */
internal fun List<UserProfileRow>.buildRenderedRows(
  section: UserProfileSection,
  customRows: ImmutableList<UserProfileCustomRow>,
): List<UserProfileListRow> =
  map { UserProfileListRow.BuiltIn(it) } +
    customRows.filter { it.section == section }.map { UserProfileListRow.Custom(it) }

/** Renders a host's custom row like the built-in ones: its icon and title. */
@Composable
internal fun CustomRowView(customRow: UserProfileCustomRow, onClick: () -> Unit) {
  // No modifier and no icon background are passed, so a custom row's icon is drawn without a fill.
  UserProfileIconActionRow(leadingIcon = customRow.icon, title = customRow.title, onClick = onClick)
}
