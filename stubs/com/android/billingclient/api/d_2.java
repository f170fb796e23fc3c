/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package com.android.billingclient.api;

/** A billing result: b() is the response code (0 = OK), a() the debug message. */
public class d_2 {
    private final int code;
    private final String message;

    public d_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
