/*
 * Reads and writes single boolean settings in the app's default shared preferences through the
 * application context, so no activity is held; writes use apply and are saved in the background.
 */
package cyretix.paradva.flashlightpro.billing

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The app's settings ("purchased", "call_alert", "notification_alert") in its default shared
 * preferences, one store for the screens and FlashService.
 */
class TinyDb(context: Context) {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun getBoolean(key: String, defaultValue: Boolean = false) = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
