/*
 * Sells a yearly subscription and, when the user backs out or a purchase does not complete, leads
 * them through a chain of full-screen dialogs. onCreate builds a BillingManager, fills in the
 * price and wires the subscribe button. Closing the screen opens the first dialog, closing that
 * opens the second, and closing the second goes to the dashboard. The shared `state` field records
 * which button started the latest purchase flow, and onPurchasesUpdated reads it to choose the
 * next step after a failure or cancel. A successful purchase stores a flag and moves to the
 * dashboard.
 */
package cyretix.paradva.flashlightpro.ui

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import cyretix.paradva.flashlightpro.R
import cyretix.paradva.flashlightpro.billing.BillingManager
import cyretix.paradva.flashlightpro.databinding.ActivityPayBinding
import cyretix.paradva.flashlightpro.util.NikAnimation

class PayActivity : BaseActivity() , PurchasesUpdatedListener {
    lateinit var binding : ActivityPayBinding
    /**
     * Holds which button started the last purchase flow: 0 is the main subscribe button, 1 and 2
     * are the buttons in the first dialog, and 3 is the trial button in the second dialog. Any
     * other value makes a failed purchase do nothing.
     */
    var state = 0
    lateinit var billingManager: BillingManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPayBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The activity is passed in as the PurchasesUpdatedListener, so purchase results come back
        // to onPurchasesUpdated below.
        billingManager= BillingManager(this, this)
        binding.ivClose.setOnClickListener {

        }
        binding.tvDescription.movementMethod= ScrollingMovementMethod()
        // The text already in tvPrice is read before any price is set and handed to setprice
        // together with the view.
        billingManager.setprice("flashlightpro.yearly.com",binding.tvPrice,binding.tvPrice.text.toString())


        // A view keeps only one click listener, so this replaces the empty one set above.
        binding.ivClose.setOnClickListener {
            openwhynotDilog()
        }

        binding.ivSubscribe.setOnClickListener {
            // Resetting to 0 means a failed or cancelled purchase from this screen opens the first
            // dialog.
            state=0
            billingManager.startPurchaseFlow("flashlightpro.yearly.com")
        }




       // The close icon becomes visible 3000 ms after onCreate, and this runs on the main thread.
       Handler(Looper.getMainLooper()).postDelayed({
           binding.ivClose.visibility=View.VISIBLE
       },3000)
        NikAnimation.start(binding.ivSubscribe)
    }

    private fun openwhynotDilog() {
        // The dialog is built full-screen, without a title, on a transparent background, and in
        // immersive mode.
        val dialog = Dialog(this,R.style.Theme_FlashlightPro)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // The window is kept unfocusable while it is shown so the immersive UI flags are applied
        // before the window takes focus. The flag is cleared again right after show().
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        dialog.window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.window!!.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Back presses and outside taps cannot dismiss the dialog, so only its buttons can leave
        // it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dilog_whynot)
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        val tvPrice = dialog.findViewById<TextView>(R.id.tv_price)
        val ivSubscribe = dialog.findViewById<ImageView>(R.id.iv_subscribe)
        val ivTrial = dialog.findViewById<ImageView>(R.id.iv_trial)
        val tvDescription = dialog.findViewById<TextView>(R.id.tv_description)
        billingManager.setprice("flashlightpro.yearly.com",tvPrice,tvPrice.text.toString())
        tvDescription.movementMethod = ScrollingMovementMethod.getInstance()
        ivSubscribe.setOnClickListener {
            dialog.dismiss()
            state=1
            billingManager.startPurchaseFlow("flashlightpro.yearly.com")
        }
        ivTrial.setOnClickListener {
            dialog.dismiss()
            // The trial button starts the same product as subscribe. States 1 and 2 both lead to
            // the permission dialog on failure.
            state=2
            billingManager.startPurchaseFlow("flashlightpro.yearly.com")
        }
        // Close stays hidden for the first 3000 ms after the dialog is built.
        ivClose.visibility=View.GONE

        Handler(Looper.getMainLooper()).postDelayed({
            ivClose.visibility=View.VISIBLE
        },3000)
        ivClose.setOnClickListener {
            dialog.dismiss()
          openPermissionDilog()
        }
        // Showing a dialog on a finishing activity would fail, so it is skipped in that case.
        if (!isFinishing) dialog.show()
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    }
    private fun openPermissionDilog() {
        val dialog = Dialog(this,R.style.Theme_FlashlightPro)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        dialog.window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.window!!.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dilog_permission)
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        val tvPrice = dialog.findViewById<TextView>(R.id.tv_price)
        val ivTurnon = dialog.findViewById<ImageView>(R.id.iv_turnon)
        val ivTrial = dialog.findViewById<ImageView>(R.id.iv_trial)
        val tvDescription = dialog.findViewById<TextView>(R.id.tv_description)
        tvDescription.movementMethod = ScrollingMovementMethod.getInstance()
        // The trial button stays disabled until "turn on" is tapped. That tap swaps which button
        // is enabled and swaps both images.
        ivTurnon.isEnabled=true
        ivTrial.isEnabled=false
        ivTurnon.setOnClickListener {
            ivTurnon.isEnabled=false
            ivTrial.isEnabled=true
            // A template containing a %1$s placeholder is written into tvPrice and then passed as
            // the text argument to setprice.
            tvPrice.text = "Start 3-days free trial, then %1\$s/year, you can cancel at anytime"
            billingManager.setprice("flashlightpro.yearly.com",tvPrice,tvPrice.text.toString())
            ivTurnon.setImageResource(R.drawable.img_turn_on_unselected)
            ivTrial.setImageResource(R.drawable.img_trial_repay)
        }
        ivTrial.setOnClickListener {
            dialog.dismiss()
            // State 3 makes any failure from this dialog go straight to the dashboard.
            state=3
            billingManager.startPurchaseFlow("flashlightpro.yearly.com")
        }
        ivClose.visibility=View.GONE

        Handler(Looper.getMainLooper()).postDelayed({
            ivClose.visibility=View.VISIBLE
        },3000)
        ivClose.setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(this,DashboardActivity::class.java))
            // Finishing keeps this screen off the back stack once the user reaches the dashboard.
            finish()
        }
        if (!isFinishing) dialog.show()
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // Success needs an OK response and at least one purchase in the PURCHASED state. A null
        // list fails the `== true` test. For example, OK with only PENDING purchases takes the
        // else branch.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
            list?.any { it.purchaseState == Purchase.PurchaseState.PURCHASED } == true) {
            // This is the flag SplashActivity reads to skip this screen on later launches.
            tinyDB.putBoolean("purchased",true)
            billingManager.acknowledgement(billingResult,list)
            startActivity(Intent(this,DashboardActivity::class.java))
            finish()
        } else {
            // On failure or cancel, the next step follows from `state`: 0 opens the first dialog,
            // 1 or 2 open the permission dialog, and 3 goes to the dashboard.
            if (state==0) {
                openwhynotDilog()
            } else if (state==1 || state==2) {
                openPermissionDilog()
            } else if (state==3) {
                startActivity(Intent(this,DashboardActivity::class.java))
                finish()
            }
        }
    }

    override fun onDestroy() {
        // The billing manager is released before the activity's own teardown.
        billingManager.destroy()
        super.onDestroy()
    }

}
