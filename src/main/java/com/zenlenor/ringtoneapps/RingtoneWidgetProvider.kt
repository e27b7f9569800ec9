package com.zenlenor.ringtoneapps

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.widget.RemoteViews
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.utils.MediaPlayerReceiver

/**
 * Implementation of App Widget functionality.
 */
class RingtoneWidgetProvider : AppWidgetProvider() {
    /**
     * A full update (after a reboot or a host restart) brings back the initial layout without the
     * click intent, so the intent is set again from the widget ringtone that configuration stored.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        val uri = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("prefWidgetRingtone", null) ?: return
        for (widgetId in appWidgetIds) {
            val intent = Intent(context, MediaPlayerReceiver::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                putExtra("extraRingtoneUri", uri)
                action = "actionPlay"
            }
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                widgetId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val views = RemoteViews(context.packageName, R.layout.layout_widget)
            views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent)
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }
}
