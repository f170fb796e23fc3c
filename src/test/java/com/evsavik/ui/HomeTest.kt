/*
 * Drives the home screen from start with three PDFs on the device. It checks the All and Recent
 * tabs with the file count, row thumbnails and page counts, the layout choice surviving a restart,
 * search with highlighted matches, the access grant and the drawer. Each tab's list lives in its
 * own HomeFragment inside the single HomeContainerFragment, and the tabs are told apart by their
 * homeTab argument. list finds a tab's list, and waitForFiles polls it because rows, thumbnails
 * and animations arrive after the calls that start them.
 */
package com.evsavik.ui

import android.app.Activity
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import app.filelist.HomeContainerFragment
import app.res.ViewIds
import com.evsavik.data.model.FileGroup
import com.evsavik.ui.home.HomeFragment
import com.google.android.material.tabs.TabLayout
import host.Host
import host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import ui.home.adapter.ListFileAdapter

/** The home screen's jobs, each from the start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    private fun start(access: Boolean = true): MainActivity {
        // With access false the device lacks all-files access, so the home starts in its no-access
        // state.
        Host.device("Alpha report.pdf", "Beta notes.pdf", "Gamma.pdf", access = access)
        return Host.start()
    }

    private fun MainActivity.container() =
        supportFragmentManager.fragments.filterIsInstance<HomeContainerFragment>().single()

    /**
     * The tab's fragment is picked by the FileGroup in its homeTab argument, and first throws if
     * no tab has that group.
     */
    private fun MainActivity.list(group: FileGroup): RecyclerView =
        container().childFragmentManager.fragments.filterIsInstance<HomeFragment>()
            .first { it.requireArguments().getSerializable("homeTab") == group }
            .requireView().find(ViewIds.recyclerView)

    private fun MainActivity.countLabel() = find<TextView>(ViewIds.tabsTitle).text.toString()

    /**
     * isShown is required as well, so a list in a tab that is off screen never satisfies the wait.
     */
    private fun MainActivity.waitForFiles(group: FileGroup, n: Int) =
        Host.waitFor("$n files in $group") { list(group).isShown && list(group).adapter?.itemCount == n }

    @Test
    fun allAndRecentTabsWithTheCount() {
        val main = start()
        main.waitForFiles(FileGroup.ALL, 3)
        Host.idle()
        assertEquals("3 files", main.countLabel())
        // Opening the second row makes it the one recent file.
        main.list(FileGroup.ALL).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        main.find<TabLayout>(ViewIds.tabLayout).getTabAt(1)!!.select()
        main.waitForFiles(FileGroup.RECENT, 1)
        // The label follows the tab: "3 files" for All and the singular "1 file" for Recent.
        Host.waitFor("the count of Recent") { main.countLabel() == "1 file" }
        assertEquals("Recent files", main.find<Toolbar>(ViewIds.toolbar).title.toString())
    }

    @Test
    fun eachRowShowsItsPageCountAndFirstPage() {
        val main = start()
        main.waitForFiles(FileGroup.ALL, 3)
        val row = main.list(FileGroup.ALL).findViewHolderForAdapterPosition(0)!!.itemView
        Host.waitFor("the thumbnail") {
            // The wait needs a BitmapDrawable rather than a placeholder, and at least one pixel
            // whose red is below 128.
            val bitmap = ((row.find<ImageView>(ViewIds.viewUpperK).drawable as? BitmapDrawable)?.bitmap)
            // The page's text makes dark pixels on its white.
            bitmap != null && (0 until bitmap.width).any { x -> (0 until bitmap.height).any { y -> Color.red(bitmap.getPixel(x, y)) < 128 } }
        }
        // This is the row's page-count text.
        assertEquals("3", row.find<TextView>(ViewIds.viewUpperZ).text.toString())
    }

    @Test
    fun gridOrListIsKeptAcrossStarts() {
        val main = start()
        main.waitForFiles(FileGroup.ALL, 3)
        // Switching the layout rebuilds the list with a ListFileAdapter.
        main.find<View>(ViewIds.tabsIcon).performClick()
        Host.waitFor("the list layout") { main.list(FileGroup.ALL).adapter is ListFileAdapter }
        main.finish()
        // A fresh start must read the stored choice back.
        val again = Host.start()
        again.waitForFiles(FileGroup.ALL, 3)
        assertTrue(again.list(FileGroup.ALL).adapter is ListFileAdapter)
    }

    @Test
    fun searchFindsByPartOfTheNameAndBackLeavesIt() {
        val main = start()
        main.waitForFiles(FileGroup.ALL, 3)
        main.find<View>(ViewIds.rightIcon).performClick()
        // Upper case still matches "notes", so the search ignores case.
        main.searchEditText.setText("NOTE")
        main.waitForFiles(FileGroup.ALL, 1)
        Host.idle()
        val title = main.list(FileGroup.ALL).findViewHolderForAdapterPosition(0)!!.itemView
            .find<TextView>(ViewIds.viewO).text as Spanned
        assertEquals("Beta notes.pdf", title.toString())
        val span = title.getSpans(0, title.length, BackgroundColorSpan::class.java).single()
        // The highlight covers 5..9, the characters "note" in "Beta notes.pdf", not the whole
        // name.
        assertEquals(5, title.getSpanStart(span))
        assertEquals(9, title.getSpanEnd(span))
        // Back is pressed until the search field is no longer visible, and leaving search brings
        // all three files back.
        while (main.searchEditText.visibility == View.VISIBLE) main.onBackPressed()
        main.waitForFiles(FileGroup.ALL, 3)
    }

    @Test
    fun noAccessThenTheGrantButtonLoadsTheList() {
        val main = start(access = false)
        // The first HomeFragment holds the grant button.
        val grant = main.container().childFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
            .requireView().find<View>(ViewIds.listButton)
        Host.waitFor("the no-access state") { grant.isShown }
        grant.performClick()
        // Access is granted before the result is delivered, so the home finds it when it reacts to
        // the result.
        val settings = shadowOf(main).nextStartedActivityForResult
        Host.setAllFilesAccess(true)
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null)
        main.waitForFiles(FileGroup.ALL, 3)
    }

    @Test
    fun theToolbarOpensTheDrawer() {
        val main = start()
        // The navigation button is the toolbar child ImageButton whose drawable is the same object
        // as navigationIcon.
        val toolbar = main.find<Toolbar>(ViewIds.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it is ImageButton && it.drawable === toolbar.navigationIcon }.performClick()
        val drawer = main.find<DrawerLayout>(ViewIds.drawerLayout)
        // The drawer slides in frame by frame.
        Host.waitFor("the drawer") { drawer.computeScroll(); drawer.isDrawerOpen(main.find<View>(ViewIds.navigationView)) }
    }
}
