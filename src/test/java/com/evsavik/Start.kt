/*
 * Runs the app from its launch and records every screen it reaches as a PNG plus a line with the
 * activity's class name and visible texts. Each line is printed and appended to screens.txt. start
 * serves a folder of PDFs, denies storage access, answers the home's request by granting it, and
 * waits for the list and its thumbnails. If start.open names a file, it then opens that file in
 * PdfViewer. report runs after each wait, so it captures the settled screen, and it clears the
 * last toast so each line holds only newer toasts.
 */
package com.evsavik

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import app.res.ViewIds
import dialogs.PasswordDialog
import androidx.recyclerview.widget.RecyclerView
import host.FolderMediaStore
import host.Host
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The start command (see README): starts the app in its host as Android would, grants the storage
 * access when the app asks for it, and saves a screenshot of each screen it reaches, with a line
 * naming the activity and its visible texts (also in screens.txt).
 * -Dstart.folder: the folder MediaStore serves (default: a new folder of three PDFs);
 * -Dstart.open: the name of a PDF of that folder to open through a VIEW intent with a content URI;
 * -Dstart.out: where the screenshots go (default: target/start).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val out = File(System.getProperty("start.out") ?: "target/start")

    /**
     * [dialog]: a dialog shown over the activity in a window of its own, taken into the screenshot and the
     * line, as is the text of a toast shown since the last screen.
     */
    private fun report(activity: android.app.Activity, name: String, dialog: View? = null) {
        Host.screenshot(activity, File(out, "$name.png"), dialog)
        // Texts come from the activity's window and, when a dialog is given, from the dialog's
        // window too, with the latest toast text added last.
        val texts = listOfNotNull(activity.window.decorView, dialog).flatMap(Host::visibleTexts) + listOfNotNull(ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        val line = "${activity.javaClass.simpleName}: " + texts.joinToString(" | ")
        println(line)
        File(out, "screens.txt").appendText(line + "\n")
    }

    @Test
    fun start() {
        val folder = System.getProperty("start.folder")?.let { File(it) }
            ?: Host.folderOf("Alpha report.pdf", "Beta notes.pdf", "Gamma.pdf")
        out.mkdirs()
        // The file is emptied at the start of each run, because report only appends to it.
        File(out, "screens.txt").writeText("")
        Host.serveMediaStore(folder)
        // Access starts out denied, so the home shows its grant button.
        Host.setAllFilesAccess(false)

        // The callback reports the splash before it hands over, and get returns the main activity.
        val main = Host.startMain { splash -> report(splash, "splash") }.get()
        // Without access the home asks for it: the user presses the button and grants it.
        val grant = main.findViewById<View>(ViewIds.listButton)!!
        Host.waitFor("the no-access state") { grant.isShown }
        report(main, "no-access")
        // The click starts the access screen for a result. Access is granted before that result is
        // delivered, so the home finds it when it reloads.
        grant.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        Host.setAllFilesAccess(true)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        // Files are counted by a case-insensitive .pdf suffix, and both the list and the view
        // model must reach this number.
        val pdfs = folder.listFiles { f -> f.name.lowercase().endsWith(".pdf") }!!.size
        Host.waitFor("the home list") {
            main.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter?.itemCount == pdfs
        }
        // The thumbnails come from background threads; a file the engine can't draw keeps its
        // placeholder, so the wait is given up after a while.
        runCatching {
            // runCatching swallows the timeout, so the home is reported with whatever thumbnails
            // have arrived by then.
            Host.waitFor("the thumbnails", 5000) {
                val rows = main.findViewById<RecyclerView>(ViewIds.recyclerView)!!
                (0 until rows.childCount).all { rows.getChildAt(it).findViewById<ImageView>(ViewIds.viewUpperK)?.drawable is BitmapDrawable }
            }
        }
        report(main, "home")
        assertEquals(pdfs, main.homeViewModel.fileList.value!!.size)

        System.getProperty("start.open")?.let { name ->
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(FolderMediaStore.uriOf(File(folder, name)), "application/pdf")
            // setup takes the viewer through create, start and resume before the wait begins.
            val viewer = Robolectric.buildActivity(com.evsavik.ui.PdfViewer::class.java, intent).setup().get()
            val pages = viewer.findViewById<RecyclerView>(ViewIds.pageList)!!
            // A locked file ends at the password prompt (the user's part), an unreadable one at the error state.
            fun prompt() = viewer.supportFragmentManager.fragments.filterIsInstance<PasswordDialog>().firstOrNull()?.dialog?.takeIf { it.isShowing }
            // prompt yields the password dialog only while it is showing, and any one of the three
            // end states ends the wait.
            Host.waitFor("the first page, the password prompt or the error state") {
                prompt() != null || viewer.findViewById<View>(ViewIds.statusText)!!.isShown ||
                    pages.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(ViewIds.viewUpperM)?.isShown == true
            }
            // The prompt's window is passed along so the dialog appears in the screenshot and in
            // the line.
            report(viewer, "viewer", prompt()?.window?.decorView)
        }
    }
}
