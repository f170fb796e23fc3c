/*
 * Wraps another preferences DataStore so that every value an update produces is frozen before it
 * goes back, while reads pass straight through to the wrapped store.
 */
package androidx.datastore.preferences.core

import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.Flow

/**
 * Delegates to [delegate], calling freeze() on every value produced by an update before it is returned.
 */
class PreferenceDataStore(private val delegate: DataStore<Preferences>) : DataStore<Preferences> {
    override val data: Flow<Preferences>
        get() = delegate.data

    override suspend fun updateData(transformer: suspend (Preferences) -> Preferences): Preferences {
        return delegate.updateData {
            // A result that is not a MutablePreferences makes the cast, and so the update, throw.
            val result = transformer.invoke(it)
            (result as MutablePreferences).freeze()

            // The same object, now frozen, is what the transform hands back to the delegate as the
            // new value.
            result
        }
    }
}
