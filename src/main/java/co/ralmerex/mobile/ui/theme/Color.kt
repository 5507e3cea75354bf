/*
 * The app's fixed palette as opaque Compose colors, referenced by name from the color scheme and
 * text styles in this package.
 */
package co.ralmerex.mobile.ui.theme

import androidx.compose.ui.graphics.Color

val TealDark = Color(0xFF2A9D8F)

val Teal = Color(0xFF40C4B6)

val TealDeep = Color(0xFF1D7A70)

val Coral = Color(0xFFFF6B6B)

val Cream = Color(0xFFF4FBFA)

val Ink = Color(0xFF1F2A37)

val Muted = Color(0xFF5B6B73)

val Line = Color(0xFFE2EEEC)

val Card = Color(0xFFFFFFFF)

val Danger = Color(0xFFC2410C)

val Warning = Color(0xFFD97706)

val Success = Color(0xFF047857)
