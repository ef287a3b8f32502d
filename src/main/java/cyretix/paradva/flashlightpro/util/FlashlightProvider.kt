package cyretix.paradva.flashlightpro.util

import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import cyretix.paradva.flashlightpro.service.FlashService

private fun Job.offflash() {
}

class FlashlightProvider(internal val context:Context) {
    var call: Job? = null
    var isCallAlertRunning = false
    private var mCamera: Camera? = null
    private var parameters: Camera.Parameters? = null
    private var camManager: CameraManager? = null
    /**
     * turning flash light on from api level wise
     */
    fun turnFlashlightOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                camManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                // Uses the first listed camera id; only CameraAccessException is caught here.
                val camId = camManager?.getCameraIdList()?.get(0)
                camManager?.setTorchMode(camId!!, true)  //Turn ON
            } catch (e: CameraAccessException) {
                Log.e(TAG, e.toString())
            }

        } else {
            // Below M the legacy Camera API applies torch mode through parameters, and the light
            // shows once preview starts.
            if (mCamera == null) mCamera = Camera.open()
            parameters = mCamera?.getParameters()
            parameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            mCamera?.setParameters(parameters)
            mCamera?.startPreview()
        }
    }


    /**
     * turning flash light off from api level wise
     */
    fun turnFlashlightOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {
                camManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                val camId = camManager?.getCameraIdList()?.get(0)
                camManager?.setTorchMode(camId!!, false);   //Turn OFF
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        } else {
            // Turns off through the handle that turned the light on, then frees the camera.
            if (mCamera == null) mCamera = Camera.open()
            parameters = mCamera?.getParameters()
            parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
            mCamera?.setParameters(parameters)
            mCamera?.stopPreview()
            mCamera?.release()
            mCamera = null
        }
    }


    /**
     * flash keeps blinking until it is released
     */
    fun callalert(){
        isCallAlertRunning=true
        // Each pass flashes twice (200 ms on, 200 ms off, 200 ms on), then stays dark for 1000 ms,
        // so one cycle is 1600 ms. The loop repeats while isCallAlertRunning is true.
        call=GlobalScope.launch(Dispatchers.Default) {
            while (isCallAlertRunning) {
                turnFlashlightOn()
                delay(200L)
                turnFlashlightOff()
                delay(200L)
                turnFlashlightOn()
                delay(200L)
                turnFlashlightOff()
                delay(1000L)
            }
        }
    }

    /**
     * will turn off flash light immediately
     */
    fun releaseFlash(){
        // Clearing the flag first prevents a new pass; waiting for the cancelled pass to end keeps
        // it from turning the torch on after the final turn-off.
        isCallAlertRunning=false
        runBlocking { call?.cancelAndJoin() }
        turnFlashlightOff()
    }

    /**
     *message flash alert
     */
    fun smsalert(flashService: FlashService){
        // Two pairs of 100 ms flashes 70 ms apart, with a 300 ms pause between the pairs: 840 ms
        // in total, then FlashService is stopped.
        GlobalScope.launch(Dispatchers.Default) {
            turnFlashlightOn()
            delay(100L)

            turnFlashlightOff()
            delay(70L)
            turnFlashlightOn()
            delay(100L)

            turnFlashlightOff()
            delay(300L)
            turnFlashlightOn()
            delay(100L)

            turnFlashlightOff()
            delay(70L)
            turnFlashlightOn()
            delay(100L)

            turnFlashlightOff()
            GlobalScope.launch(Dispatchers.Main) {
                context.stopService(Intent(context, FlashService::class.java))
            }
        }
    }
    companion object {
        private val TAG = FlashlightProvider::class.java.simpleName
    }
}
