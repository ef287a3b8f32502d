/*
 * Runs the app from its launcher intent to the screen it settles on, prints that screen's texts
 * and saves a picture of it. It asserts nothing.
 */
package cyretix.paradva.flashlightpro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start, not a test: runs the app in Robolectric, its host here, as Android would. The
 * launcher intent from the manifest opens the first screen of the real App, the host gets a back
 * camera with a flash unit, the splash's 3 s pass, and the host starts what the app asked for.
 * Prints the screen then showing and its texts, and draws it into target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Host.addBackCamera(app)
        var activity = open(Host.launcher(app))
        // Passes the splash's 3 s in virtual time, so the splash asks for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Opens the screen that was asked for, if any; otherwise the first screen stays.
        shadowOf(app).nextStartedActivity?.let { activity = open(it) }
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.window.decorView
        println("Showing: " + activity.javaClass.name)
        texts(screen).forEach { println("  text: $it") }
        // The bitmap takes the size of the window's decor view.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the test run's working directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Drawn: target/screen.png")
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * Collects the texts depth first in child order; views that are neither text nor group add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
