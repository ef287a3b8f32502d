/*
 * Robolectric tests of the dashboard: the torch switch, the blink speed steps, the call and
 * message alert switches, the permission prompts on resume, and the why-not paywall dialog that
 * unpaid users get instead. Each test stores the purchased flag through TinyDb before building the
 * activity. Host supplies the back camera and observes the torch. Because the torch blinks on
 * other threads, its checks poll with Host.waitUntil, and torchOff lets those threads end after
 * each test.
 */
package cyretix.paradva.flashlightpro

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.provider.Settings
import android.widget.ImageView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import cyretix.paradva.flashlightpro.billing.TinyDb
import cyretix.paradva.flashlightpro.service.NotificationListenerServices
import cyretix.paradva.flashlightpro.ui.DashboardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reads and writes the same default preferences as the app under test.
     */
    private val tinyDb = TinyDb(app)
    private lateinit var controller: ActivityController<DashboardActivity>
    /**
     * Always the activity from the latest start, since one test builds two.
     */
    private val dashboard get() = controller.get()

    @Before
    fun open() {
        // Each test runs in a fresh Robolectric environment, so the camera is added anew each
        // time.
        Host.addBackCamera(app)
    }

    private fun start(purchased: Boolean): DashboardActivity {
        tinyDb.putBoolean("purchased", purchased)
        controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        return dashboard
    }

    /** The blink loops run while the torch is on: switch it off so that none outlives the test. */
    @After
    fun torchOff() {
        // Guarded because a test may end before start built a controller; the sleep gives the
        // loops time to see the change and exit.
        if (::controller.isInitialized) dashboard.ison = false
        Thread.sleep(50)
    }

    private fun whyNotShown(): Boolean {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        // The subscribe button marks the why-not dialog; a dismissed dialog does not count.
        return dialog != null && dialog.isShowing && dialog.findViewById<ImageView>(R.id.iv_subscribe) != null
    }

    @Test
    fun onOffSwitchesTheTorchThenAsksUnpaidUsersWhyNot() {
        val onOff = start(purchased = false).binding.ivOnoff
        onOff.performClick()
        assertTrue(Host.torchOn(app))
        assertEquals(R.drawable.img_on, Host.image(onOff))
        onOff.performClick()
        // Polls, since switching off may have to wait for a blink under way.
        Host.waitUntil { !Host.torchOn(app) }
        assertEquals(R.drawable.img_off, Host.image(onOff))
        assertFalse(whyNotShown())

        // The third press is the one an unpaid user doesn't get: the dialog opens and the torch
        // stays off.
        onOff.performClick()
        assertTrue(whyNotShown())
        assertFalse(Host.torchOn(app))
    }

    @Test
    fun purchasedUsersSwitchTheTorchFreely() {
        val onOff = start(purchased = true).binding.ivOnoff
        // On, then off, before the third press that an unpaid user would not get.
        repeat(2) { onOff.performClick() }
        onOff.performClick()
        assertTrue(Host.torchOn(app))
        assertFalse(whyNotShown())
    }

    @Test
    fun eachStepHighlightsOnlyItselfAndSetsTheSpeed() {
        val binding = start(purchased = false).binding
        val steps = listOf(binding.step00, binding.step01, binding.step02, binding.step03, binding.step04,
            binding.step05, binding.step06, binding.step07, binding.step08, binding.stepSos)
        val images = listOf(binding.iv00, binding.iv01, binding.iv02, binding.iv03, binding.iv04,
            binding.iv05, binding.iv06, binding.iv07, binding.iv08, binding.ivSos)
        // The numbered steps set their own index as the state; SOS sets -1.
        val speeds = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, -1)
        for (i in steps.indices) {
            steps[i].performClick()
            assertEquals(speeds[i], dashboard.state)
            // After each click exactly one image is selected: the clicked step's.
            images.forEachIndexed { j, image ->
                assertEquals(if (j == i) R.drawable.flash_selected else R.drawable.flash_nonselected, Host.image(image))
            }
        }
    }

    @Test
    fun torchBlinksAtTheSelectedSpeedUntilTheDashboardIsDestroyed() {
        val binding = start(purchased = false).binding
        binding.step08.performClick()
        // Recording starts before switching on, so every switch of the blink is seen.
        val changes = Host.torchChanges(app)
        binding.ivOnoff.performClick()
        // At least three ons and three offs show a blink, not a torch that is simply on.
        Host.waitUntil { changes.count { !it } >= 3 && changes.count { it } >= 3 }
        controller.pause().stop().destroy()
        Thread.sleep(50)
        // After the first pause any switch under way has landed. The count must then stay fixed
        // for 200 ms, which shows the loop ended with the activity.
        val seen = changes.size
        Thread.sleep(200)
        assertEquals(seen, changes.size)
    }

    @Test
    fun alertSwitchesToggleForPurchasedUsers() {
        val binding = start(purchased = true).binding
        // Both alerts are on until switched off.
        assertEquals(R.drawable.ic_call_selected, Host.image(binding.ivCall))
        // The message alert's on image is ic_msg; its off image is ic_msg_unselected.
        assertEquals(R.drawable.ic_msg, Host.image(binding.ivMsg))
        binding.ivCall.performClick()
        // With true as the read default, this passes only if false was stored.
        assertFalse(tinyDb.getBoolean("call_alert", true))
        assertEquals(R.drawable.ic_call_unselected, Host.image(binding.ivCall))
        binding.ivMsg.performClick()
        assertFalse(tinyDb.getBoolean("notification_alert", true))
        assertEquals(R.drawable.ic_msg_unselected, Host.image(binding.ivMsg))
        binding.ivCall.performClick()
        // With false as the read default, this passes only if true was stored.
        assertTrue(tinyDb.getBoolean("call_alert", false))
        assertEquals(R.drawable.ic_call_selected, Host.image(binding.ivCall))
        assertFalse(whyNotShown())
    }

    @Test
    fun alertSwitchesAskUnpaidUsersWhyNot() {
        val binding = start(purchased = false).binding
        binding.ivCall.performClick()
        assertTrue(whyNotShown())
        // Dismissed, so that a check passing after the second click can't come from this dialog
        // still showing.
        ShadowDialog.getLatestDialog().dismiss()
        binding.ivMsg.performClick()
        assertTrue(whyNotShown())
        // The unpaid clicks stored nothing: both reads fall back to their true default.
        assertTrue(tinyDb.getBoolean("call_alert", true))
        assertTrue(tinyDb.getBoolean("notification_alert", true))
    }

    @Test
    fun resumeAsksOnceForPhoneStateThenOnceForNotificationAccess() {
        start(purchased = false)
        // The first resume asks for READ_PHONE_STATE alone.
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE),
            shadowOf(dashboard).lastRequestedPermission.requestedPermissions.toList())
        val asked = shadowOf(app).nextStartedActivity
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.action)
        // Denied: coming back does not ask again.
        shadowOf(dashboard).receiveResult(asked, Activity.RESULT_CANCELED, null)
        controller.pause().resume()
        assertNull(shadowOf(app).nextStartedActivity)

        // Once granted, the next resume moves on to notification access, which is a settings
        // screen, not a permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        controller.pause().resume()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // Left without granting access: the settings do not open again.
        controller.pause().resume()
        assertNull(shadowOf(app).nextStartedActivity)

        val listener = NotificationListenerServices::class.java.name
        // Lists the app's listener as enabled in the secure setting, as the system does when
        // access is granted, so a new dashboard has nothing left to ask.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "${app.packageName}/$listener")
        start(purchased = false)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun torchSwitchedOnOutsideIsShownOnceAsOn() {
        val binding = start(purchased = false).binding
        val cameraManager = app.getSystemService(CameraManager::class.java)
        // A switch made outside the app, on camera "0" that Host added.
        cameraManager.setTorchMode("0", true)
        assertTrue(dashboard.ison)
        assertEquals(R.drawable.img_on, Host.image(binding.ivOnoff))
        // The callback unregistered itself: a later change outside is not followed.
        dashboard.ison = false
        cameraManager.setTorchMode("0", true)
        assertFalse(dashboard.ison)
    }

    @Test
    fun backOpensWhyNot() {
        start(purchased = false).onBackPressed()
        assertTrue(whyNotShown())
    }

    @Test
    fun purchaseFromTheDashboardIsSaved() {
        start(purchased = false).binding.ivCall.performClick()
        ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.iv_subscribe).performClick()
        assertNotNull(ShadowDialog.getLatestDialog())
        // The test calls the listener method that the billing client would call with a finished
        // purchase.
        val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        dashboard.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"purchaseState":0,"purchaseToken":"t"}""", "")))
        assertTrue(tinyDb.getBoolean("purchased"))
    }
}
