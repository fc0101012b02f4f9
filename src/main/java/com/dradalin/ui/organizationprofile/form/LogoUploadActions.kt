package com.dradalin.ui.organizationprofile.form

/** Callbacks of the logo upload menu: pick from the photo library, choose a file, remove. */
internal class LogoUploadActions(
  val onPickPhoto: () -> Unit,
  val onChooseFile: () -> Unit,
  val onRemoveLogo: () -> Unit,
)
