/*
 * Launcher screen that shows the splash, clears the rate-prompt flag, and then renders an
 * ads-loading/continue screen from StartViewModel's UI state. Once composition starts, the view
 * model is asked to update consent info, and the continue button is handled by the view model.
 */
package com.zenlenor.ringtoneapps

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.ringtone.download.StartViewModel
import app.ui.theme.MainAppTheme
import app.ringtone.ui.adsLoadingContinueScreen
import app.utils.AppPreferences

class StartActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the splash screen library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, including recreation after a configuration change.
        AppPreferences.resetRateShowed()

        setContent {
            val context = LocalContext.current
            // The factory runs only when no StartViewModel exists yet for this activity; later
            // compositions reuse that instance.
            val viewModel: StartViewModel = viewModel(factory = viewModelFactory {
                initializer {
                    StartViewModel(context)
                }
            })

            // Collects only while the lifecycle is at least STARTED, recomposing on each new
            // state.
            val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()

            LaunchedEffect(Unit) {
                // Runs once per entry into composition; the cast holds because LocalContext here
                // is this activity.
                viewModel.requestConsentInfoUpdate(context as StartActivity)
            }

            // Back closes the app instead of any default navigation.
            BackHandler { finish() }

            MainAppTheme {
                Scaffold { innerPadding ->
                    adsLoadingContinueScreen(
                        Modifier.padding(innerPadding),
                        state = uiState,
                        onContinueButtonClick = viewModel::onContinueButtonClick
                    )
                }
            }
        }
    }
}
