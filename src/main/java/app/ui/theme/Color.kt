/*
 * Defines the app's fixed palette as opaque ARGB colors and horizontal gradient brushes. Each
 * getter returns the same value on every call, and Theme.kt builds its dark color scheme from the
 * solid colors.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

private val greyGradient = Brush.horizontalGradient(listOf(Color(0xFF353A40), Color(0xFF191A1E)))

private val darkGreyGradient = Brush.horizontalGradient(listOf(Color(0xFF2E3237), Color(0xFF24262A)))

/**
 * Starts at the same color getPrimary returns, so the brush matches solid primary elements.
 */
private val primaryGradient = Brush.horizontalGradient(listOf(Color(0xFF56CCF2), Color(0xFF235565)))

fun getPrimary() = Color(0xFF56CCF2)

fun getPrimaryBrush() = primaryGradient

fun getSecondary() = Color(0xFFF48707)

fun getAccent() = Color(0xFF2F80ED)

fun getBackground() = Color(0xFF121212)

fun getSurface() = Color(0xFF292929)

fun getOnPrimary() = Color(0xFF121212)

fun getOnSurface() = Color(0xFFE2E2E2)

fun getOnSecondary() = Color(0xFF121212)

fun getOnBackground() = Color(0xFFE2E2E2)
