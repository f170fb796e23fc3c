/*
 * Exercises PdfViewer end to end with native graphics, so pages are really rendered into bitmaps
 * and checked pixel by pixel. Each test prepares PDFs through Host, usually starts MainActivity
 * and opens a file by clicking its row, then polls with Host.waitFor until a page image shows ink.
 * The page indicator, password dialog, error status, toolbar taps, pinch scaling and rate dialog
 * are read from the viewer's views and fragment manager. The saved reading position is followed
 * from the viewer's result back into the home list and the Room table.
 */
package com.evsavik.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import app.ui.dialog.RateDialog
import com.evsavik.App
import com.evsavik.ui.widget.PinchRecyclerView
import dialogs.PasswordDialog
import host.FolderMediaStore
import host.Host
import host.find
import java.io.File
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The viewer's jobs, each from the start, with the engine drawing the pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewerTest {
    private lateinit var folder: File
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun files() {
        folder = Host.device("Alpha.pdf")
    }

    /** Starts the app and opens the named file of the folder from its home list. */
    private fun openFromList(name: String) = Host.openFromList(Host.start(), name)

    private fun PdfViewer.pageText() = find<TextView>(ViewIds.pageText).text.toString()

    /**
     * Returns false when the row at this adapter position is not bound or its image holds no
     * bitmap, so callers poll it rather than assert it once. It checks every second pixel in each
     * direction, a quarter of them, and any non-white pixel counts.
     */
    private fun PdfViewer.drawnPage(position: Int): Boolean {
        val holder = find<RecyclerView>(ViewIds.pageList).findViewHolderForAdapterPosition(position) ?: return false
        val image = holder.itemView.find<ImageView>(ViewIds.viewUpperM)
        val bitmap = (image.drawable as? BitmapDrawable)?.bitmap ?: return false
        // Drawn: the page is white with its text on it.
        return image.isShown && (0 until bitmap.height step 2).any { y -> (0 until bitmap.width step 2).any { x -> bitmap.getPixel(x, y) != Color.WHITE } }
    }

    /**
     * Returns the most recently added PasswordDialog that is still attached, or null when none is
     * showing.
     */
    private fun PdfViewer.passwordDialog() = supportFragmentManager.fragments.filterIsInstance<PasswordDialog>().lastOrNull { it.isAdded }

    /**
     * Sends a down and an up at the same point 50 ms apart, both with down time t. It then idles
     * one second of looper time, so callbacks the gesture posts with a delay have run before the
     * caller checks.
     */
    private fun PdfViewer.tap(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        val list = find<View>(ViewIds.pageList)
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        Host.idle()
    }

    @Test
    fun openFromTheListReadToPageThreeAndTheListAndRoomKeepIt() {
        Host.writePdf(File(folder, "Long.pdf"), 5)
        val main = Host.start()
        val controller = Host.openFromList(main, "Long.pdf")
        val viewer = controller.get()
        Host.waitFor("page 1 drawn") { viewer.drawnPage(0) }
        // The pause and resume between the two waits check that drawing continues after the viewer
        // comes back.
        controller.pause().resume()
        // Position 2 is zero-based, so the indicator reads page 3 of 5.
        viewer.find<RecyclerView>(ViewIds.pageList).scrollToPosition(2)
        Host.waitFor("page 3 drawn after a resume") { viewer.drawnPage(2) }
        assertEquals("3 of 5", viewer.pageText())

        viewer.onBackPressed()
        controller.pause().stop().destroy()
        // The viewer was built directly, so its result is handed to MainActivity by hand, as the
        // system would do on return.
        shadowOf(main).receiveResult(viewer.intent, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        val file = main.homeViewModel.fileList.value!!.first { it.name == "Long.pdf" }
        val list = main.find<RecyclerView>(ViewIds.recyclerView)
        // The adapter keeps the zero-based page 2 for this file, the same value the Room check
        // expects.
        assertEquals(2, (list.adapter as ui.home.adapter.FileAdapter).files.first { it.id == file.id }.page)
        Host.waitFor("the page in Room") {
            // Room refuses queries on the main thread, which is the test thread here, so each poll
            // runs the DAO on a separate executor and blocks on its result.
            Executors.newSingleThreadExecutor().submit<Int?> { app.filesDao.getAll().firstOrNull { it.id == file.id }?.page }.get() == 2
        }
    }

    @Test
    fun openThroughAViewIntent() {
        val uri = FolderMediaStore.uriOf(File(folder, "Alpha.pdf"))
        // Built straight from an ACTION_VIEW intent with the MediaStore content URI, without
        // MainActivity; Host.writePdf gave Alpha.pdf its default three pages.
        val viewer = Robolectric.buildActivity(PdfViewer::class.java, Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")).setup().get().also { Host.idle() }
        assertEquals("Alpha.pdf", viewer.find<TextView>(ViewIds.mainText).text.toString())
        Host.waitFor("page 1 drawn") { viewer.drawnPage(0) }
        assertEquals("1 of 3", viewer.pageText())
    }

    @Test
    fun anEncryptedFileAsksForThePasswordUntilItIsRightAndCancelCloses() {
        Host.writePdf(File(folder, "Locked.pdf"), 3, password = "secret")
        val main = Host.start()
        val viewer = Host.openFromList(main, "Locked.pdf").get()
        // Opening a locked file shows a toast saying a password is required, and shows the dialog.
        assertEquals(viewer.getString(com.evsavik.R.string.password_required), ShadowToast.getTextOfLatestToast())
        // First a wrong password, which must show the invalid_password toast and leave a dialog to
        // type into, then the right one, for which no toast is checked.
        for ((password, message) in listOf("wrong" to com.evsavik.R.string.invalid_password, "secret" to null)) {
            val dialog = viewer.passwordDialog()!!
            dialog.requireView().find<EditText>(ViewIds.inputField).setText(password)
            dialog.requireView().find<View>(ViewIds.confirmButton).performClick()
            Host.idle()
            if (message != null) assertEquals(viewer.getString(message), ShadowToast.getTextOfLatestToast())
        }
        Host.waitFor("page 1 drawn") { viewer.drawnPage(0) }
        assertNull(viewer.passwordDialog())

        // A second open asks for the password again, and cancelling the dialog finishes the
        // viewer.
        val again = Host.openFromList(main, "Locked.pdf").get()
        again.passwordDialog()!!.dialog!!.cancel()
        Host.idle()
        assertTrue(again.isFinishing)
    }

    @Test
    fun aBrokenOrMissingFileShowsTheErrorState() {
        // Only a header line, so the file is listed but holds no readable document.
        File(folder, "Broken.pdf").writeText("%PDF-1.4 nothing else")
        val main = Host.start()
        // Waits for both rows before deleting Alpha.pdf, so its row is still in the list although
        // the file is gone.
        Host.waitFor("the list") { main.homeViewModel.fileList.value?.size == 2 }
        File(folder, "Alpha.pdf").delete()
        for (name in listOf("Broken.pdf", "Alpha.pdf")) {
            val viewer = Host.openFromList(main, name).get()
            assertTrue(viewer.find<View>(ViewIds.statusText).isShown)
        }
    }

    @Test
    fun aSingleTapHidesAndShowsTheToolbar() {
        val viewer = openFromList("Alpha.pdf").get()
        val toolbar = viewer.find<View>(ViewIds.topPanel)
        // Taps the same point twice: the first tap removes the top panel entirely and the second
        // brings it back.
        viewer.tap(100f, 200f)
        assertEquals(View.GONE, toolbar.visibility)
        viewer.tap(100f, 200f)
        assertEquals(View.VISIBLE, toolbar.visibility)
    }

    @Test
    fun pinchZoomScalesThePages() {
        val viewer = openFromList("Alpha.pdf").get()
        val list = viewer.find<PinchRecyclerView>(ViewIds.pageList)
        val t = SystemClock.uptimeMillis()
        // Builds an event with one pointer per x value, ids from 0 upward, all at y 200 and time
        // t.
        fun event(action: Int, vararg xs: Float): MotionEvent {
            val props = xs.indices.map { MotionEvent.PointerProperties().apply { id = it } }.toTypedArray()
            val coords = xs.map { x -> MotionEvent.PointerCoords().apply { this.x = x; y = 200f } }.toTypedArray()
            return MotionEvent.obtain(t, t, action, xs.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100f))
        // The second pointer goes down at index 1, giving a span of 50.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 150f))
        // Moving the pointers to 50 and 200 makes the span 150, three times the start, which is
        // the factor asserted below.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 50f, 200f))
        assertEquals(3f, list.adjustedScaleFactor, 0.01f)
    }

    @Test
    fun theRateDialogShowsAfterTheFirstOpenAndNotAgain() {
        val main = Host.start()
        // The first open adds a RateDialog under its tag; the second open of the same file adds
        // none.
        assertNotNull(Host.openFromList(main, "Alpha.pdf").get().supportFragmentManager.findFragmentByTag("RateDialog") as? RateDialog)
        assertNull(Host.openFromList(main, "Alpha.pdf").get().supportFragmentManager.findFragmentByTag("RateDialog"))
    }
}
