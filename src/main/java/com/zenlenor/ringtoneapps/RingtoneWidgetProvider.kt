package com.zenlenor.ringtoneapps

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

/**
 * Implementation of App Widget functionality.
 */
class RingtoneWidgetProvider : AppWidgetProvider() {
    /**
     * Only defers to the base class, so views set during configuration stay in place.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
