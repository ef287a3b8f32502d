/*
 * Tests of the paywall and its dialogs. They cover the price text, the pulsing subscribe button,
 * the close button that appears after three seconds, and the paths through the why-not and trial
 * dialogs that end on the dashboard. They also check that a purchase result is saved. The main
 * looper is advanced by hand, so the 3 s delays pass in virtual time.
 */
package cyretix.paradva.flashlightpro

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import cyretix.paradva.flashlightpro.billing.TinyDb
import cyretix.paradva.flashlightpro.ui.DashboardActivity
import cyretix.paradva.flashlightpro.ui.PayActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built on first use, so a test that never touches it builds no paywall.
     */
    private val pay by lazy { Robolectric.buildActivity(PayActivity::class.java).setup().get() }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The latest dialog, which must be showing.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    /**
     * performClick returns true only when a click listener ran, so a button without one fails
     * here.
     */
    private fun click(dialog: Dialog, id: Int) = assertTrue(dialog.findViewById<View>(id).performClick())

    private fun openedDashboard() {
        // Leaving the paywall starts the dashboard and finishes the paywall.
        assertEquals(DashboardActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(pay.isFinishing)
    }

    @Test
    fun paywallShowsPriceTextPulsingSubscribeAndCloseAfterThreeSeconds() {
        val controller = Robolectric.buildActivity(PayActivity::class.java).create()
        // Time zero for the close button's 3 s delay.
        val created = SystemClock.uptimeMillis()
        // The pulse starts at 90%. The host plays an endless animation once (2 s) as the window shows.
        assertEquals(0.9f, controller.get().binding.ivSubscribe.scaleY)
        val pay = controller.start().resume().visible().get()
        // The Play Store is absent: no price arrives and the format stays.
        assertEquals(app.getString(R.string.price), pay.binding.tvPrice.text.toString())
        // Idles up to 2.9 s after creation, whatever the start steps used. If showing the window
        // took 2000 ms, this idles 900 ms.
        idle(created + 2900 - SystemClock.uptimeMillis())
        assertEquals(View.INVISIBLE, pay.binding.ivClose.visibility)
        idle(100)
        assertEquals(View.VISIBLE, pay.binding.ivClose.visibility)
    }

    @Test
    fun unpaidSubscribeLeadsThroughTheDialogsToTheDashboard() {
        pay.binding.ivSubscribe.performClick()
        val whyNot = dialog()
        assertNotNull(whyNot.findViewById(R.id.iv_subscribe))
        // The trial button dismisses the why-not dialog and opens the trial dialog.
        click(whyNot, R.id.iv_trial)
        assertFalse(whyNot.isShowing)

        val trial = dialog()
        val turnOn = trial.findViewById<ImageView>(R.id.iv_turnon)
        val trialButton = trial.findViewById<ImageView>(R.id.iv_trial)
        // Trial stays disabled until turn-on is pressed. Turn-on then disables itself, and both
        // images change.
        assertFalse(trialButton.isEnabled)
        turnOn.performClick()
        assertFalse(turnOn.isEnabled)
        assertTrue(trialButton.isEnabled)
        assertEquals(R.drawable.img_turn_on_unselected, Host.image(turnOn))
        assertEquals(R.drawable.img_trial_repay, Host.image(trialButton))
        assertTrue(trial.findViewById<TextView>(R.id.tv_price).text.startsWith("Start 3-days free trial"))
        trialButton.performClick()
        openedDashboard()
    }

    @Test
    fun closingTheDialogsLeadsToTheDashboard() {
        pay.binding.ivClose.performClick()
        val whyNot = dialog()
        // The why-not dialog's close is hidden at first, so the idle lets it appear before the
        // click.
        assertEquals(View.GONE, whyNot.findViewById<View>(R.id.iv_close).visibility)
        idle(3000)
        click(whyNot, R.id.iv_close)
        val trial = dialog()
        assertNotNull(trial.findViewById(R.id.iv_turnon))
        idle(3000)
        click(trial, R.id.iv_close)
        openedDashboard()
    }

    @Test
    fun whyNotSubscribeUnpaidOpensTheTrialDialog() {
        pay.binding.ivClose.performClick()
        click(dialog(), R.id.iv_subscribe)
        assertNotNull(dialog().findViewById(R.id.iv_turnon))
    }

    @Test
    fun purchasedResultSavesPurchaseAndOpensDashboard() {
        val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        // A purchase in this state is not saved and starts no screen.
        pay.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"purchaseState":4,"purchaseToken":"t"}""", "")))
        assertFalse(TinyDb(app).getBoolean("purchased"))
        assertNull(shadowOf(app).nextStartedActivity)

        // A purchase in state 0 is saved, and the dashboard opens.
        pay.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"purchaseState":0,"purchaseToken":"t"}""", "")))
        assertTrue(TinyDb(app).getBoolean("purchased"))
        openedDashboard()
    }
}
