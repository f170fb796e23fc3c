/*
 * Checks that buying a product other than the trial subscription reaches the listener as a plain
 * purchase. Such a purchase must turn on neither premium nor the app-open setting.
 */
package app.billing

import com.android.billingclient.api.Purchase
import com.evsavik.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Premium comes from the trial subscription only (its gain and loss run from the start in PremiumTest). */
@RunWith(RobolectricTestRunner::class)
class PurchaseValidatorTest {
    @Test
    fun anotherProductGivesNoPremium() {
        val app = RuntimeEnvironment.getApplication() as App
        val calls = mutableListOf<String>()
        // Each listener callback appends a label, so the list records which callbacks ran and in
        // what order.
        val validator = PurchaseValidator(app, app.prefManager, object : PurchaseValidator.ValidationListener {
            override fun onNoPurchases() { calls += "none" }
            override fun onProductsPurchased(productIds: List<*>?) { calls += "bought $productIds" }
            override fun onTrialAllowed() { calls += "premium" }
        })
        validator.validatePurchases(listOf(Purchase(listOf("another"), "t0")), true)
        assertFalse(app.isPremium() || app.prefManager.appOpenEnabled)
        // Exactly one entry is expected, so neither onTrialAllowed nor onNoPurchases may have run.
        assertEquals(listOf("bought [another]"), calls)
    }
}
