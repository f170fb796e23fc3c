@file:JvmName("g_2")

package O

/**
 * Updates the stored value: [collector] gets the mutable copy made by c(), which then becomes the new value.
 */
suspend fun L.f_2<d_2>.a(collector: suspend (a_2) -> Unit): d_2 {
    return a {
        // Changes made by collector apply to the value c() returns, which replaces the stored one.
        val wrapped = it.c()
        collector.invoke(wrapped)

        wrapped
    }
}
