/*
 * Each tab carries three resource ids; the empty-state text is private and reached only through
 * getLabels. ALL comes first and RECENT second.
 */
package com.evsavik.data.model

import app.res.DrawableIds
import app.res.StringIds

/** The home tabs, with the text of their empty state, their title and their icon. */
enum class FileGroup(private val emptyText: Int, val title: Int, val icon: Int) {
    ALL(StringIds.emptyAllFiles, StringIds.tabAll, DrawableIds.iconAllFiles),
    RECENT(StringIds.emptyRecentFiles, StringIds.tabRecent, DrawableIds.iconRecentFiles);

    fun getLabels(): Int = emptyText
}
