/*
 * Foreground service that turns each start intent into a flash alert. The intent's action picks
 * either the SMS or the call pattern of FlashlightProvider, and each pattern is gated by a stored
 * boolean that defaults to true. onCreate posts the ongoing notification before any command
 * arrives. Every onStartCommand builds a fresh TinyDb and FlashlightProvider into the fields that
 * onDestroy later reads to release the flash.
 */
package cyretix.paradva.flashlightpro.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.provider.Telephony
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import cyretix.paradva.flashlightpro.R
import cyretix.paradva.flashlightpro.billing.TinyDb
import cyretix.paradva.flashlightpro.util.FlashlightProvider

class FlashService : Service() {
    var tinyDb: TinyDb? = null
    var alert: FlashlightProvider? = null
    private var packages: List<ApplicationInfo>? = null
    private var pm: PackageManager? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e(TAG, "onStartCommand: " + intent?.action)
        // Both fields are replaced on every command, so onDestroy releases only the provider made
        // by the latest start.
        tinyDb = TinyDb(this)
        alert = FlashlightProvider(this)
        if (intent?.action == Telephony.Sms.Intents.SMS_RECEIVED_ACTION) {
            if(tinyDb!!.getBoolean("notification_alert", true)) {
                alert!!.smsalert(this)
                Log.e(TAG, "callback from service SMS")
            } else {
                // With SMS alerts switched off, the service stops itself instead of flashing.
                stopService(Intent(this, FlashService::class.java))
            }
        } else if (intent?.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
            if (tinyDb!!.getBoolean("call_alert", true)) {
                alert!!.callalert()
                Log.e(TAG, "callback from service CALL")
            } else {
                stopService(Intent(this, FlashService::class.java))
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; it is then
        // started again with a null intent.
        return START_STICKY
    }

    override fun onDestroy() {
        // Needs onStartCommand to have run at least once, since alert is only assigned there.
        alert!!.releaseFlash()
        Log.d("TAG", "service Destroyed")
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
        startForeground()
    }

    private fun startForeground() {
        val channelId: String
        // Notification channels only exist from API 26, so older versions skip creating one.
        channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("Flash", "FlashLight Pro")
        } else {
            ""
        }
        // An ongoing, minimum-priority notification promotes the service to the foreground, so it
        // keeps running while it waits for further start commands.
        startForeground(
            101, NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build()
        )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_NONE
        )
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
        // Calling this again with the same id reuses the existing channel rather than adding a
        // second one.
        service.createNotificationChannel(chan)
        return channelId
    }

    companion object {
        private const val TAG = "FlashService"
    }

}
