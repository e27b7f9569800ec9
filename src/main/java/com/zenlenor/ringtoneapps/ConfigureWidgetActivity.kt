/*
 * Shows a ringtone list in which play/pause previews go through one PlayerViewModel and a details
 * tap picks the ringtone for a home-screen widget. onCreate reads the widget id from the launch
 * intent and sets a canceled result first. A pick stores the resolved uri in AppPreferences,
 * switches the result to OK, binds the widget and finishes. bindWidget attaches a broadcast
 * PendingIntent to the widget layout, so a tap sends "actionPlay" with the uri to
 * MediaPlayerReceiver. RingtoneWidgetProvider calls the same method on full updates.
 */
package com.zenlenor.ringtoneapps

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.composable.ui.ObservePlayerLifecycle
import com.zenlenor.ringtoneapps.data.hasAnyUri
import com.zenlenor.ringtoneapps.data.resolvePlayableUri
import com.zenlenor.ringtoneapps.utils.MediaPlayerReceiver
import app.ringtone.download.PlayerViewModel
import app.ringtone.Ringtone
import app.ui.theme.MainAppTheme
import app.ringtone.ui.RingtonesList
import app.utils.AppPreferences

/**
 * A widget configuration screen.
 */
class ConfigureWidgetActivity : ComponentActivity() {

    /**
     * Set in onCreate from the launch intent, then used by onRingtoneClick to bind the widget.
     */
    private var widgetId = 0
    /**
     * Built once in onCreate and reused for both the canceled and the OK result, so the host
     * always gets the widget id back.
     */
    private var resultIntent: Intent? = null

    /**
     * The one PlayerViewModel of this screen: the list previews with it and a pick releases it.
     */
    private val viewModel: PlayerViewModel by viewModels {
        // The factory passes this activity into PlayerViewModel's constructor; the instance is
        // created lazily on first access.
        viewModelFactory {
            initializer {
                PlayerViewModel(this@ConfigureWidgetActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainAppTheme {
                val context = LocalContext.current

                ObservePlayerLifecycle(viewModel, context)

                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Details taps go to onRingtoneClick, play/pause goes straight to the view
                    // model, and the trailing lambda is a per-ringtone check on hasAnyUri.
                    RingtonesList(
                        viewModel = viewModel,
                        onRingtoneDetailsClick = ::onRingtoneClick,
                        onRingtonePlayPauseClick = viewModel::playRingtone,
                    ) { ringtone -> ringtone.hasAnyUri() }
                }
            }
        }

        // getIntExtra returns the default when the extra is absent, and the elvis covers a null
        // intent.
        widgetId = intent?.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID,
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        resultIntent = Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        }
        // Set up front so that leaving without a pick reports RESULT_CANCELED, which tells the
        // host the widget was not configured.
        setResult(RESULT_CANCELED, resultIntent)
    }

    /**
     * Resolve a playable Uri from the ringtone, persist it, and update the widget.
     */
    private fun onRingtoneClick(ringtone: Ringtone) {
        // Stops any preview before the screen finishes.
        viewModel.releasePlayer(true)
        val uri = ringtone.resolvePlayableUri(this)
        // Only a resolved uri is stored and reported as OK; on null the result stays canceled.
        if (uri != null) {
            AppPreferences.setWidgetRingtone(uri, this)
            setResult(RESULT_OK, resultIntent)
        }

        // Binding happens whether or not a uri resolved, and finish then returns whichever result
        // was set last.
        bindWidget(this, widgetId, uri)
        finish()
    }

    companion object {
        /**
         * Makes a tap on the widget send the play broadcast for the given ringtone uri. Also used by
         * RingtoneWidgetProvider when the widget is rebuilt.
         */
        fun bindWidget(context: Context, widgetId: Int, uri: Uri?) {
            val appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
            val intent = Intent(context, MediaPlayerReceiver::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                // The string template turns a null uri into the text "null", so the extra is
                // always a String.
                putExtra("extraRingtoneUri", "$uri")
                action = "actionPlay"
            }

            // Using widgetId as the request code keeps each widget's PendingIntent separate,
            // because extras do not count in intent matching. For example, widgets 5 and 7 each
            // keep their own uri. FLAG_UPDATE_CURRENT swaps in new extras for the same widget.
            val pendingIntent = PendingIntent.getBroadcast(
                context.applicationContext,
                widgetId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val views = RemoteViews(context.packageName, R.layout.layout_widget).apply {
                setOnClickPendingIntent(
                    R.id.widgetLayout,
                    pendingIntent
                )
            }
            // Replaces the widget's views with this layout and its click handler.
            appWidgetManager?.updateAppWidget(widgetId, views)
        }
    }
}
