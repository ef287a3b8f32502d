/*
 * Wraps one BillingClient connection for the subscription screens. The connection starts in the
 * constructor. Until onBillingSetupFinished arrives, every product-details query is parked in a
 * queue and replayed then, so setprice and startPurchaseFlow may be called right after
 * construction. Both go through productDetails, which answers on the UI thread. Purchase results
 * never come back to this class: the client hands them to the listener passed in, and
 * acknowledgement takes such results to acknowledge new purchases. destroy ends the connection.
 */
package cyretix.paradva.flashlightpro.billing

import android.app.Activity
import android.util.Log
import android.widget.TextView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * The yearly subscription through Play Billing: its price for the screens, the purchase flow,
 * whose results go to the screen's listener, and the acknowledgement of what was bought.
 */
class BillingManager(private val activity: Activity, private val listener: PurchasesUpdatedListener) :
    BillingClientStateListener {
    /**
     * Purchase updates go straight to the caller's listener, not to this class. Pending purchases
     * have to be enabled before build for the client to be built at all.
     */
    private val client = BillingClient.newBuilder(activity).setListener(listener).enablePendingPurchases().build()
    private var setupFinished = false
    /**
     * Queries asked for before setup finishes, kept in call order and run once it does.
     */
    private val waiting = mutableListOf<() -> Unit>()

    init {
        client.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "setup: " + billingResult.responseCode)
        setupFinished = true
        // Runs a copy of the queue so the list is not iterated while it changes. Setup counts as
        // finished whatever the response code, so each queued query still runs and gets its own
        // result.
        waiting.toList().forEach { it() }
        waiting.clear()
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "disconnected")
    }

    /** Sets [textView] to [format] filled with the subscription's price; leaves it when there is none. */
    fun setprice(sku: String, textView: TextView, format: String) {
        // Takes the last pricing phase of the first offer. With an offer of a free trial followed
        // by a yearly price, the phases are [trial, year], so the paid yearly price is shown, not
        // the trial's.
        productDetails(sku) { _, details ->
            val price = details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
            if (price != null) textView.text = String.format(format, price)
        }
    }

    /** Launches the purchase of the subscription; when it can't, the listener gets the failing result. */
    fun startPurchaseFlow(sku: String) {
        productDetails(sku) { result, details ->
            val offerToken = details?.subscriptionOfferDetails?.firstOrNull()?.offerToken
            if (details == null || offerToken == null) {
                // A query that succeeded but found no product or offer is reported as
                // ITEM_UNAVAILABLE, so the listener never gets OK without a purchase.
                val failure = if (result.responseCode == BillingClient.BillingResponseCode.OK)
                    BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build()
                else result
                listener.onPurchasesUpdated(failure, null)
            } else {
                val product = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details).setOfferToken(offerToken).build()
                // A failing launch reaches the listener from the client itself.
                client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build())
            }
        }
    }

    fun acknowledgement(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only completed purchases not yet acknowledged are sent; a null list does nothing.
        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }?.forEach {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            client.acknowledgePurchase(params) { result -> Log.d(TAG, "acknowledged: " + result.responseCode) }
        }
    }

    fun destroy() {
        client.endConnection()
    }

    /** Queries the subscription's details once the connection is set up, answering on the UI thread. */
    private fun productDetails(sku: String, answer: (BillingResult, ProductDetails?) -> Unit) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(sku).setProductType(BillingClient.ProductType.SUBS).build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        // Built as a closure so the same query can run now or later from the queue.
        val query = {
            client.queryProductDetailsAsync(params) { result, list ->
                activity.runOnUiThread { answer(result, list.firstOrNull()) }
            }
        }
        // Before setup the query waits, and onBillingSetupFinished runs it; afterwards it runs at
        // once.
        if (setupFinished) query() else waiting.add(query)
    }

    companion object {
        private const val TAG = "BillingManager"
    }
}
