package com.dradalin.api.ui

import androidx.compose.ui.graphics.Color

/**
 * A theme override for Clerk's components.
 *
 * @param colors The colour set to use instead of the theme's own; null keeps the theme's own set.
 */
data class ClerkTheme(val colors: ClerkColors? = null)

/** The colours that Clerk's components read. */
data class ClerkColors(
    val background: Color,
    val muted: Color,
    val shadow: Color,
    val secondaryButtonBackground: Color,
    val secondaryButtonForeground: Color,
)
