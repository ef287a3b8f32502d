/*
 * Helpers through which the tests play the device: a back camera with a flash, the launcher intent
 * resolved from the manifest, the torch state and a record of its switches, polling for background
 * work, and the resource an image came from. Each one works through Robolectric shadows of the
 * given context's system services, so they hold only inside a Robolectric test.
 */
package cyretix.paradva.flashlightpro

import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.widget.ImageView
import java.util.Collections
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** What the device does for the app here: Robolectric is the host, these fill in its part. */
object Host {
    /** A back camera with a flash unit in the host's CameraManager. */
    fun addBackCamera(context: Context) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        // Camera id "0" is the one torchOn and the tests read.
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    /** The manifest's launcher intent, resolved to its activity as Android resolves it. */
    fun launcher(context: Context): Intent {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single() fails unless exactly one activity in the package handles the launcher intent.
        val name = context.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        return launcher.setClassName(context, name)
    }

    /**
     * The torch mode that Robolectric recorded for camera "0".
     */
    fun torchOn(context: Context) = shadowOf(context.getSystemService(CameraManager::class.java)).getTorchMode("0")

    /** Every torch switch from now on, in order. */
    fun torchChanges(context: Context): MutableList<Boolean> {
        // Synchronized because the test reads the list while switches may be added from other
        // threads.
        val changes = Collections.synchronizedList(mutableListOf<Boolean>())
        context.getSystemService(CameraManager::class.java).registerTorchCallback(object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                changes.add(enabled)
            }
        }, null)
        return changes
    }

    /** Runs the main looper until [done] holds, for the app's work on other threads. */
    fun waitUntil(done: () -> Boolean) {
        // Gives up after 5 s and lets the final assertion fail the test. The 10 ms sleep gives the
        // app's threads time between idles.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * Gives the resource id only for drawables that Robolectric created from a resource.
     */
    fun image(view: ImageView) = shadowOf(view.drawable).createdFromResId
}
