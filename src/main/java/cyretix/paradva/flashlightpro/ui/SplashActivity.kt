/*
 * Shows a splash layout for 3000 ms, then opens the dashboard if the "purchased" flag is set and
 * the pay screen otherwise. Meanwhile a Branch session starts in onStart and is re-initialised
 * when a new intent arrives. Both use one listener, which logs the link data and saves the link's
 * channel into the default shared preferences.
 */
package cyretix.paradva.flashlightpro.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.preference.PreferenceManager
import io.branch.referral.Branch
import io.branch.referral.validators.IntegrationValidator
import cyretix.paradva.flashlightpro.databinding.ActivitySplashBinding

class SplashActivity : BaseActivity() {
    lateinit var binding : ActivitySplashBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both routes call finish(), so the splash never stays on the back stack.
        Handler(Looper.getMainLooper()).postDelayed({
            if (tinyDB.getBoolean("purchased")) {
                startActivity(Intent(this,DashboardActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this,PayActivity::class.java))
                finish()
            }
        },3000)
    }
    override fun onStart() {
        super.onStart()

        // Branch init
        val braninit = Branch.sessionBuilder(this).withCallback(branchReferralInitListener)
        // The launching intent's data is passed on so a link that opened the app reaches Branch.
        val data = if (intent != null) intent.getData() else null
        braninit.withData(data).init()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent replaces the stored one before reInit, so later reads of `intent` see the
        // new link.
        this.intent = intent
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit()
    }

    // Branch
    private val branchReferralInitListener =
        Branch.BranchReferralInitListener { linkProperties, error ->
            if (error == null) {
                Log.d("BRANCH SDK", linkProperties.toString())
                IntegrationValidator.validate(this@SplashActivity)

                // The "~channel" value defaults to empty, and only a non-empty channel is saved.
                val adChannel = linkProperties!!.optString("~channel", "")
                if (!TextUtils.isEmpty(adChannel)) {
                    try {
                        // commit() writes synchronously. Any exception is ignored, leaving the
                        // previously stored value unchanged.
                        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                            .putString(
                                "adChannel",
                                adChannel
                            ).commit()
                    } catch (e: Exception) {
                    }
                }
            } else {
                // On an error, only the message is logged and nothing is stored.
                Log.d("BRANCH SDK", error.message)
            }
        }
}
