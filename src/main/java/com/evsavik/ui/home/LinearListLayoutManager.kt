/*
 * Supplies a vertical list layout manager that reports its first and last visible positions to
 * FastScroller.
 */
package com.evsavik.ui.home

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import app.storage.FastScroller

class LinearListLayoutManager(context: Context) : LinearLayoutManager(context), FastScroller.ScrollHelper {
    override fun getFirstVisiblePosition() = findFirstVisibleItemPosition()

    override fun getLastVisiblePosition() = findLastVisibleItemPosition()
}
