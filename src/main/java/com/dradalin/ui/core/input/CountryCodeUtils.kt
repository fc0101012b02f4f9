package com.dradalin.ui.core.input

/**
 * Utility functions for country code operations.
 */
internal object CountryCodeUtils {

    /**
     * Converts a region code (e.g., "US") to its corresponding flag emoji (e.g., 🇺🇸).
     *
     * @param regionCode Two-letter region code
     * @return Flag emoji or empty string if conversion fails
     */
    internal fun regionToFlagEmoji(regionCode: String): String {
        // Any length other than 2 yields a space, which fails the A..Z check below and returns "".
        val firstChar = if (regionCode.length == 2) regionCode[0].uppercaseChar() else ' '
        val secondChar = if (regionCode.length == 2) regionCode[1].uppercaseChar() else ' '
        // Safeguard: only convert if region code is valid
        if (regionCode.length == 2 && firstChar in 'A'..'Z' && secondChar in 'A'..'Z') {
            // Offset from 'A' to the regional indicator symbol letter A
            val first = firstChar.code + 0x1F1A5
            // 0x1F1A5 is 0x1F1E6 minus 'A' (65), so 'U' (85) maps to 0x1F1FA; two such code points
            // render as one flag.
            val second = secondChar.code + 0x1F1A5
            return String(intArrayOf(first, second), 0, 2)
        }
        // Empty string signals invalid input such as "U1" or "USA".
        return ""
    }
}
