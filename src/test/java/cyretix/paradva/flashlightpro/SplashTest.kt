/*
 * Tests of the splash screen started from the launcher intent. After 3 s it finishes and opens the
 * paywall for unpaid users or the dashboard for purchased ones. The App class's advertising id
 * lookup runs at start. The referral SDK's init listener stores only a link's channel, in the
 * default preferences.
 */
package cyretix.paradva.flashlightpro

import android.os.Looper
import androidx.preference.PreferenceManager
import cyretix.paradva.flashlightpro.billing.TinyDb
import cyretix.paradva.flashlightpro.ui.DashboardActivity
import cyretix.paradva.flashlightpro.ui.PayActivity
import cyretix.paradva.flashlightpro.ui.SplashActivity
import io.branch.referral.Branch
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): SplashActivity {
        val launcher = Host.launcher(app)
        // The manifest's launcher must lead to the splash.
        assertEquals(SplashActivity::class.java.name, launcher.component?.className)
        return Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    }

    private fun nextScreenAfterSplash(): String? {
        val splash = launch()
        // Nothing is started at 2.9 s; the next screen is started by 3.0 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(app).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(splash.isFinishing)
        // Reading nextStartedActivity removes the intent from the record.
        return shadowOf(app).nextStartedActivity.component?.className
    }

    @Test
    fun launcherOpensPaywallAfterThreeSecondsWhenUnpaid() {
        assertTrue(app is App)
        assertEquals(PayActivity::class.java.name, nextScreenAfterSplash())
        // Without Play services the advertising id lookup fails and is caught.
        Thread.sleep(500)
        assertEquals("", App.AAID)
    }

    @Test
    fun launcherOpensDashboardWhenPurchased() {
        TinyDb(app).putBoolean("purchased", true)
        assertEquals(DashboardActivity::class.java.name, nextScreenAfterSplash())
    }

    @Test
    fun branchSessionSavesTheLinkChannelOnly() {
        val splash = launch()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // Branch's servers are absent: the real SDK answers with an error, which is only logged.
        Host.waitUntil { ShadowLog.getLogsForTag("BRANCH SDK").isNotEmpty() }
        // The error stores no channel.
        assertFalse(preferences.contains("adChannel"))

        // The listener is private to the splash, so it is read by reflection and given answers by
        // hand.
        val field = SplashActivity::class.java.getDeclaredField("branchReferralInitListener")
        field.isAccessible = true
        val listener = field.get(splash) as Branch.BranchReferralInitListener
        // A clicked link without a channel stores nothing; only the ~channel value is saved, under
        // adChannel.
        listener.onInitFinished(JSONObject().put("+clicked_branch_link", true), null)
        assertFalse(preferences.contains("adChannel"))
        listener.onInitFinished(JSONObject().put("~channel", "newsletter"), null)
        assertEquals("newsletter", preferences.getString("adChannel", null))
    }
}
