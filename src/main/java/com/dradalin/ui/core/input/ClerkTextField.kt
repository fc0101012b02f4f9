/*
 * Wraps Material's OutlinedTextField with the theme's large body style and shape, always as a
 * single line. Each optional string or drawable argument becomes a slot lambda only when it is
 * non-null, so absent ones leave their slot empty instead of drawing blank text. An optional
 * autofill content type is attached through semantics.
 */
package com.dradalin.ui.core.input

import androidx.annotation.DrawableRes
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.VisualTransformation
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * Single-line themed text field. [labelText] floats above the value, [placeholder] shows while
 * the field is empty, [supportingText] below it (in the error colour when [isError]).
 */
@Composable
fun ClerkTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    labelText: String? = null,
    placeholder: String? = null,
    @DrawableRes leadingIcon: Int? = null,
    suffixText: String? = null,
    supportingText: String? = null,
    isError: Boolean = false,
    contentType: ContentType? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // The content type is added as a semantics property so autofill can recognise the field; when
    // it is null the caller's modifier goes through unchanged. Each x?.let { { Text(it) } } yields
    // either a composable lambda or null, and a null slot draws nothing. The error colouring of
    // the outline, label and supporting text comes from Material's handling of isError.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier =
            if (contentType != null) modifier.semantics { this.contentType = contentType } else modifier,
        enabled = enabled,
        textStyle = ClerkMaterialTheme.typography.bodyLarge,
        label = labelText?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it) } },
        leadingIcon = leadingIcon?.let { { Icon(painter = painterResource(it), contentDescription = null) } },
        suffix = suffixText?.let { { Text(it) } },
        supportingText = supportingText?.let { { Text(it) } },
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        shape = ClerkMaterialTheme.shape,
    )
}
