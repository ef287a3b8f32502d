package cyretix.paradva.flashlightpro.util

import android.app.ActivityManager
import android.content.Context

/**
 * getting running service
 */
fun Context.isMyServiceRunning(serviceClass: Class<*>) = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Integer.MAX_VALUE)
        .any { it.service.className == serviceClass.name }
