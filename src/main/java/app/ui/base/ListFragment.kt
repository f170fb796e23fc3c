/*
 * Declares only refresh, without arguments or result; what it reloads is left to each implementer.
 */
package app.ui.base

/** A screen whose list MainActivity refreshes when it comes back on top. */
interface ListFragment {
    fun refresh()
}
