package com.dradalin.ui.core.input

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.google.i18n.phonenumbers.PhoneNumberUtil

internal val phoneNumberUtil: Lazy<PhoneNumberUtil> = lazy(::createPhoneNumberUtil)

/**
 * Creates and returns an instance of [PhoneNumberUtil] from the [libphonenumber](https://github.com/google/libphonenumber.git) library.
 *
 * This function returns a singleton instance of [PhoneNumberUtil], which provides
 * utilities for parsing, formatting, and validating international phone numbers.
 *
 * @return The singleton [PhoneNumberUtil] instance for phone number operations.
 */
private fun createPhoneNumberUtil(): PhoneNumberUtil = PhoneNumberUtil.getInstance()

/**
 * Creates a [VisualTransformation] that formats phone numbers as the user types,
 * using the specified country's phone number rules from google's [libphonenumber](https://github.com/google/libphonenumber.git).
 *
 * The transformation uses [AsYouTypeFormatter] from libphonenumber to apply
 * real-time formatting as the user enters digits, based on the provided
 * ISO country code.
 *
 * @param regionIso The ISO 3166-1 alpha-2 country code (e.g., "US", "GB") used to determine formatting rules.
 * @return A [VisualTransformation] that formats phone numbers in real time.
 */
fun phoneVisualTransformation(regionIso: String): VisualTransformation {
    return VisualTransformation { input ->
        transformPhoneNumber(regionIso, input)
    }
}

/**
 * Transforms a phone number string into a formatted phone number string based on a given region.
 *
 * @param regionCode The ISO 3166-1 alpha-2 country code (e.g., "US", "GB").
 * @param annotatedText The input phone number text.
 * @return A [TransformedText] containing the formatted phone number and a custom offset mapper.
 */
private fun transformPhoneNumber(
    regionCode: String,
    annotatedText: AnnotatedString
): TransformedText {
    val unformatted = annotatedText.text
    // clear() resets any prior input so each pass formats from scratch.
    val formatter = phoneNumberUtil.value.getAsYouTypeFormatter(regionCode).apply { clear() }

    var formattedTemp = ""
    // Entry i holds the formatted length after the first i raw characters; index 0 is the empty
    // prefix.
    val transformedIndices = IntArray(unformatted.length + 1)

    transformedIndices[0] = 0

    unformatted.forEachIndexed { index, char ->
        formattedTemp = when {
            // Other characters are skipped but still get an entry, keeping the cursor in place
            // over them.
            char.isDigit() || char == '+' -> formatter.inputDigit(char)
            else -> formattedTemp
        }
        transformedIndices[index + 1] = formattedTemp.length
    }

    for (i in 0..unformatted.length) {
        // The formatter may regroup earlier output, so early lengths can exceed the final text;
        // clamp them into range.
        transformedIndices[i] = transformedIndices[i].coerceAtMost(formattedTemp.length)
    }

    // For each transformed offset, the first original offset whose transformed position reaches it
    val origToTransMap = IntArray(formattedTemp.length + 1)
    var currentOriginal = 0
    // Example: raw "2125" formatted "212-5" gives indices [0,1,2,3,5]; transformed 4 maps back to
    // raw 4.
    for (transPos in 0..formattedTemp.length) {
        while (currentOriginal < transformedIndices.size &&
            transformedIndices[currentOriginal] < transPos
        ) {
            currentOriginal++
        }
        // The clamp keeps the result a valid raw offset when no raw index reaches transPos.
        origToTransMap[transPos] = (currentOriginal).coerceAtMost(unformatted.length).coerceAtLeast(0)
    }

    val offsetMapper = object : OffsetMapping {
        // Compose may pass out-of-range offsets; coercing avoids an index exception.
        override fun originalToTransformed(offset: Int): Int =
            transformedIndices[offset.coerceIn(0, unformatted.length)]

        override fun transformedToOriginal(offset: Int): Int =
            origToTransMap[offset.coerceIn(0, origToTransMap.lastIndex)]
    }

    return TransformedText(AnnotatedString(formattedTemp), offsetMapper)
}
