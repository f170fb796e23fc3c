/*
 * The constants carry no data; their order is DEFAULT, SEARCH, NO_ACCESS.
 */
package com.evsavik.data.model

/** What the home screen shows: the files, search results, or the no-access state. */
enum class HomeState {
    DEFAULT,
    SEARCH,
    NO_ACCESS,
}
