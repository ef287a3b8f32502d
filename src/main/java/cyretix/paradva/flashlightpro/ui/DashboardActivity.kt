/*
 * Runs the main flashlight screen. A power button turns the torch on and off through
 * FlashlightProvider, a row of step buttons picks a blink speed stored in state, and two toggles
 * save the call and notification alert choices in tinyDB. Turning the light on starts a coroutine
 * in blinkScope that reads ison and state on every pass, so later clicks change or stop the
 * blinking without starting it again. After one free on/off cycle, features need the "purchased"
 * flag, otherwise a full-screen purchase dialog hands off to BillingManager, whose result returns
 * through onPurchasesUpdated. onCreate must run first, because binding, billingManager and
 * flashlightProvider are used by every other method.
 */
package cyretix.paradva.flashlightpro.ui

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import cyretix.paradva.flashlightpro.R
import cyretix.paradva.flashlightpro.billing.BillingManager
import cyretix.paradva.flashlightpro.databinding.ActivityDashboardBinding
import cyretix.paradva.flashlightpro.util.FlashlightProvider

/**
 * Serves as its own click listener for the step and alert buttons, and as the purchases listener
 * given to BillingManager, so billing results come back into onPurchasesUpdated.
 */
class DashboardActivity : BaseActivity(),View.OnClickListener, PurchasesUpdatedListener {
    lateinit var binding: ActivityDashboardBinding
    lateinit var billingManager:BillingManager
    /**
     * True while the light is meant to be on. The blink loop ends at its next check once this
     * turns false, and it also skips switching the light back on partway through a cycle.
     */
    var ison=false
    /**
     * Blink mode: 0 is a steady light, 1 to 8 give half-periods from 1000 ms down to 10 ms, and -1
     * comes from the SOS button, which uses the same 100 ms timing as 6.
     */
    var state=0

    lateinit var camManager: CameraManager
    lateinit var torchCallback: CameraManager.TorchCallback

    lateinit var flashlightProvider: FlashlightProvider

    /**
     * Stays true until the first turn-off, so a user without the purchase gets exactly one on and
     * off cycle per activity instance before the dialog replaces the toggle.
     */
    var isfirst=true
    var askedPhoneState=false
    var askedListener=false
    /**
     * Main-thread scope that owns every blink coroutine, so cancelling it stops all of them at
     * once.
     */
    private val blinkScope = MainScope()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        billingManager= BillingManager(this,this)
        flashlightProvider= FlashlightProvider(this)

        binding.step00.setOnClickListener(this)
        binding.step01.setOnClickListener(this)
        binding.step02.setOnClickListener(this)
        binding.step03.setOnClickListener(this)
        binding.step04.setOnClickListener(this)
        binding.step05.setOnClickListener(this)
        binding.step06.setOnClickListener(this)
        binding.step07.setOnClickListener(this)
        binding.step08.setOnClickListener(this)
        binding.stepSos.setOnClickListener(this)
        binding.ivCall.setOnClickListener(this)
        binding.ivMsg.setOnClickListener(this)

        binding.ivOnoff.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                // Example without purchase: the first tap turns the light on, the second turns it
                // off and clears isfirst, and the third opens the purchase dialog.
                if (!tinyDB.getBoolean("purchased") && !isfirst){
                    openwhynotDilog()
                }else if (ison) {
                    binding.ivOnoff.setImageResource(R.drawable.img_off)
                    ison = false
                    isfirst=false
                    Flash(false)
                }
                else {
                    binding.ivOnoff.setImageResource(R.drawable.img_on)
                    ison = true
                    Flash(true)
                }
            }

        })

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            camManager  = getSystemService(Context.CAMERA_SERVICE) as CameraManager
            // Registering a torch callback makes the system report the current torch state, so a
            // torch that is already lit shows as on here and starts the blink logic.
            torchCallback=object:CameraManager.TorchCallback(){
                override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                    super.onTorchModeChanged(cameraId, enabled)
                    // Unregisters on the first report it gets, so the screen only picks up the
                    // state at registration and does not follow later torch changes made
                    // elsewhere.
                    unregester()
                    if (enabled) {
                        ison = enabled
                        binding.ivOnoff.setImageResource(R.drawable.img_on)
                        Flash(true)
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The main-looper handler delivers the callback on the UI thread, where it can
                // change ivOnoff.
                camManager.registerTorchCallback(torchCallback,Handler(Looper.getMainLooper()))
            }
        }

        // Defaults to true, so both alerts count as enabled until the user first turns one off.
        if (tinyDB.getBoolean("call_alert",true)){
            binding.ivCall.setImageResource(R.drawable.ic_call_selected)
        } else {
            binding.ivCall.setImageResource(R.drawable.ic_call_unselected)
        }

        if (tinyDB.getBoolean("notification_alert",true)){
            binding.ivMsg.setImageResource(R.drawable.ic_msg)
        } else {
            binding.ivMsg.setImageResource(R.drawable.ic_msg_unselected)
        }
    }

    private fun unregester(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            camManager.unregisterTorchCallback(torchCallback)
        }
    }

    override fun onResume() {
        super.onResume()
        // Phone-state permission is requested with request code 11, and this is checked on every
        // resume because the user may revoke it while away.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Each prompt shows once per screen, so a refusal does not bring it straight back.
            if (!askedPhoneState) ActivityCompat.requestPermissions(this,arrayOf(Manifest.permission.READ_PHONE_STATE),11)
            askedPhoneState=true
        } else if (!askedListener && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)){
            askedListener=true
            startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }
    }

    /**
     * Sets the light to match status. When turning on, it also starts a blink loop that shares
     * ison and state with the click handlers and keeps running across mode changes.
     */
    private fun Flash(status:Boolean){
        if (status)
            flashlightProvider.turnFlashlightOn()
        else
            flashlightProvider.turnFlashlightOff()

        if (status) {
            // Blinks the light at the selected speed for as long as it stays on, until the screen is destroyed
            blinkScope.launch(Dispatchers.Default) {
                // Each pass keeps the light on for the mode's half-period, turns it off, waits
                // again, and then relights only if ison still holds. For example, state 3 gives
                // 600 ms on and 600 ms off, a 1.2 s cycle.
                while (status && ison) {
                    when (state) {
                        1 -> {
                            delay(1000)
                            flashlightProvider.turnFlashlightOff()
                            delay(1000)
                            if (ison) flashlightProvider.turnFlashlightOn()
                        }
                        2 -> {
                            delay(800)
                            flashlightProvider.turnFlashlightOff()
                            delay(800)
                            if (ison) flashlightProvider.turnFlashlightOn()
                        }
                        3 -> {
                            delay(600)
                            flashlightProvider.turnFlashlightOff()
                            delay(600)
                            if (ison) flashlightProvider.turnFlashlightOn()
                        }
                        4 -> {
                            delay(400)
                            flashlightProvider.turnFlashlightOff()
                            delay(400)
                            if (ison) flashlightProvider.turnFlashlightOn()
                        }
                        5 -> {
                            delay(200)
                            flashlightProvider.turnFlashlightOff()
                            delay(200)
                            if (ison) flashlightProvider.turnFlashlightOn()
                        }
                        // SOS (-1) shares mode 6's fixed 100 ms on/off timing rather than a
                        // separate pattern.
                        6, -1 -> {
                            delay(100)
                            flashlightProvider.turnFlashlightOff()
                            delay(100)
                            if (ison) flashlightProvider.turnFlashlightOn()
                        }
                        7 -> {
                            delay(50)
                            flashlightProvider.turnFlashlightOff()
                            delay(50)
                            if (ison) flashlightProvider.turnFlashlightOn()
                        }
                        8 -> {
                            delay(10)
                            flashlightProvider.turnFlashlightOff()
                            delay(10)
                            if (ison) flashlightProvider.turnFlashlightOn()
                        }
                        else -> {
                            // Steady light: waits here, so the loop can be cancelled and does not spin.
                            delay(10)
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // The alert toggles return early, so tapping them never clears the blink-step indicators
        // or changes state.
        if (v!=null && v.id==R.id.iv_call){
            if (tinyDB.getBoolean("purchased")){
                // Flips the stored value, reading an unset key as true. The first tap therefore
                // stores false and shows the unselected icon.
                tinyDB.putBoolean("call_alert",!tinyDB.getBoolean("call_alert",true))
                if (tinyDB.getBoolean("call_alert")){
                    binding.ivCall.setImageResource(R.drawable.ic_call_selected)
                } else {
                    binding.ivCall.setImageResource(R.drawable.ic_call_unselected)
                }
            }else{
                openwhynotDilog()
            }
            return
        }
        if (v!=null && v.id==R.id.iv_msg){
            if (tinyDB.getBoolean("purchased")){
                tinyDB.putBoolean("notification_alert",!tinyDB.getBoolean("notification_alert",true))
                if (tinyDB.getBoolean("notification_alert")){
                    binding.ivMsg.setImageResource(R.drawable.ic_msg)
                } else {
                    binding.ivMsg.setImageResource(R.drawable.ic_msg_unselected)
                }
            }else{
                openwhynotDilog()
            }
            return
        }

        // Clears every step indicator first, so exactly one ends up highlighted after the when
        // below.
        binding.iv00.setImageResource(R.drawable.flash_nonselected)
        binding.iv01.setImageResource(R.drawable.flash_nonselected)
        binding.iv02.setImageResource(R.drawable.flash_nonselected)
        binding.iv03.setImageResource(R.drawable.flash_nonselected)
        binding.iv04.setImageResource(R.drawable.flash_nonselected)
        binding.iv05.setImageResource(R.drawable.flash_nonselected)
        binding.iv06.setImageResource(R.drawable.flash_nonselected)
        binding.iv07.setImageResource(R.drawable.flash_nonselected)
        binding.iv08.setImageResource(R.drawable.flash_nonselected)
        binding.ivSos.setImageResource(R.drawable.flash_nonselected)

        // A null view leaves all indicators cleared and state unchanged, since no branch matches.
        when(v?.id){
            R.id.step_00->{
                binding.iv00.setImageResource(R.drawable.flash_selected)
                state=0
            }
            R.id.step_01->{
                state=1
                binding.iv01.setImageResource(R.drawable.flash_selected)
            }
            R.id.step_02->{
                state=2
                binding.iv02.setImageResource(R.drawable.flash_selected)
            }
            R.id.step_03->{
                state=3
                binding.iv03.setImageResource(R.drawable.flash_selected)
            }
            R.id.step_04->{
                state=4
                binding.iv04.setImageResource(R.drawable.flash_selected)
            }
            R.id.step_05->{
                state=5
                binding.iv05.setImageResource(R.drawable.flash_selected)
            }
            R.id.step_06->{
                state=6
                binding.iv06.setImageResource(R.drawable.flash_selected)
            }
            R.id.step_07->{
                state=7
                binding.iv07.setImageResource(R.drawable.flash_selected)
            }
            R.id.step_08->{
                state=8
                binding.iv08.setImageResource(R.drawable.flash_selected)
            }
            R.id.step_sos->{
                state=-1
                binding.ivSos.setImageResource(R.drawable.flash_selected)
            }
        }
    }

    /**
     * Builds a new full-screen, transparent, immersive purchase dialog on every call. Both action
     * buttons start the same yearly product flow.
     */
    private fun openwhynotDilog(){
        var dialog=Dialog(this,R.style.Theme_FlashlightPro)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The window is kept unfocusable while it is shown and made focusable only afterwards, so
        // gaining focus does not reset the hidden-system-bar flags set below.
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog.window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.window!!.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Back and outside taps cannot close it, so the close icon, shown after a delay, is the
        // only way out apart from the two purchase buttons.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dilog_whynot)

        val close=dialog.findViewById<ImageView>(R.id.iv_close)
        val price=dialog.findViewById<TextView>(R.id.tv_price)
        val subscribe=dialog.findViewById<ImageView>(R.id.iv_subscribe)
        val trial=dialog.findViewById<ImageView>(R.id.iv_trial)
        val Description=dialog.findViewById<TextView>(R.id.tv_description)

        // Passes the price view and its current layout text to BillingManager, which fills in the
        // product price.
        billingManager.setprice("flashlightpro.yearly.com",price,price.text.toString())

        Description.movementMethod= ScrollingMovementMethod.getInstance()

        subscribe.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
                // Each button also sets a different blink mode before the purchase flow starts,
                // without updating the step indicators.
                state=1
                billingManager.startPurchaseFlow("flashlightpro.yearly.com")
            }
        })

        trial.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
                state=2
                billingManager.startPurchaseFlow("flashlightpro.yearly.com")
            }
        })

        // The close icon stays hidden for 3000 ms, then a main-thread post makes it visible.
        close.visibility=View.GONE
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable{
            override fun run() {
                close.visibility=View.VISIBLE
            }
        },3000)

        close.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        // Skipped while the activity is finishing, because adding a window for a closing activity
        // can throw.
        if (!isFinishing && !dialog.isShowing) dialog.show()
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK){
            // Sets the flag only for completed purchases, so a pending one does not unlock
            // features. Results that are not OK, such as a user cancel, leave everything
            // unchanged.
            if (purchases != null && purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                tinyDB.putBoolean("purchased",true)
            }
            // Every purchase list from an OK result goes to acknowledgement, even one with no
            // completed purchase.
            billingManager.acknowledgement(billingResult, purchases)
        }
    }

    override fun onDestroy() {
        // Cancelled before super so no blink coroutine keeps switching the torch after the screen
        // is gone.
        blinkScope.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Does not call super, so Back never closes this screen and always opens the purchase
        // dialog instead.
        openwhynotDilog()
    }
}
