/*
 * Drives FileListViewModel against a folder served as the MediaStore by Host, with the app's Room
 * database behind it. Every result is waited for through Host.waitFor rather than assumed. One
 * test follows a refresh after an access and a deletion; the other follows a search that ignores
 * case and accents.
 */
package app.filelist

import com.evsavik.App
import com.evsavik.data.model.HomeState
import com.evsavik.data.model.PdfFile
import host.Host
import java.io.File
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the home list rests on: the MediaStore/Room sync and the search. */
@RunWith(RobolectricTestRunner::class)
class FileListViewModelTest {
    /**
     * A getter, so each use fetches the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * Names are sorted, so the checks do not depend on list order; an unset list counts as empty.
     */
    private fun FileListViewModel.names() = fileList.value.orEmpty().map { it.name }.sorted()

    // Room refuses the main thread.
    private fun stored() = Executors.newSingleThreadExecutor().submit<List<PdfFile>> { app.filesDao.getAll() }.get()

    @Test
    fun aRefreshKeepsWhatWasStoredAndDropsFilesGoneFromTheDevice() {
        // Two files, so that deleting one later shows whether the other survives.
        val folder = Host.folderOf("Alpha.pdf", "Beta.pdf")
        Host.serveMediaStore(folder)
        val vm = FileListViewModel(app)
        vm.refresh()
        Host.waitFor("the files") { vm.names() == listOf("Alpha.pdf", "Beta.pdf") }
        // Records an access for Alpha; its stored row must then show lastAccessed above zero.
        vm.markAccessed(vm.fileList.value!!.first { it.name == "Alpha.pdf" })
        // The list shows the access at once; the refresh below reads what is stored.
        Host.waitFor("the access") { stored().any { it.lastAccessed > 0 } }

        // With Beta gone from the folder, the next refresh must drop it both from the shown list
        // and from Room, while Alpha stays.
        File(folder, "Beta.pdf").delete()
        vm.refresh()
        Host.waitFor("the refresh") { vm.names() == listOf("Alpha.pdf") }
        assertEquals(listOf("Alpha.pdf"), vm.sortNonEmpty(vm.fileList.value!!).map { it.name })
        assertEquals(listOf("Alpha.pdf"), stored().map { it.name })
    }

    @Test
    fun searchFindsPartOfANameWhateverItsCaseAndAccents() {
        Host.serveMediaStore(Host.folderOf("Café menu.pdf", "Beta.pdf"))
        val vm = FileListViewModel(app)
        vm.refresh()
        Host.waitFor("the files") { vm.names().size == 2 }
        // Search mode is set before the query is given.
        vm.setMode(HomeState.SEARCH)
        // Upper case, with no accent and ending mid-word, the query must still match "Café
        // menu.pdf" and must not match "Beta.pdf".
        vm.search("CAFE M")
        Host.waitFor("the result") { vm.searchResults.value?.map { it.name } == listOf("Café menu.pdf") }
    }
}
