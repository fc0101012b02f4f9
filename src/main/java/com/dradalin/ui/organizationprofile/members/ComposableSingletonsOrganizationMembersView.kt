/*
 * Holds fixed composable lambdas for the organization members screens as fields of a single
 * object, so each caller receives the same lambda instance on every recomposition instead of a new
 * one. The lambdas with a LazyItemScope receiver run as lazy list item content, and three of them
 * call fillParentMaxHeight, which exists only in that scope. The others fill label, icon or text
 * slots. None holds state; each reads its strings and colors from resources and ClerkMaterialTheme
 * when it is composed.
 */
package com.dradalin.ui.organizationprofile.members

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.contentHorizontalPadding
import com.dradalin.ui.core.dimens.labelHorizontalPadding
import com.dradalin.ui.theme.ClerkMaterialTheme
import shade.secondaryColor
import tint.tintColor

/** Composable lambdas shared by the organization members screens. */
internal object ComposableSingletonsOrganizationMembersView {
    /**
     * Draws nothing, for use where a composable parameter is required but no content is wanted.
     */
    val emptyContent: @Composable () -> Unit = {}

    val noSectionsItem: @Composable LazyItemScope.() -> Unit = {
        EmptyState(stringResource(R.string.no_members_sections_available))
    }

    val noMembersSectionsItem: @Composable LazyItemScope.() -> Unit = {
        EmptyState(stringResource(R.string.no_members_sections_available))
    }

    /**
     * fillParentMaxHeight(0.72f) sizes the item to 72 percent of the lazy list's viewport height,
     * rather than wrapping its content; a 1000 px tall list gives 720 px.
     */
    val fullHeightContent: @Composable LazyItemScope.() -> Unit = {
        FullHeightContent(Modifier.fillMaxWidth().fillParentMaxHeight(0.72f))
    }

    /**
     * Takes full width inset by contentHorizontalPadding on both sides and wraps its height,
     * unlike the empty states that claim part of the viewport.
     */
    val roleSetMigrationNotice: @Composable LazyItemScope.() -> Unit = {
        val modifier = Modifier.fillMaxWidth().padding(horizontal = contentHorizontalPadding)
        NoticeText(stringResource(R.string.role_set_migration_notice), modifier)
    }

    /**
     * Uses the same 72 percent viewport height as fullHeightContent; the drawable resource id
     * comes first, then the title and the description strings.
     */
    val noInvitationsItem: @Composable LazyItemScope.() -> Unit = {
        val modifier = Modifier.fillMaxWidth().fillParentMaxHeight(0.72f)
        EmptyStateWithIcon(
            R.drawable.ic_email,
            stringResource(R.string.no_invitations_sent),
            stringResource(R.string.no_invitations_sent_description),
            modifier,
        )
    }

    val noMembershipRequestsItem: @Composable LazyItemScope.() -> Unit = {
        val modifier = Modifier.fillMaxWidth().fillParentMaxHeight(0.72f)
        EmptyStateWithIcon(
            R.drawable.ic_users,
            stringResource(R.string.no_membership_requests),
            stringResource(R.string.no_membership_requests_description),
            modifier,
        )
    }

    /**
     * maxLines = 1 keeps the label on a single line, so text wider than the space left for it is
     * cut off.
     */
    val youLabel: @Composable () -> Unit = {
        Text(
            modifier = Modifier.padding(horizontal = labelHorizontalPadding),
            text = stringResource(R.string.you),
            style = ClerkMaterialTheme.typography.bodySmall,
            color = secondaryColor(ClerkMaterialTheme.colors.mutedForeground),
            maxLines = 1,
        )
    }

    val moreOptionsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.MoreVert,
            contentDescription = stringResource(R.string.more_options),
            tint = secondaryColor(ClerkMaterialTheme.colors.mutedForeground),
        )
    }

    /**
     * bodyTextStyle() is read on each composition; changeRoleText, backText and removeMemberText
     * share that style.
     */
    val changeRoleText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.change_role), style = bodyTextStyle())
    }

    /**
     * A null contentDescription marks this icon as decorative, so accessibility services skip it;
     * arrowBackIcon and checkIcon do the same, while moreOptionsIcon supplies a description.
     */
    val arrowRightIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = tintColor(ClerkMaterialTheme.colors.mutedForeground),
        )
    }

    val backText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.back), style = bodyTextStyle())
    }

    val removeMemberText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.remove_member), style = bodyTextStyle())
    }

    val arrowBackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = tintColor(ClerkMaterialTheme.colors.mutedForeground),
        )
    }

    val checkIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Check,
            contentDescription = null,
            tint = tintColor(ClerkMaterialTheme.colors.mutedForeground),
        )
    }
}
