/*
 * Watches posted status bar notifications and, while FlashService is not already running, starts
 * it with the SMS action, so a qualifying notification triggers the SMS flash pattern. A
 * notification qualifies if it is clearable and not ongoing; when the show_non_cancelable
 * preference is set, every notification qualifies. On disconnect the listener disables and
 * re-enables its own component, and from API 24 it also asks the system to rebind it.
 */
package cyretix.paradva.flashlightpro.service

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.preference.PreferenceManager
import android.provider.Telephony
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import cyretix.paradva.flashlightpro.util.isMyServiceRunning

class NotificationListenerServices : NotificationListenerService() {
    override fun onCreate() {
        super.onCreate()
    }

    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        Log.e(TAG, "onNotificationPosted: Alert!")
        // Check if our service is running. If so, we don't want to process the notification
        if (isMyServiceRunning(FlashService::class.java)) {
            Log.e("onCallStateChanged", "onCallStateChanged: return" )
            return
        }
        // && binds tighter than ||, so the preference alone lets ongoing or non-clearable
        // notifications through; an ongoing media notification, for example, flashes only when
        // show_non_cancelable is true.
        if (!sbn.isOngoing && sbn.isClearable || PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean("show_non_cancelable", false)
        ) {
            val intent = Intent(applicationContext, FlashService::class.java)
            // The SMS action routes FlashService into its SMS branch, which then checks the
            // notification_alert setting.
            intent.action = Telephony.Sms.Intents.SMS_RECEIVED_ACTION
            this.startService(intent)
        }

    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {}

    override fun onListenerConnected() {
        super.onListenerConnected()
        Log.i("tag", "Listner conneted")
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        // Only a lost connection cycles the component and asks for a rebind.
        tryReconnectService()
    }

    fun tryReconnectService() {
        toggleNotificationListenerService()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // requestRebind exists only from API 24, so older versions rely on the component
            // toggle alone.
            NotificationListenerService.requestRebind(
                ComponentName(
                    applicationContext,
                    NotificationListenerServices::class.java
                )
            )
        }
    }

    private fun toggleNotificationListenerService() {
        val pm = packageManager
        // DONT_KILL_APP keeps the app process alive while the component is disabled and then
        // re-enabled straight after.
        pm.setComponentEnabledSetting(
            ComponentName(this, NotificationListenerServices::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        pm.setComponentEnabledSetting(
            ComponentName(this, NotificationListenerServices::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    companion object {
        private const val TAG = "NotificationService"
        private const val SYSTEM_PACKAGE_NAME = "android"
    }
}
