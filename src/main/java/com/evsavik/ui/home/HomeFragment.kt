/*
 * Shows one FileGroup tab of PDF files in a recycler view that can switch between a grid and a
 * list layout. The fragment reads its tab from the arguments written by buildArguments and takes
 * the shared view model from mainActivity. It then observes four LiveData streams, and their
 * companion-object handlers choose between the file list, an empty state and a no-access state.
 * Default-list updates apply only in DEFAULT mode, and search results apply only in SEARCH mode.
 * Tapping a file marks it accessed and opens PdfViewer, and the page the viewer reports back is
 * written onto the matching adapter items.
 */
package com.evsavik.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import ui.home.adapter.GridFileAdapter
import ui.home.adapter.ListFileAdapter
import app.ui.base.BaseFragment
import com.evsavik.data.model.HomeState
import com.evsavik.data.model.FileGroup
import com.evsavik.data.model.PdfFile
import com.evsavik.ui.PdfViewer
import app.binding.RecyclerBinding
import app.filelist.FileListViewModel
import app.filelist.HomeContainerFragment
import app.res.ColorIds
import app.res.DrawableIds
import app.res.IntegerIds
import app.res.StringIds
import app.storage.FastScroller
import util.ThemeUtils

class HomeFragment : BaseFragment() {

    /**
     * Registered as a field initializer, so registration happens before the fragment starts, which
     * the activity result API requires; every result goes to handle.
     */
    private val fileLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { handle(this, it) }

    /**
     * Assigned in onCreateView from mainActivity.homeViewModel; being lateinit, any read before
     * that throws.
     */
    lateinit var vmHome: FileListViewModel
        private set

    /**
     * Set from the "homeTab" argument in onCreateView; it also supplies the empty-state label.
     */
    private lateinit var homeTab: FileGroup
    /**
     * Each adapter receives every list, so switching modes only changes which one is attached.
     */
    private lateinit var fileListAdapter: ListFileAdapter
    private lateinit var fileGridAdapter: GridFileAdapter

    private lateinit var binding: RecyclerBinding
    /**
     * Null until the first setupListMode call, then replaced on every mode change.
     */
    private var layoutHelper: FastScroller? = null

    /**
     * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and a
     * recreated view registers fresh ones.
     */
    private fun observeViewModel(homeTab: FileGroup) {
        vmHome.fileList.observe(viewLifecycleOwner) { updateDefaultList(homeTab, this, it) }
        vmHome.searchResults.observe(viewLifecycleOwner) { updateSearchList(homeTab, this, it) }
        vmHome.gridMode.observe(viewLifecycleOwner) { onListModeToggled(this, it) }
        vmHome.modeState.observe(viewLifecycleOwner) { onSearchStateChanged(this, it) }
    }

    private fun showFileList() {
        binding.noAccessContainer.visibility = View.GONE
        binding.filesRecycleView.visibility = View.VISIBLE
    }

    private fun openPdf(file: PdfFile) {
        val intent = Intent(requireContext(), PdfViewer::class.java).putExtras(PdfViewer.createArguments(file))
        fileLauncher.launch(intent)
    }

    fun onFileClicked(file: PdfFile) {
        vmHome.markAccessed(file)
        openPdf(file)
    }

    /**
     * The order matters: the adapters and binding must exist before setupListMode attaches one of
     * them, and homeTab is set before observeViewModel, whose handlers use it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        vmHome = mainActivity.homeViewModel
        fileListAdapter = ListFileAdapter(this)
        fileGridAdapter = GridFileAdapter(this)
        binding = RecyclerBinding.inflate(inflater, container, false)
        binding.grantPermissionsBtn.setOnClickListener { onGrantPermissionClick(this, it) }
        // Starts in grid layout; the gridMode observer later applies the view model's value once
        // it is delivered.
        setupListMode(true)
        // Throws if the arguments are missing or the value is not a FileGroup; buildArguments
        // writes this key.
        homeTab = requireArguments().getSerializable("homeTab") as FileGroup
        observeViewModel(homeTab)
        return binding.root
    }

    private fun showFiles(list: List<PdfFile>) {
        fileGridAdapter.setFiles(list)
        fileListAdapter.setFiles(list)
    }

    private fun setupListMode(gridMode: Boolean) {
        val recyclerView = binding.filesRecycleView
        // Closes the scroller built for the previous layout manager before a new one is created;
        // on the first call there is none.
        layoutHelper?.close()
        val (layoutManager, helper) = if (gridMode) {
            recyclerView.adapter = fileGridAdapter
            val lm = GridListLayoutManager(requireContext(), resources.getInteger(IntegerIds.gridSpanCount))
            // Both layout managers implement ScrollHelper, so a single object serves as the
            // recycler's layout manager and as FastScroller's position source.
            lm to (lm as FastScroller.ScrollHelper)
        } else {
            recyclerView.adapter = fileListAdapter
            val lm = LinearListLayoutManager(requireContext())
            lm to (lm as FastScroller.ScrollHelper)
        }
        recyclerView.layoutManager = layoutManager
        val context = binding.root.context
        val normalColor = ThemeUtils.resolveColor(context, ColorIds.fastScrollNormal)
        val draggingColor = ThemeUtils.resolveColor(context, ColorIds.fastScrollDragging)
        layoutHelper = FastScroller(
            recyclerView, helper,
            normalColor, draggingColor
        )
    }

    private fun showEmptyState() {
        binding.noAccessContainer.visibility = View.VISIBLE
        // INVISIBLE keeps the button's space in the layout while hiding it, unlike the no-access
        // state, which shows it.
        binding.grantPermissionsBtn.visibility = View.INVISIBLE
        binding.emptyText.setText(homeTab.getLabels())
        binding.iconImage.setImageResource(DrawableIds.emptyList)
        binding.filesRecycleView.visibility = View.INVISIBLE
    }

    private fun showNoAccessState() {
        binding.noAccessContainer.visibility = View.VISIBLE
        binding.grantPermissionsBtn.visibility = View.VISIBLE
        binding.emptyText.setText(StringIds.noAccessMessage)
        binding.iconImage.setImageResource(DrawableIds.noAccess)
        binding.filesRecycleView.visibility = View.INVISIBLE
    }


    companion object {

        /**
         * The fragment's arguments must come from here, because onCreateView casts the "homeTab"
         * entry back to FileGroup.
         */
        fun buildArguments(homeTab: FileGroup): Bundle {
            return bundleOf("homeTab" to homeTab)
        }

        private fun updateDefaultList(
            homeTab: FileGroup, fragment: HomeFragment, list: List<PdfFile>
        ) {
            // ALL passes the list through unchanged, while RECENT replaces it with
            // vmHome.sortNonEmpty of it.
            val listData = when (homeTab) {
                FileGroup.ALL -> list
                FileGroup.RECENT -> fragment.vmHome.sortNonEmpty(list)
            }
            // Updates that arrive in any other mode, such as SEARCH, are dropped so they do not
            // overwrite search results or the no-access screen.
            if (fragment.vmHome.getMode() == HomeState.DEFAULT) {
                if (listData.isEmpty()) {
                    fragment.showEmptyState()
                } else {
                    fragment.showFileList()
                    fragment.showFiles(listData)
                }
            }
        }

        private fun updateSearchList(
            homeTab: FileGroup, fragment: HomeFragment, list: List<PdfFile>
        ) {
            val listData = when (homeTab) {
                FileGroup.ALL -> list
                FileGroup.RECENT -> fragment.vmHome.sortNonEmpty(list)
            }
            // Example: in SEARCH mode an empty result on the RECENT tab shows the empty state, but
            // on ALL the screen keeps whatever it showed before.
            if (fragment.vmHome.getMode() == HomeState.SEARCH) {
                if (listData.isNotEmpty()) {
                    fragment.showFileList()
                    fragment.showFiles(listData)
                } else {
                    if (homeTab == FileGroup.RECENT) {
                        fragment.showEmptyState()
                    }
                }
            }
        }

        /**
         * Each emitted gridMode value rebuilds the adapter binding, the layout manager and the
         * fast scroller, even when the value is unchanged.
         */
        private fun onListModeToggled(fragment: HomeFragment, gridMode: Boolean) {
            fragment.setupListMode(gridMode)
        }

        private fun onSearchStateChanged(fragment: HomeFragment, state: HomeState?) {
            // Only NO_ACCESS changes the screen here; any other state, including null, is left to
            // the list observers.
            when (state) {
                HomeState.NO_ACCESS -> {
                    fragment.showNoAccessState()
                }
                else -> {}
            }
        }

        private fun onGrantPermissionClick(fragment: HomeFragment, view: View) {
            // Does nothing without mainActivity; the parent fragment must be a HomeContainerFragment
            // or the cast throws.
            fragment.mainActivity?.let { activity ->
                val container = (fragment.parentFragment as HomeContainerFragment)
                // The container's setAccessGranted is handed over as the callback for the
                // permission request.
                activity.requestStoragePermission(container::setAccessGranted)
            }
        }

        /**
         * Applies the page reported back by the viewer. Both extras default to -1, so a missing or
         * negative value is ignored. Example: file_id 7 with page 12 sets page 12 on the item
         * with id 7 in each adapter; an id not present is skipped.
         */
        private fun handle(fragment: HomeFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { intent ->
                    val fileId = intent.getLongExtra("file_id", -1L)
                    if (fileId >= 0) {
                        val newPage = intent.getIntExtra("page", -1)
                        if (newPage >= 0) {
                            // Both adapters are searched because either one may be attached when
                            // the viewer returns, and only the first item with a matching id is
                            // changed.
                            listOf(fragment.fileListAdapter, fragment.fileGridAdapter).forEach {
                                it.files.firstOrNull { it.id == fileId }?.page = newPage
                            }
                        }
                    }
                }
            }
        }
    }


}
