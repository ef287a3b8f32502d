/*
 * Starts the Branch SDK when the process starts, then reads the Google advertising ID on a
 * background coroutine into the shared static AAID. If Play services or I/O fails, AAID keeps its
 * previous value.
 */
package cyretix.paradva.flashlightpro

import android.app.Application
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import io.branch.referral.Branch
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class App : Application() {

    companion object {
        var TRANSLATE = 0
        var VOICE_TRANSLATE = 0
        var PHOTO_TRANSLATE = 0
        @JvmField
        var AAID: String? = ""

    }

    override fun onCreate() {
        super.onCreate()
        Branch.getAutoInstance(this)
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val adInfo: AdvertisingIdClient.Info? = AdvertisingIdClient.getAdvertisingIdInfo(this@App)
                // If adInfo or its id is null, toString on the null still runs and stores the text
                // "null", not a Kotlin null.
                AAID = adInfo?.id.toString()

            } catch (e: IOException) {

            } catch (e: GooglePlayServicesRepairableException) {

            } catch (e: GooglePlayServicesNotAvailableException) {

            }
        }
    }
}
