/*
 * Turns each phone-state broadcast into a start or a stop of FlashService.
 */
package cyretix.paradva.flashlightpro.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

/**
 * Hands incoming calls to FlashService: ringing starts it with ACTION_PHONE_STATE_CHANGED, an
 * answered or ended call stops it, and its onDestroy releases the flash.
 */
class PhoneStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val service = Intent(context, FlashService::class.java).setAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        // Any state other than RINGING, including a missing extra, stops the service.
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING) {
            // Started as a foreground service so it may start while the app is in the background;
            // the service then has to post its notification.
            ContextCompat.startForegroundService(context, service)
        } else {
            context.stopService(service)
        }
    }
}
