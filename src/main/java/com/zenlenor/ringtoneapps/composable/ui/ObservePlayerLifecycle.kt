/*
 * Ties the player of a PlayerController to the lifecycle of the current composition's owner. A
 * lifecycle observer initializes the player when the screen comes into view and releases it when
 * the screen leaves, using the start/stop pair or the resume/pause pair depending on API level.
 * The observer lives inside a DisposableEffect, and leaving the composition unregisters it and
 * releases the player.
 */
package com.zenlenor.ringtoneapps.composable.ui

import android.content.Context
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.util.Util
import app.ringtone.download.PlayerController

@Composable
fun ObservePlayerLifecycle(viewModel: PlayerController, context: Context) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // Keyed on lifecycle, so a new owner gets a fresh observer and the old one is removed through
    // onDispose.
    DisposableEffect(lifecycle) {
        // Above API 23 the player follows onStart/onStop, otherwise onResume/onPause
        val observer = object : DefaultLifecycleObserver {

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                if (Util.SDK_INT > Build.VERSION_CODES.M) {
                    viewModel.initialize(context, viewModel.listener)
                }
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // On API 24 and up this also runs when isReleased is true, which rebuilds a player
                // that was released before the owner resumed.
                if (Util.SDK_INT <= Build.VERSION_CODES.M || viewModel.isReleased) {
                    viewModel.initialize(context, viewModel.listener)
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                if (Util.SDK_INT <= Build.VERSION_CODES.M) {
                    viewModel.releasePlayer()
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                if (Util.SDK_INT > Build.VERSION_CODES.M) {
                    viewModel.releasePlayer()
                }
            }
        }

        lifecycle.addObserver(observer)

        onDispose {
            lifecycle.removeObserver(observer)
            // Runs after the observer is removed, so no later callback can initialize the player
            // again after this release.
            viewModel.releasePlayer(false)
        }
    }
}
