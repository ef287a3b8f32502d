/*
 * Base activity that hides the navigation bar in sticky immersive mode on creation and again
 * whenever the window regains focus. From API 28 it lets content extend into display cutouts, and
 * it gives subclasses a TinyDb created in onCreate.
 */
package cyretix.paradva.flashlightpro.ui

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import cyretix.paradva.flashlightpro.billing.TinyDb

open class BaseActivity : AppCompatActivity() {
    lateinit var tinyDB: TinyDb

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tinyDB = TinyDb(this)
        updateUI()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val lp : WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus returns after dialogs or app switches, when the system may have shown the bars
        // again, so the flags are applied again.
        if (hasFocus) updateUI()
    }

    private fun updateUI() {
        val uiOptions =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.decorView.systemUiVisibility = uiOptions
    }
}
