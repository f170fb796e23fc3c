package O

/**
 * Delegates to [delegate], calling f() on every value produced by an update before it is returned.
 */
class b_2(private val delegate: L.f_2<d_2>) : L.f_2<d_2> {
    override val data: Y4.b_2<d_2>
        get() = delegate.data

    override suspend fun a(transformer: suspend (d_2) -> d_2): d_2 {
        return delegate.a {
            // A result that is not an a_2 makes the cast, and so the update, throw.
            val result = transformer.invoke(it)
            (result as a_2).f()

            result
        }
    }
}
