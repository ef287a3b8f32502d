/*
 * Tests of the flash alerts. A ringing phone-state broadcast or a posted notification should make
 * the app ask for FlashService. Robolectric only records the request, so the test checks it and
 * then creates and starts the service itself. The torch's switches are recorded from the start of
 * each test. The call_alert and notification_alert settings decide whether the service flashes or
 * stops at once, and the notification listener's filters and rebind request are checked as well.
 */
package cyretix.paradva.flashlightpro

import android.app.ActivityManager
import android.app.Notification
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.provider.Telephony
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import cyretix.paradva.flashlightpro.billing.TinyDb
import cyretix.paradva.flashlightpro.service.FlashService
import cyretix.paradva.flashlightpro.service.NotificationListenerServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNotificationListenerService

@RunWith(RobolectricTestRunner::class)
class FlashAlertTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by a torch callback registered before each test, in the order of the switches.
     */
    private lateinit var torch: MutableList<Boolean>

    @Before
    fun camera() {
        Host.addBackCamera(app)
        torch = Host.torchChanges(app)
    }

    private fun phoneState(state: String) {
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
        // Idles the main looper so the broadcast reaches the receiver before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Android creates and starts the service that the app asked for. */
    private fun startedFlashService(action: String): ServiceController<FlashService> {
        val intent = shadowOf(app).nextStartedService
        assertEquals(FlashService::class.java.name, intent.component?.className)
        assertEquals(action, intent.action)
        // No flags and startId 1, as for a first start.
        return Robolectric.buildService(FlashService::class.java, intent).create().startCommand(0, 1)
    }

    private fun assertStopped(service: ServiceController<FlashService>) {
        var stopped: Intent? = null
        // Polls until a stop is recorded. The first one found is kept, because nextStoppedService
        // removes it from the record.
        Host.waitUntil { stopped = stopped ?: shadowOf(app).nextStoppedService; stopped != null }
        assertEquals(FlashService::class.java.name, stopped!!.component?.className)
        // Destroys the service as Android would after the stop; the torch must then be off.
        service.destroy()
        assertFalse(Host.torchOn(app))
    }

    /**
     * A notification from another package; flags decide whether it is ongoing.
     */
    private fun posted(flags: Int) = StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 1000, 0,
        Notification().also { it.flags = flags }, Process.myUserHandle(), null, 0L)

    private fun listener() = Robolectric.buildService(NotificationListenerServices::class.java).create().get()

    @Test
    fun ringingBlinksTheTorchUntilTheCallEnds() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING)
        val service = startedFlashService(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        // A service started with startForegroundService has to post a notification; this checks
        // that it did.
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        // Three flashes show blinking under way before the call ends.
        Host.waitUntil { torch.count { it } >= 3 }
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        assertStopped(service)
    }

    @Test
    fun ringingWithCallAlertOffStopsTheServiceWithoutFlashing() {
        TinyDb(app).putBoolean("call_alert", false)
        phoneState(TelephonyManager.EXTRA_STATE_RINGING)
        assertStopped(startedFlashService(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        assertFalse(torch.contains(true))
    }

    @Test
    fun clearableNotificationFlashesItsPatternThenStops() {
        listener().onNotificationPosted(posted(0))
        val service = startedFlashService(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
        assertStopped(service)
        // Four flashes: on and off four times, in that order.
        assertEquals(listOf(true, false, true, false, true, false, true, false), torch.take(8))
    }

    @Test
    fun notificationWithAlertOffStopsTheServiceWithoutFlashing() {
        TinyDb(app).putBoolean("notification_alert", false)
        listener().onNotificationPosted(posted(0))
        assertStopped(startedFlashService(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
        assertFalse(torch.contains(true))
    }

    @Test
    fun ongoingNotificationOrRunningServiceStartsNothing() {
        listener().onNotificationPosted(posted(Notification.FLAG_ONGOING_EVENT))
        assertNull(shadowOf(app).nextStartedService)

        // With FlashService listed as running, a new notification starts nothing.
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, FlashService::class.java) }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        listener().onNotificationPosted(posted(0))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun serviceRestartedWithNoIntentKeepsRunning() {
        // Android starts a sticky service again with a null intent after killing it.
        val service: Service = Robolectric.buildService(FlashService::class.java).create().get()
        // With no intent the service neither flashes nor stops itself.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1))
        assertNull(shadowOf(app).nextStoppedService)
        assertFalse(torch.contains(true))
    }

    @Test
    fun listenerAsksForRebindOnlyWhenDisconnected() {
        val listener = listener()
        listener.onListenerConnected()
        // Connecting asks for no rebind.
        assertEquals(0, ShadowNotificationListenerService.getRebindRequestCount())
        listener.onListenerDisconnected()
        val component = ComponentName(app, NotificationListenerServices::class.java)
        // Disconnecting leaves the component enabled and asks for exactly one rebind.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(component))
        assertEquals(1, ShadowNotificationListenerService.getRebindRequestCount())
    }
}
