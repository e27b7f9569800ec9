package com.zenlenor.ringtoneapps

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.utils.AppPreferences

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
        val uri = AppPreferences.getWidgetRingtone(context) ?: return
        for (widgetId in appWidgetIds) {
            ConfigureWidgetActivity.bindWidget(context, widgetId, uri)
        }
    }
}
