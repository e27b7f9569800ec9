/*
 * Broadcast receiver behind the ringtone widgets. actionPlay starts or stops a widget's ringtone,
 * and actionPlayTimer plays a given Uri outright. Each broadcast first copies the widget id and
 * ringtone Uri from the extras into fields, then drives a PlayerHolder kept in the companion. The
 * Uri being played is saved in AppPreferences, which lets a later tap tell stopping apart from
 * switching. Every icon change rebuilds the widget's RemoteViews and reattaches its click intent.
 */
package com.zenlenor.ringtoneapps.utils

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.RemoteViews
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource.HttpDataSourceException
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.RingtoneWidgetProvider
import app.ringtone.download.PlayerHolder
import app.utils.AppPreferences

class MediaPlayerReceiver : BroadcastReceiver() {
    /**
     * Set from EXTRA_APPWIDGET_ID in onReceive; every icon update for a single widget goes to this
     * id.
     */
    private var widgetId: Int = 0
    private var ringtoneUri: String? = null
    lateinit var context: Context
    /**
     * Hands initialize a listener that resets the widget icon and stops playback when a track ends
     * or fails. It also passes the receiver's context, so context must be set first.
     */
    private fun attachPlayerListener() {
        player.initialize(context, object: Player.Listener{

            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> Log.d(TAG, "ExoPlayer.STATE_READY     -")
                    Player.STATE_BUFFERING -> Log.d(TAG, "ExoPlayer.STATE_BUFFERING -")
                    Player.STATE_ENDED -> {
                        showPlayIconForWidget()
                        stopPlayer()
                        pausePlayback()
                        Log.d(TAG, "ExoPlayer.STATE_ENDED     -")
                    }

                    Player.STATE_IDLE -> Log.d(TAG, "onPlaybackStateChanged: ExoPlayer.STATE_IDLE      -")
                    else -> Log.d(TAG, "UNKNOWN_STATE             -")
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                val cause = error.cause // To extract InvalidResponseCodeException from exception

                // Only HTTP data-source failures are reported. A bad response code becomes a new
                // exception carrying the code and message, other HTTP failures are sent only when
                // they wrap a cause, and all other errors go unreported.
                if (cause is HttpDataSourceException) {
                    if (cause is InvalidResponseCodeException) {
                        // Cast to InvalidResponseCodeException and retrieve response data/message
                        FirebaseCrashlytics.getInstance().recordException(Exception("Response code: ${cause.responseCode}  message: ${cause.message}"))
                    } else if (cause.cause != null) {
                        FirebaseCrashlytics.getInstance().recordException(cause.cause!!)
                    }
                }
                // Runs for every error, so the widget falls back to the play icon even when
                // nothing was reported.
                showPlayIconForWidget()
            }
        })
    }

    private fun playLocalTrack(uri: Uri) {
        attachPlayerListener()
        Log.d(TAG, "playLocalTrack()")
        if (player.isPlaying()) {
            player.stop()
        }
        player.play(uri)
    }

    private fun togglePlayback() {
        if (player.isPlaying()) {
            val currentWidgetRingtoneUri = AppPreferences.getPlayingWidgetRingtoneUri()
            if (currentWidgetRingtoneUri?.toString().equals(ringtoneUri)) {
                showPlayIconForWidget()
                stopPlayer()
                pausePlayback()
            } else {
                // Every widget goes back to the play icon first, so the previously playing one
                // stops showing stop before this widget takes over.
                showPlayIconForAllWidgets()
                if (ringtoneUri != null) {
                    showStopIconForWidget()
                    attachPlayerListener()
                    playLocalTrack(Uri.parse(ringtoneUri))
                    AppPreferences.setPlayingWidgetRingtone(Uri.parse(ringtoneUri))
                }
            }
        } else {
            if (ringtoneUri != null) {
                showStopIconForWidget()
                attachPlayerListener()
                playLocalTrack(Uri.parse(ringtoneUri))
                AppPreferences.setPlayingWidgetRingtone(Uri.parse(ringtoneUri))
            }
        }
    }

    private fun pausePlayback() {
        if (player.isPlaying()) {
            player.stop()
        }
        player.setPlayWhenReady(false)
    }

    private fun showPlayIconForAllWidgets() {
        Log.d(TAG, "Set all widgets to play image")
        val thisWidget = ComponentName(context, RingtoneWidgetProvider::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // One set of views per widget, so that each keeps its own click intent.
        for (id in appWidgetManager.getAppWidgetIds(thisWidget)) {
            val views = RemoteViews(context.packageName, R.layout.layout_widget)
            views.setImageViewResource(R.id.btn_play_stop, R.drawable.playimage)
            appWidgetManager.updateAppWidget(id, withClickIntent(views, id))
        }
    }

    /**
     * updateAppWidget replaces all of a widget's views, so each update carries the widget's click
     * intent again: the one made for it under its widget id as request code. Extras take no part in
     * the lookup, so the intent keeps the ringtone it was made with.
     */
    private fun withClickIntent(views: RemoteViews, id: Int): RemoteViews {
        // The lookup matches action, component and request code. Only an intent built with
        // actionPlay for this receiver under the same id is found.
        val intent = Intent(context, MediaPlayerReceiver::class.java).setAction("actionPlay")
        // FLAG_NO_CREATE only looks up an existing intent. When nothing matches it returns null,
        // and the views go out without a click handler.
        PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
            ?.let { views.setOnClickPendingIntent(R.id.widgetLayout, it) }
        return views
    }

    private fun showPlayIconForWidget() {
        Log.d(TAG, "Set play image for widget ID " + widgetId)
        val views = RemoteViews(context.packageName, R.layout.layout_widget)
        views.setImageViewResource(R.id.btn_play_stop, R.drawable.playimage)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(widgetId, withClickIntent(views, widgetId))
    }

    private fun showStopIconForWidget() {
        Log.d(TAG, "Set stop image for widget ID " + widgetId)
        val views = RemoteViews(context.packageName, R.layout.layout_widget)
        views.setImageViewResource(R.id.btn_play_stop, R.drawable.stopimage)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(widgetId, withClickIntent(views, widgetId))
    }

    private fun stopPlayer() {
        player.stop()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        Log.d(TAG, "onReceive")
        this.context = context
        intent?.extras?.let { bundle ->
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ringtoneUri = bundle.getString("extraRingtoneUri", "")
        }
        Log.d(TAG, "widget ID is: $widgetId")
        if (intent?.action == "actionPlay") {
            togglePlayback()
        } else if (intent?.action == "actionPlayTimer") {
            // The timer path stops whatever is playing and starts the given Uri. It neither checks
            // the stored widget Uri nor changes any icon.
            if (player.isPlaying()) {
                stopPlayer()
                pausePlayback()
            }
            attachPlayerListener()
            intent.getStringExtra("extraRingtoneUri")?.let { uri ->
                Uri.parse(uri)?.let {
                    playLocalTrack(it)
                }
            }
        }

    }

    companion object {
        private const val TAG = "MediaPlayerReceiver"
        /**
         * Kept in the companion so every receiver instance, across broadcasts, works on the same
         * player.
         */
        private var player = PlayerHolder()
    }
}
