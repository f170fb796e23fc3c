/*
 * Stand-in for Firebase Analytics' ParametersBuilder, the builder of an event's parameters (Firebase
 * is not served).
 */
package com.google.firebase.analytics;

import android.os.Bundle;

public class ParametersBuilder {
    private final Bundle bundle = new Bundle();

    /** Adds a string parameter. */
    public void param(String key, String value) {
        bundle.putString(key, value);
    }

    /** The parameters. */
    public Bundle getBundle() {
        return bundle;
    }
}
