/*
 * Holds one Material Typography that overrides only bodyLarge and leaves every other style at its
 * default. getTypography returns this same instance to MainAppTheme.
 */
package app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private val typography = Typography(
    bodyLarge = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default,
        letterSpacing = 0.5.sp,
        color = Color.Unspecified,
        lineHeight = 24.sp,
    ),
)

fun getTypography() = typography
