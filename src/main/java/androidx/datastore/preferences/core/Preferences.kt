/*
 * Adds an edit helper to preferences DataStores, so a caller changes a mutable copy of the current
 * value inside a single updateData call.
 */
package androidx.datastore.preferences.core

import androidx.datastore.core.DataStore

/**
 * Updates the stored value: [collector] gets the mutable copy made by toMutablePreferences(), which then becomes the new value.
 */
suspend fun DataStore<Preferences>.edit(collector: suspend (MutablePreferences) -> Unit): Preferences {
    return updateData {
        // Changes made by collector apply to the value toMutablePreferences() returns, which replaces the stored one.
        val wrapped = it.toMutablePreferences()
        collector.invoke(wrapped)

        wrapped
    }
}
