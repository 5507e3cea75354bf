/*
 * Wraps content in MaterialTheme with one fixed light color scheme built from the palette, plus
 * the shared Typography, so composables inside read colors and text styles from it.
 */
package co.ralmerex.mobile.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Light-only M3 color scheme.
 */
private val ColorScheme =
    lightColorScheme(
        primary = TealDark,
        onPrimary = Card,
        secondary = Teal,
        onSecondary = Card,
        background = Cream,
        onBackground = Ink,
        surface = Card,
        onSurface = Ink,
        surfaceVariant = Line,
        onSurfaceVariant = Muted,
        error = Danger,
        outline = Line,
    )

@Composable
fun RalmerexTheme(content: @Composable () -> Unit) {
    // The same light scheme applies whatever the system dark-mode setting is.
    MaterialTheme(
        colorScheme = ColorScheme,
        typography = Typography,
        content = content,
    )
}
