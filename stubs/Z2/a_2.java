/*
 * Stand-in for the Firebase Analytics event-parameters builder, under the name the app calls it
 * by (Firebase is not served).
 */
package Z2;

import android.os.Bundle;

public class a_2 {
    private final Bundle bundle = new Bundle();

    /** Adds a string parameter. */
    public void b(String key, String value) {
        bundle.putString(key, value);
    }

    /** The parameters. */
    public Bundle a() {
        return bundle;
    }
}
