/*
 * Renders a Compose form for an organization's logo, name and slug, and hands a normalized
 * submission to the caller. The main composable keeps every field in local state. Name, slug and
 * the remove-logo flag survive recreation through rememberSaveable, while logo files are held only
 * with remember. A picked image is copied into the app cache directory, and an existing remote
 * logo can be downloaded there as well, so the payload carries a local File or null. The preview,
 * the remove button and the payload are all derived from three values: the selected file, the
 * downloaded default file and the cleared flag.
 */
package com.dradalin.ui.organizationprofile.form

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import coil3.compose.SubcomposeAsyncImage
import com.dradalin.ui.R
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.dimens.iconSize
import com.dradalin.ui.core.dimens.dimenAvatar
import com.dradalin.ui.core.dimens.borderWidth
import com.dradalin.ui.core.dimens.dimenElevation
import com.dradalin.ui.core.dimens.spacingXSmall
import com.dradalin.ui.core.dimens.spacingSmall
import com.dradalin.ui.core.dimens.dimenPadding
import com.dradalin.ui.core.dimens.spacingMedium
import com.dradalin.ui.core.dimens.spacingLarge
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.core.input.ClerkTextField
import com.dradalin.ui.sessiontask.organization.createOrganizationSlug
import com.dradalin.ui.sessiontask.organization.isValidOrganizationSlug
import com.dradalin.ui.theme.ClerkMaterialTheme
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shared form UI for an organization's logo, name and slug.
 *
 * The form owns all local fields (logo, name, slug) and delegates submission to the caller.
 *
 * @param initialName Initial name shown in the name field.
 * @param initialSlug Initial slug shown in the slug field.
 * @param slugEnabled Whether slug input and validation should be shown.
 * @param buttonLabel CTA text shown in the bottom button.
 * @param isLoading Whether the form is in loading state.
 * @param onSubmit Submit callback with normalized [OrganizationProfileFormSubmit] payload.
 * @param initialLogoUrl Optional remote logo URL to render as existing value.
 * @param hasLogo Whether the current organization has a logo already.
 * @param loadDefaultLogo Whether [initialLogoUrl] should be loaded into a local file.
 * @param autoGenerateSlug Whether the slug is regenerated from the name while typing.
 * @param showAvatar Whether the avatar logo section is used instead of the inline logo section.
 * @param enabled Whether the inputs and the submit button can be used.
 * @param header Optional content shown above the form.
 * @param footer Optional content shown below the submit button.
 */
@Composable
@Suppress("LongParameterList")
internal fun OrganizationProfileFormView(
  initialName: String,
  initialSlug: String?,
  slugEnabled: Boolean,
  buttonLabel: String,
  isLoading: Boolean,
  onSubmit: (OrganizationProfileFormSubmit) -> Unit,
  modifier: Modifier = Modifier,
  initialLogoUrl: String? = null,
  hasLogo: Boolean = false,
  loadDefaultLogo: Boolean = false,
  autoGenerateSlug: Boolean = false,
  showAvatar: Boolean = false,
  enabled: Boolean = true,
  header: (@Composable () -> Unit)? = null,
  footer: (@Composable () -> Unit)? = null,
) {
  // Captured during composition so that the launcher callbacks and the effect below, which run
  // outside composition, can still reach the cache directory and content resolver.
  val context = LocalContext.current
  // Resolved here because stringResource is composable and cannot be called inside the button's
  // onClick lambda.
  val invalidSlugMessage = stringResource(id = R.string.enter_a_valid_organization_slug)

  // Keyed on initialName, so a new initial name from the caller discards the saved text and resets
  // the field. Otherwise, the user's edits survive configuration changes.
  var name by rememberSaveable(initialName) { mutableStateOf(initialName) }
  // A null initial slug becomes an empty string, so the text field always has a value to show.
  var slug by rememberSaveable(initialSlug) { mutableStateOf(initialSlug ?: "") }
  // Set only by a failed submit and cleared by any edit to the name or the slug.
  var errorMessage by rememberSaveable { mutableStateOf<String?>(null) }

  // File is not saveable, so picked and downloaded files are kept with remember and are lost when
  // the composable is recreated.
  var selectedLogoFile by remember { mutableStateOf<File?>(null) }
  var defaultLogoFile by remember { mutableStateOf<File?>(null) }
  // True means the user asked to drop the organization's stored logo. Keying on initialLogoUrl and
  // hasLogo resets it when either of those inputs changes.
  var isLogoCleared by rememberSaveable(initialLogoUrl, hasLogo) { mutableStateOf(false) }
  var isLogoLoading by remember { mutableStateOf(false) }

  // A non-null Uri is copied into the cache and any pending removal is undone. A cancelled pick
  // returns null and changes nothing. If the copy fails, selectedLogoFile becomes null.
  val imagePickerVisualMedia =
    rememberLauncherForActivityResult(
      contract = ActivityResultContracts.PickVisualMedia(),
      onResult = { uri ->
        if (uri != null) {
          selectedLogoFile = copyUriToCacheFile(context, uri)
          isLogoCleared = false
        }
      },
    )

  // The fallback uses GetContent with an image MIME filter and the same result handling. Only the
  // avatar section receives it, through LogoUploadActions.
  val imagePickerFallback =
    rememberLauncherForActivityResult(
      contract = ActivityResultContracts.GetContent(),
      onResult = { uri ->
        if (uri != null) {
          selectedLogoFile = copyUriToCacheFile(context, uri)
          isLogoCleared = false
        }
      },
    )

  // Reruns when initialLogoUrl or loadDefaultLogo changes. The check on selectedLogoFile happens
  // only at start, so a download is skipped if the user has already picked a file.
  LaunchedEffect(initialLogoUrl, loadDefaultLogo) {
    if (loadDefaultLogo && !initialLogoUrl.isNullOrBlank() && selectedLogoFile == null) {
      isLogoLoading = true
      try {
        // loadDefaultLogoFile returns null on failure instead of throwing. The preview then falls
        // back to the remote URL string. The finally block clears the spinner flag even when the
        // effect is cancelled.
        defaultLogoFile = loadDefaultLogoFile(context, initialLogoUrl)
      } finally {
        isLogoLoading = false
      }
    }
  }

  Column(
    modifier = modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.spacedBy(spacingLarge),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    header?.invoke()

    // The branches are tried in priority order: the clear flag first, then a fresh pick, then the
    // downloaded copy, then the remote URL. For example, with no pick, no download and a non-blank
    // URL, the String URL is passed to the image loader. The type is Any? because it can be a File
    // or a String.
    val previewLogo =
      when {
        isLogoCleared -> null
        selectedLogoFile != null -> selectedLogoFile
        defaultLogoFile != null -> defaultLogoFile
        initialLogoUrl?.isNotBlank() == true -> initialLogoUrl
        else -> null
      }
    // The remove action is offered for a fresh pick or for an existing stored logo. A downloaded
    // default counts only when hasLogo is also true.
    val hasLogoForAction = selectedLogoFile != null || hasLogo
    val logoActionsEnabled = enabled && !isLoading

    val launchVisualMediaPicker: () -> Unit = {
      imagePickerVisualMedia.launch(
        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
      )
    }
    val launchContentPicker: () -> Unit = { imagePickerFallback.launch("image/*") }
    // The removal flag is set only when the organization has a stored logo. With hasLogo false,
    // dropping the local files is enough, and the payload's removeLogo stays false.
    val clearLogo: () -> Unit = {
      selectedLogoFile = null
      defaultLogoFile = null
      isLogoCleared = hasLogo
    }

    // The avatar section receives both pickers plus the clear action. The inline section gets only
    // the visual-media picker.
    if (showAvatar) {
      OrganizationAvatarLogoSection(
        previewLogo,
        isLogoLoading,
        hasLogoForAction,
        logoActionsEnabled,
        LogoUploadActions(launchVisualMediaPicker, launchContentPicker, clearLogo),
      )
    } else {
      OrganizationLogoSection(
        logo = previewLogo,
        isLoading = isLogoLoading,
        hasLogo = hasLogoForAction,
        enabled = logoActionsEnabled,
        onUpload = launchVisualMediaPicker,
        onRemove = clearLogo,
      )
    }

    OrganizationFormFields(
      name = name,
      slug = slug,
      slugEnabled = slugEnabled,
      slugHint = errorMessage,
      enabled = enabled && !isLoading,
      onNameChanged = {
        name = it
        if (autoGenerateSlug) {
          // Each keystroke in the name overwrites the slug, so manual slug edits are lost the next
          // time the name changes.
          slug = createOrganizationSlug(it)
        }
        errorMessage = null
      },
      onSlugChanged = {
        slug = it
        errorMessage = null
      },
    )

    // The trimmed name must be non-empty, and the button also waits for any logo download. For
    // example, a name of "  " trims to "" and keeps the button disabled. Slug validity is not part
    // of this check; it is tested only on click.
    val canSubmit = enabled && name.trim().isNotEmpty() && !isLoading && !isLogoLoading

    // On click, the name and slug are trimmed, and the slug is validated only when slugEnabled is
    // true. A disabled slug is sent as null. logoFile is forced to null whenever removal is
    // flagged, so the payload never carries both a file and removeLogo = true.
    ClerkButton(
      modifier = Modifier.fillMaxWidth(),
      text = buttonLabel,
      onClick = {
        val normalizedName = name.trim()
        val normalizedSlug = slug.trim()

        if (slugEnabled && !isValidOrganizationSlug(normalizedSlug)) {
          // An invalid slug shows the message under the slug field and returns early, so onSubmit
          // is not called.
          errorMessage = invalidSlugMessage
          return@ClerkButton
        }

        val payloadSlug = if (slugEnabled) normalizedSlug else null
        onSubmit(
          OrganizationProfileFormSubmit(
            name = normalizedName,
            slug = payloadSlug,
            logoFile = if (isLogoCleared) null else selectedLogoFile ?: defaultLogoFile,
            removeLogo = isLogoCleared,
          )
        )
      },
      enabled = canSubmit,
      isLoading = isLoading,
    )

    footer?.invoke()
  }
}

/**
 * Lays out the inline logo row: the preview on the left, then the action buttons and a size hint.
 * The remove button appears only when hasLogo is true, and both buttons share the same enabled
 * state.
 */
@Composable
private fun OrganizationLogoSection(
  logo: Any?,
  isLoading: Boolean,
  hasLogo: Boolean,
  enabled: Boolean,
  onUpload: () -> Unit,
  onRemove: () -> Unit,
) {
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(spacingMedium),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    LogoPreview(logo = logo, isLoading = isLoading)
    Column(verticalArrangement = Arrangement.spacedBy(spacingSmall), horizontalAlignment = Alignment.Start) {
      PillActionButton(
        label = stringResource(id = R.string.upload_logo),
        enabled = enabled,
        onClick = onUpload,
      )
      if (hasLogo) {
        PillActionButton(
          label = stringResource(id = R.string.remove_logo),
          enabled = enabled,
          onClick = onRemove,
        )
      }
      Text(
        text = stringResource(id = R.string.recommended_logo_size),
        color = ClerkMaterialTheme.colors.mutedForeground!!,
        style = ClerkMaterialTheme.typography.bodySmall,
      )
    }
  }
}

/**
 * Draws a circular preview whose model may be a File or a URL String. The placeholder icon is
 * shown while the image loads, when loading fails and when there is no logo.
 */
@Composable
private fun LogoPreview(logo: Any?, isLoading: Boolean) {
  Box(modifier = Modifier.size(dimenAvatar).clip(CircleShape), contentAlignment = Alignment.Center) {
    Surface(
      modifier = Modifier.fillMaxSize(),
      shape = CircleShape,
      color = ClerkMaterialTheme.colors.muted!!,
      border = BorderStroke(borderWidth, ClerkMaterialTheme.computedColors.border),
    ) {
      if (logo != null) {
        SubcomposeAsyncImage(
          model = logo,
          contentDescription = stringResource(id = R.string.logo),
          modifier = Modifier.fillMaxSize(),
          loading = { OrganizationPlaceholderIcon() },
          error = { OrganizationPlaceholderIcon() },
          contentScale = ContentScale.Crop,
        )
      } else {
        OrganizationPlaceholderIcon()
      }
    }
    // Drawn after the Surface, so inside the Box it sits on top. A shadow colour at 0.25 alpha
    // dims the preview while the default logo downloads.
    if (isLoading) {
      Surface(
        modifier = Modifier.fillMaxSize(),
        color = ClerkMaterialTheme.colors.shadow!!.copy(alpha = 0.25f),
      ) {}
    }
  }
}

/**
 * Centers the organization icon, tinted muted, in whatever space its parent gives it. Its content
 * description is null.
 */
@Composable
private fun OrganizationPlaceholderIcon() {
  Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    Icon(
      painter = painterResource(id = R.drawable.ic_organization),
      contentDescription = null,
      modifier = Modifier.size(iconSize),
      tint = ClerkMaterialTheme.colors.mutedForeground!!,
    )
  }
}

/**
 * The name field is always shown; the slug field is shown only when slugEnabled is true. The error
 * styling follows slugHint: a non-null hint marks the slug field as in error and shows the hint
 * below it.
 */
@Composable
private fun OrganizationFormFields(
  name: String,
  slug: String,
  slugEnabled: Boolean,
  slugHint: String?,
  enabled: Boolean,
  onNameChanged: (String) -> Unit,
  onSlugChanged: (String) -> Unit,
) {
  Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(spacingMedium)) {
    ClerkTextField(
      value = name,
      onValueChange = onNameChanged,
      labelText = stringResource(id = R.string.organization_name),
      enabled = enabled,
    )
    if (slugEnabled) {
      // The keyboard turns off capitalization and autocorrect and uses an ASCII layout, so typed
      // slugs are not altered by the keyboard.
      ClerkTextField(
        value = slug,
        onValueChange = onSlugChanged,
        labelText = stringResource(id = R.string.slug),
        supportingText = slugHint,
        isError = slugHint != null,
        enabled = enabled,
        keyboardOptions =
          KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Ascii,
          ),
      )
    }
  }
}

/**
 * Makes a bordered, elevated Surface clickable. When enabled is false, clicks are ignored and the
 * label switches to the muted colour.
 */
@Composable
private fun PillActionButton(label: String, enabled: Boolean, onClick: () -> Unit) {
  Surface(
    modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
    shape = ClerkMaterialTheme.shape,
    color = ClerkMaterialTheme.colors.background!!,
    shadowElevation = dimenElevation,
    border = BorderStroke(borderWidth, ClerkMaterialTheme.computedColors.border),
  ) {
    Row(
      modifier = Modifier.padding(horizontal = dimenPadding, vertical = spacingXSmall),
      horizontalArrangement = Arrangement.spacedBy(spacingXSmall),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        text = label,
        color =
          if (enabled) ClerkMaterialTheme.colors.foreground!!
          else ClerkMaterialTheme.colors.mutedForeground!!,
        style = ClerkMaterialTheme.typography.bodySmall.withMediumWeight(),
      )
    }
  }
}

/** Downloads the existing logo at [logoUrl] into a cache file so it can be submitted again. */
private suspend fun loadDefaultLogoFile(context: Context, logoUrl: String): File? =
  withContext(Dispatchers.IO) {
    // runCatching turns any failure, such as a malformed URL or a network or file error, into a
    // null return. Each call writes a new file named with System.nanoTime(), so downloads do not
    // overwrite one another.
    runCatching {
        val destinationFile =
          File(context.cacheDir, "organization_logo_${System.nanoTime()}.jpg")
        // The blocking stream copy runs on Dispatchers.IO, and use closes both streams even when
        // the copy throws.
        URL(logoUrl).openStream().use { input ->
          FileOutputStream(destinationFile).use { output -> input.copyTo(output) }
        }
        destinationFile
      }
      .getOrNull()
  }

/**
 * Runs synchronously on the caller's thread. openInputStream can return null, and requireNotNull
 * turns that into an exception that runCatching converts to a null result. The file name always
 * ends in .jpg, whatever format the picked image has.
 */
private fun copyUriToCacheFile(context: Context, uri: Uri): File? =
  runCatching {
      val destinationFile =
        File(context.cacheDir, "organization_logo_${System.nanoTime()}.jpg")
      context.contentResolver.openInputStream(uri).use { input ->
        FileOutputStream(destinationFile).use { output -> requireNotNull(input).copyTo(output) }
      }
      destinationFile
    }
    .getOrNull()
