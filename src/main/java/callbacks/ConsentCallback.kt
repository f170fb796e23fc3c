/*
 * A fun interface, so Kotlin callers can pass a lambda that takes the nullable FormError.
 */
package callbacks

import consent.info.FormError

/** The end of a consent request: error is null when it went through. */
fun interface ConsentCallback {
    fun onConsentDone(error: FormError?)
}
