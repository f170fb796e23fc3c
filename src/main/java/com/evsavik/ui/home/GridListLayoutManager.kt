/*
 * Supplies a grid layout manager that also reports its first and last visible item positions to
 * FastScroller as a ScrollHelper.
 */
package com.evsavik.ui.home

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import app.storage.FastScroller

class GridListLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount),
    FastScroller.ScrollHelper {
    override fun getFirstVisiblePosition() = findFirstVisibleItemPosition()

    override fun getLastVisiblePosition() = findLastVisibleItemPosition()
}
