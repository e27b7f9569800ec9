/*
 * Wraps content in a MaterialTheme made from a fixed dark color scheme and the shared typography.
 * Outside edit mode, it also colors the hosting activity's status bar to match the scheme
 * background. The scheme and shape are built once, when the file loads, and shared by every call.
 */
package app.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat

private val appShape = RoundedCornerShape(16.dp)

/**
 * Maps each palette getter onto its Material role; roles not listed keep the darkColorScheme
 * defaults.
 */
private val colorScheme = darkColorScheme(
    primary = getPrimary(),
    onPrimary = getOnPrimary(),
    secondary = getSecondary(),
    onSecondary = getOnSecondary(),
    background = getBackground(),
    onBackground = getOnBackground(),
    surface = getSurface(),
    onSurface = getOnSurface(),
)

fun getShapes() = appShape

@Composable
fun MainAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    // Edit-mode views are skipped, so the Activity cast and window changes below run only inside a
    // real app window.
    if (view.isInEditMode.not()) {
        // Runs after every successful composition. The scheme is always dark, so the status bar
        // icons stay light.
        SideEffect {
            (view.context as Activity).window.apply {
                statusBarColor = colorScheme.background.toArgb()
                WindowCompat.getInsetsController(
                    this,
                    view
                ).isAppearanceLightStatusBars = false
            }
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = getTypography(),
        content = content,
    )
}
