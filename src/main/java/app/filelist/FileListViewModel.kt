/*
 * Keeps the home screen's PDF list state and pushes it to observers through LiveData: a cached
 * list of all files, the search results, the mode, the tab and the grid flag. loadFiles fills the
 * cache from the database, while refresh first reconciles the database with the files found on the
 * device. search filters the cache into filteredFiles, and setMode picks which list is re-posted
 * when the mode changes. markAccessed stores an access time and patches both cached lists, so the
 * shown list updates without a reload.
 */
package app.filelist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evsavik.data.model.FileGroup
import com.evsavik.data.model.HomeState
import com.evsavik.data.model.PdfFile
import app.storage.messageOrClassName
import app.storage.stripAccents
import com.evsavik.App
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileListViewModel(app: Application) : AndroidViewModel(app) {
    private val fileListLiveData = MutableLiveData<List<PdfFile>>()
    private val searchResultsLiveData = MutableLiveData<List<PdfFile>>()
    private val modeLiveData = MutableLiveData<HomeState>()
    private val tabLiveData = MutableLiveData<FileGroup>()
    /**
     * Starts from the stored preference; setGridMode writes both the preference and this value.
     */
    private val gridModeLiveData =
        MutableLiveData<Boolean>((app as App).prefManager.isGridMode())

    private var allFiles = emptyList<PdfFile>()
    /**
     * One list reused for every search: it is cleared and refilled in place, and this same
     * instance is posted each time.
     */
    private val filteredFiles = mutableListOf<PdfFile>()
    private var mode = HomeState.DEFAULT
    private var tab = FileGroup.ALL
    /**
     * Lets refresh tell whether an earlier run is still going.
     */
    private var searchJob: Job? = null
    private var searchText = ""

    val fileList: MutableLiveData<List<PdfFile>> get() = fileListLiveData
    val modeState: MutableLiveData<HomeState> get() = modeLiveData
    val tabState: MutableLiveData<FileGroup> get() = tabLiveData
    val searchResults: MutableLiveData<List<PdfFile>> get() = searchResultsLiveData
    val gridMode: MutableLiveData<Boolean> get() = gridModeLiveData

    fun loadFiles() {
        viewModelScope.launch(Dispatchers.IO) {
            allFiles =
                app.filesDao.getAll().sortedByDescending { pdfFile: PdfFile -> pdfFile.date }
            fileListLiveData.postValue(allFiles)
        }
    }

    fun getMode() = mode

    fun getTab() = tab

    /**
     * Drops files never opened (lastAccessed 0) and orders the rest by most recent access; times
     * 5, 0, 9 give 9, 5.
     */
    fun sortNonEmpty(filesList: List<PdfFile>) =
        filesList.filter { pdfFile ->
            pdfFile.lastAccessed != 0L
        }.sortedByDescending { pdfFile -> pdfFile.lastAccessed }

    /** Finds the files whose name holds the text, ignoring case and accents. */
    fun search(text: String) {
        // Accents are stripped from both sides, so "résumé" matches "resume"; an empty text
        // matches every file.
        val filtered = allFiles.filter { pdfFile ->
            pdfFile.name.stripAccents().contains(text.stripAccents(), ignoreCase = true)
        }
        filteredFiles.clear()
        filteredFiles.addAll(filtered)
        searchResultsLiveData.postValue(filteredFiles)
        searchText = text
    }

    fun refresh() {
        // A call made while a refresh runs does nothing; it is not queued.
        if (searchJob?.isActive != true)
            searchJob = viewModelScope.launch {
                try {
                    allFiles = withContext(Dispatchers.IO) {
                        val deviceFiles = app.queryPdfFiles()
                        val dao = app.filesDao
                        val dbFiles = dao.getAll()
                        val dbIds = dbFiles.map { it.id }
                        val deviceIds = deviceFiles.map { it.id }

                        // With ids {1,2} in the database and {2,3} on the device, 1 is deleted, 3
                        // is inserted as found, and 2 is inserted as the device record merged with
                        // the stored one.
                        val filesToDelete = dbIds.filter { !deviceIds.contains(it) }
                        val filesToInsert =
                            deviceFiles.filter { !dbIds.contains(it.id) }.toMutableList()
                        deviceIds.filter { dbIds.contains(it) }.forEach { id ->
                            val pdfFile = dbFiles.find { it.id == id }
                            val devicePdfFile = deviceFiles.find { it.id == id }
                            if (pdfFile != null && devicePdfFile != null)
                                filesToInsert.add(devicePdfFile.mergeWith(pdfFile))
                        }

                        if (filesToDelete.isNotEmpty())
                            dao.delete(filesToDelete)
                        // Runs even when the list is empty.
                        dao.insert(filesToInsert)
                        // The merged records, so the pages and access times kept stay listed.
                        filesToInsert.sortedByDescending { it.date }
                    }
                    // Reached only if the whole reconciliation succeeded.
                    fileListLiveData.postValue(allFiles)
                } catch (e: Exception) {
                    // On any failure allFiles keeps its previous value.
                    app.showToast("Listing error: ${e.messageOrClassName()}")
                }
            }
    }

    fun setGridMode(gridMode: Boolean) {
        app.prefManager.setGridMode(gridMode)
        gridModeLiveData.postValue(gridMode)
    }

    fun setTab(tab: FileGroup) {
        this.tab = tab
        tabLiveData.postValue(tab)
    }

    fun setMode(mode: HomeState) {
        this.mode = mode
        when (mode) {
            HomeState.DEFAULT -> {
                filteredFiles.clear()
                // setValue delivers at once but must run on the main thread.
                searchResultsLiveData.setValue(filteredFiles)
                fileListLiveData.setValue(allFiles)
                searchText = ""
            }
            HomeState.SEARCH -> {
                // Until search is called, entering search mode shows every file as a result.
                searchResultsLiveData.setValue(allFiles)
            }
            HomeState.NO_ACCESS -> {
                fileListLiveData.setValue(allFiles)
            }
        }
        modeLiveData.value = mode
    }

    fun getSearchText() = searchText

    fun markAccessed(file: PdfFile) {
        viewModelScope.launch {
            // The time is set on the caller's object first, so that object and the stored row
            // carry the same value.
            file.lastAccessed = Date().time
            withContext(Dispatchers.IO) { app.filesDao.updateAccess(file.id, file.lastAccessed) }
            // Back on the main thread, where search and setMode change the lists: the cached copies
            // are updated too, so the re-posted list shows the new time without reloading.
            allFiles.find { pdfFile -> pdfFile.id == file.id }?.lastAccessed = file.lastAccessed
            filteredFiles.find { pdfFile -> pdfFile.id == file.id }?.lastAccessed = file.lastAccessed

            // Re-posts only the list the current mode is showing.
            when (mode) {
                HomeState.DEFAULT -> {
                    fileListLiveData.postValue(allFiles)
                }
                HomeState.SEARCH -> {
                    searchResultsLiveData.postValue(filteredFiles)
                }
                HomeState.NO_ACCESS -> {
                    // not affected
                }
            }
        }
    }

    /**
     * getApplication returns the Application passed in, read here as App.
     */
    private val app: App get() = getApplication()
}
