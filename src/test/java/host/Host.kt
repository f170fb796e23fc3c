/*
 * Sets up the test device and drives the app for the Robolectric tests. It writes PDFs with PDFBox
 * into a temporary folder, serves that folder through a MediaStore provider, sets the all-files
 * access app op, and starts activities the way the launcher and the home list would. waitFor and
 * idle advance the paused main looper in 100 ms steps and sleep briefly so background threads can
 * progress. A test calls device first, then start or startMain, then openFromList to get a viewer.
 */
package host

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.evsavik.ui.MainActivity
import com.evsavik.ui.PdfViewer
import com.evsavik.ui.SplashActivity
import java.io.File
import java.time.Duration
import org.apache.pdfbox.pdfwriter.compress.CompressParameters
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppOpsManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Shadows.shadowOf

/** What the host does for the app in the tests and the start command: files, grants, waiting. */
object Host {
    /**
     * Writes one page per count, each with its file name and page number in 24-point Helvetica, so
     * every page has ink for the viewer tests to find.
     */
    fun writePdf(file: File, pages: Int = 3, password: String? = null): File {
        PDDocument().use { doc ->
            repeat(pages) { n ->
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                    it.newLineAtOffset(72f, 700f)
                    it.showText("${file.name} page ${n + 1}")
                    it.endText()
                }
            }
            // The given password becomes the user password, so the file cannot be opened without
            // it; the owner password is fixed.
            if (password != null) {
                doc.protect(StandardProtectionPolicy("owner", password, AccessPermission()))
            }
            // Saved uncompressed, then marked for deletion at exit.
            doc.save(file, CompressParameters.NO_COMPRESSION)
        }
        file.deleteOnExit()
        return file
    }

    fun folderOf(vararg names: String): File {
        // createTempFile reserves a unique name, and deleting that file and making a directory in
        // its place turns it into the folder. The folder is registered for deletion before its
        // files, so at exit it is deleted after them, since deletions run in reverse order.
        val dir = File.createTempFile("pdfs", "").apply { delete(); mkdirs(); deleteOnExit() }
        names.forEach { writePdf(File(dir, it)) }
        return dir
    }

    /** MediaStore lists the PDFs of the folder. */
    fun serveMediaStore(folder: File) {
        // The folder path goes into a system property before the provider is registered under the
        // MediaStore authority.
        System.setProperty(host.FolderMediaStore.FOLDER_PROPERTY, folder.path)
        Robolectric.setupContentProvider(host.FolderMediaStore::class.java, MediaStore.AUTHORITY)
    }

    /** A device whose MediaStore lists new PDFs of these names, with the all-files access as given. */
    fun device(vararg names: String, access: Boolean = true): File =
        folderOf(*names).also { serveMediaStore(it); setAllFilesAccess(access) }

    /** The all-files access of the settings screen, as the user leaves it. */
    fun setAllFilesAccess(granted: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val uid = app.applicationInfo.uid
        // Adds an external storage directory and maps the app's uid to its package, then sets
        // MANAGE_EXTERNAL_STORAGE for that uid to allowed or errored.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.packageManager).setPackagesForUid(uid, app.packageName)
        Shadow.extract<ShadowAppOpsManager>(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    /** Runs the main thread (and lets the background threads run) until the condition holds. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10000, condition: () -> Boolean) {
        // The deadline uses wall-clock time, while each round advances the main looper by 100 ms
        // of its own clock. The condition is checked only after an advance, so even one that
        // already holds costs one step.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            // The short real sleep gives background threads time to work between looper steps.
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Lets a second pass on the main thread, and the background threads run meanwhile. */
    fun idle() = repeat(10) {
        // Ten rounds advance the looper one second in all, for about 50 ms of real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }

    /** Starts the launcher activity and follows it to the activity it opens. */
    fun startMain(onSplash: (SplashActivity) -> Unit = {}): ActivityController<MainActivity> {
        // Each test is a new process with a new App; the view-model factory kept from an earlier
        // test would hand the view models that test's App (and its database).
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // onSplash runs on the built splash before the wait, so a test can act on it while it is
        // still up.
        onSplash(splash)
        waitFor("the splash to end") { splash.isFinishing }
        // The splash's next started activity supplies the intent MainActivity is built from; a
        // null here fails the assignment to the non-null Intent.
        val intent: Intent = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    fun start(): MainActivity = startMain().get()

    /** Presses the home list's row of the named file and starts the viewer it asks for. */
    fun openFromList(main: MainActivity, name: String): ActivityController<PdfViewer> {
        val list = main.find<RecyclerView>(ViewIds.recyclerView)
        // Only bound rows are searched, matched by the text of their viewO view, so the file must
        // be among the rows laid out.
        fun row() = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { it.find<TextView>(ViewIds.viewO).text.toString() == name }
        waitFor("$name in the list") { row() != null }
        row()!!.performClick()
        // The row starts the viewer for a result, and that intent builds the PdfViewer, which is
        // set up and idled before it is returned.
        val started = shadowOf(main).nextStartedActivityForResult
        return Robolectric.buildActivity(PdfViewer::class.java, started.intent).setup().also { idle() }
    }

    /**
     * Collects shown, non-blank texts depth first; a view that is not shown hides its whole
     * subtree.
     */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A PNG of the activity's window, with [over] (a dialog's window) drawn on it. */
    fun screenshot(activity: Activity, file: File, over: View? = null) {
        val root = activity.window.decorView
        // Zero sizes are raised to 1 because createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).also {
            root.draw(it)
            // Android centres a dialog's window on the screen; Robolectric leaves it at 0,0.
            over?.run { it.translate((root.width - width) / 2f, (root.height - height) / 2f); draw(it) }
        }
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality value of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * Throws NullPointerException when the id is absent, instead of returning null.
 */
fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!
