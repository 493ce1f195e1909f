package com.dradalin.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

import com.dradalin.api.ui.ClerkColors
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.core.dimens.dp8

/**
 * Sets Material 3 up for [content] and applies Clerk's theme within it.
 *
 * @param clerkTheme Optional theme override for the content. Null keeps what an enclosing
 *   ClerkMaterialTheme set, so a component passing its own null override doesn't reset the outer
 *   one.
 * @param content The content to theme.
 */
@Composable
fun ClerkMaterialTheme(clerkTheme: ClerkTheme? = null, content: @Composable () -> Unit) {
  val colors = clerkTheme?.colors ?: LocalClerkColors.current
  MaterialTheme { CompositionLocalProvider(LocalClerkColors provides colors, content = content) }
}

/** The values of the current Clerk theme. */
object ClerkMaterialTheme {
  /** The override's colours, else the light or dark defaults by the system's dark mode. */
  val colors: ClerkColors
    @Composable
    @ReadOnlyComposable
    get() = LocalClerkColors.current ?: if (isSystemInDarkTheme()) DarkColors else LightColors

  /** The rounded corners of the buttons. */
  val shape: Shape
    @Composable get() = RoundedCornerShape(dp8)

  /** Material 3's typography. */
  val typography: Typography
    @Composable @ReadOnlyComposable get() = MaterialTheme.typography
}

/** The colour set of the nearest override, or null where none is set. */
private val LocalClerkColors = staticCompositionLocalOf<ClerkColors?> { null }

private val LightColors =
    ClerkColors(
        background = Color(0xFFF7F7F8),
        muted = Color(0xFFDCDCE1),
        shadow = Color.Black,
        secondaryButtonBackground = Color.White,
        secondaryButtonForeground = Color(0xFF212126),
    )

private val DarkColors =
    ClerkColors(
        background = Color(0xFF131316),
        muted = Color(0xFF3F3F46),
        shadow = Color.Black,
        secondaryButtonBackground = Color(0xFF212126),
        secondaryButtonForeground = Color.White,
    )
