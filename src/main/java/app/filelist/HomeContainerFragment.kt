/*
 * Hosts a two-page pager of file lists for the ALL and RECENT groups. Around it sit tabs, a
 * file-count label, a grid/list toggle and a hook into the activity's search field, plus a banner
 * ad for non-premium users. The view model is taken from the main activity, so these pages and the
 * activity share its state. onViewCreated builds the banner, pager, tabs and listeners, then
 * refreshes or sets NO_ACCESS, and subscribes to LiveData last. The count label is always
 * recomputed from the list that matches the current mode, filtered by the current tab.
 */
package app.filelist

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.TabsPagerBinding
import app.res.ColorIds
import app.res.StringIds
import app.ui.base.BaseFragment
import app.ui.base.ListFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsavik.ui.home.HomeFragment
import com.evsavik.data.model.FileGroup
import com.evsavik.data.model.HomeState
import com.evsavik.data.model.PdfFile
import tabs.HomeTabLayout
import ui.home.adapter.HomePagerAdapter

class HomeContainerFragment : BaseFragment(), ListFragment {

    private lateinit var binding: TabsPagerBinding
    private lateinit var sharedViewModel: FileListViewModel
    private lateinit var homeAdapter: HomePagerAdapter
    /**
     * Kept so the search watcher can be detached in onDestroyView; stays null when the activity
     * supplies no EditText.
     */
    private var searchEditText: EditText? = null

/**
 * Sends the full current text to the view model after every edit, so each keystroke starts a new
 * search.
 */
private val searchWatcher= object : TextWatcher {
        override fun beforeTextChanged(s:CharSequence?,start:Int,count:Int,after:Int){}
override fun onTextChanged(s:CharSequence?,start:Int,before:Int,count:Int){}
        override fun afterTextChanged(s:Editable?){
sharedViewModel.search(s.toString())        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run first, because every later setup step and listener reads sharedViewModel, and
        // the lateinit would throw if it were unset.
        sharedViewModel=mainActivity.homeViewModel
        binding = TabsPagerBinding.inflate(inflater, container, false)
return binding.root    }
    
    
    override fun onViewCreated(view:View,savedInstanceState : Bundle?){
        super.onViewCreated(view,savedInstanceState)
        setupBanner()
        // Passing zero hides the count container until real data arrives.
        updateCountLabel(0)
        sharedViewModel.loadFiles()
        setupViewPager()
        setupTabs()
        bindListeners()
        handleBackPress()
        // Without storage access the mode becomes NO_ACCESS, and in that mode onFilterChanged
        // counts an empty list.
        when {
            mainActivity.hasStorageAccess() -> refreshData()
            else -> {
               sharedViewModel.setMode(HomeState.NO_ACCESS)
            }
        }
        observeViewModel()
    }
    
    /**
     * Premium users get the ad views removed and hidden. Otherwise setupBanner runs, which reuses
     * an existing AdView rather than loading another.
     */
    override fun onPause(){
        super.onPause()
if(app.isPremium()){
            binding.adViewContainer.removeAllViews()
            binding.adViewContainer.visibility = View.GONE
        }else{
            setupBanner()
        }
    }
    
    private fun setupBanner() {
        if(app.isPremium()) {
            binding.adViewContainer.visibility = View.GONE
            return
        }
        // An AdView already in the container is only made visible again, so a second ad is never
        // stacked.
        if(binding.adViewContainer.childCount!=0){
            binding.adViewContainer.visibility = View.VISIBLE
            return
        }
        binding.adViewContainer.visibility = View.VISIBLE
        val  adRequest= AdRequest.Builder().build()
        val  adViewSize= buildAdSize()
        val  adView=  AdView(requireContext())
        binding.adViewContainer.addView(adView)
        adView.setAdSize(adViewSize)
        adView.setAdUnitId(requireContext().getString(StringIds.bannerAdUnitId))
        adView.loadAd(adRequest)
        adView.setOnPaidEventListener { adValue -> app.trackAdRevenue(adValue) }
    }
    
    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which truncates to 392 dp.
     */
    private fun buildAdSize(): AdSize {
        val displayMetrics = DisplayMetrics()
        val display: Display = requireActivity().windowManager.defaultDisplay
        display.getMetrics(displayMetrics)
        val density = displayMetrics.density
        var adWidthPixels = displayMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), adWidth)
    }
    
    private fun setupViewPager() {
        // With two pages, a limit of 1 keeps the off-screen page alive while the other is shown.
        binding.viewPager.offscreenPageLimit = 1
        // ViewPager2 hosts its pages in an internal RecyclerView
        (binding.viewPager.getChildAt(0) as RecyclerView).run {
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // Both pages are HomeFragment instances. The pair order ALL then RECENT must match
        // filterModes so each tab label lines up with its page.
        homeAdapter = HomePagerAdapter(this, listOf(FileGroup.ALL to HomeFragment(), FileGroup.RECENT to HomeFragment()))

        // The flag is stored before the callback, so onFirstHomeOpen runs only while the
        // preference is still unset.
        if(!app.prefManager.isHomeOpened()) {
            app.prefManager.setHomeOpened(true)
            mainActivity.onFirstHomeOpen()
        }
        binding.viewPager.adapter = homeAdapter
    }

    private fun setupTabs() {
        // The position passed to this lambda indexes filterModes, which gives each custom tab its
        // group.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            val customTab = HomeTabLayout(requireContext())
            tab.customView = customTab
            customTab.setData(filterModes[position])
        }.attach()

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The value returned by setTabSelected is forwarded as the view model's current
                // tab, and then the toolbar title follows.
                val selectedTab = (tab.customView as HomeTabLayout).setTabSelected(true)
                sharedViewModel.setTab(selectedTab)
                refreshTabState()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as HomeTabLayout).setTabSelected(false)
            }

            // Reselecting repeats the selection work, so the tab and the title are synced again.
            override fun onTabReselected(tab: TabLayout.Tab) {
                val selectedTab =
                    (tab.customView as HomeTabLayout).setTabSelected(true)
sharedViewModel.setTab(selectedTab)
                refreshTabState()
            }
        })

        // The listener is added after attach, so this explicit selection of tab 0 is what first
        // reaches it. Either the selected or the reselected path sets the initial tab and title.
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0))
    }
    
    private fun bindListeners(){
        searchEditText = mainActivity.getSearchEditText()?.apply {
            addTextChangedListener( searchWatcher)
        }

        // imageView1 turns grid mode on and tints itself with the accent; imageView2 does the
        // reverse for list mode.
        binding.imageView1.setOnClickListener {
           applyInactiveTint()
           sharedViewModel.setGridMode(true)
        }

        binding.imageView2.setOnClickListener {
            updateIconTints()
            sharedViewModel.setGridMode(false)
        }
    }
    
    private fun applyInactiveTint(){
        binding.imageView1.imageTintList= ColorStateList.valueOf(accentColor)
        binding.imageView2.imageTintList= ColorStateList.valueOf(defaultColor)
    }
    
    /**
     * Both colors are resolved on each read and need an attached context.
     */
    private val accentColor get()= ContextCompat.getColor(requireContext(), ColorIds.selectedIcon)
    
    private val defaultColor get() = ContextCompat.getColor(requireContext(), ColorIds.unselectedIcon)
    
    private fun updateIconTints(){
        binding.imageView1.imageTintList= ColorStateList.valueOf(defaultColor)
        binding.imageView2.imageTintList= ColorStateList.valueOf(accentColor)
    }
    
    /**
     * Each observer is bound to the view lifecycle, so updates stop once the view is destroyed.
     */
    private fun observeViewModel() {
        sharedViewModel.fileList.observe(viewLifecycleOwner) { onAllItemsChanged(it) }
        sharedViewModel.searchResults.observe(viewLifecycleOwner) { onSearchItemsChanged(it) }
        sharedViewModel.modeState.observe(viewLifecycleOwner) { onModeChanged(it) }
        sharedViewModel.gridMode.observe(viewLifecycleOwner) { onGridModeChanged(it) }
        sharedViewModel.tabState.observe(viewLifecycleOwner) { onFilterChanged(it) }
    }
    
    private fun onAllItemsChanged(files:List<PdfFile>) {
        // Ignored outside DEFAULT so that the full list never overwrites a search count.
        if (sharedViewModel.getMode() != HomeState.DEFAULT) return
        updateCountLabel(filterItems(files).size)
    }
    
    private fun onSearchItemsChanged(files: List<PdfFile>) {
        if(sharedViewModel.getMode() != HomeState.SEARCH) return
updateCountLabel(filterItems(files).size)
        // The empty state depends on the raw results, while the count above uses the tab-filtered
        // list.
        if (files.isEmpty()) showEmptyState() else hideEmptyState()
    }
    
    /**
     * Only DEFAULT hides the empty state; other modes leave it as it is.
     */
    private fun onModeChanged(mode: HomeState?) {
        when (mode) {
            HomeState.DEFAULT -> hideEmptyState()
            else -> {}
        }
    }
    
    private fun onGridModeChanged(gridMode: Boolean) {
        when {
            gridMode -> applyInactiveTint()
            else -> updateIconTints()
        }
    }
    
    private fun onFilterChanged(tab: FileGroup) {
        // A null value in the chosen LiveData ends the call without touching the label.
        val files = when (sharedViewModel.getMode()) {
            HomeState.DEFAULT -> sharedViewModel.fileList.value
            HomeState.SEARCH -> sharedViewModel.searchResults.value
            HomeState.NO_ACCESS -> emptyList()
        } ?: return

        updateCountLabel(filterItems(files).size)
    }
    
    
    
    
    fun setMode(mode: HomeState) {
        sharedViewModel.setMode(mode)
    }
    
    /**
     * Does nothing while storage access is missing.
     */
    override fun refresh() {
        if (mainActivity.hasStorageAccess()) refreshData()
    }

    private fun refreshData() {
        sharedViewModel.refresh()
    }
    
    private fun refreshTabState() {
        // Position 0 maps to the all-files title, and any other position maps to the recent-files
        // title.
        val titleRes = when (binding.tabLayout.selectedTabPosition) {
            0 -> StringIds.titleAllFiles
            else -> StringIds.titleRecentFiles
        }
        mainActivity.updateToolbarTitle(titleRes)
    }
    
    private fun updateCountLabel(size:Int) {
        // Shown first so that only zero hides it. For example, 1 uses the singular string, and 5
        // uses the plural string with 5 formatted in.
        binding.viewContainer.visibility = View.VISIBLE
        when (size) {
            0 -> {
                binding.viewContainer.visibility = View.INVISIBLE
            }
            1 -> {
                binding.titleText.text = getString(StringIds.fileCountSingle, size)
            }
            else -> {
                binding.titleText.text = getString(StringIds.fileCountPlural, size)
            }
        }
    }
    
    private fun showEmptyState() {
        binding.searchEmptyState.visibility = View.VISIBLE
    }
    
    override fun handleBackPress(){
        super.handleBackPress()
        // After the base handling, the toolbar title is re-derived from the selected tab.
        refreshTabState()
    }
    
    /**
     * Granting access switches to DEFAULT before reloading; denying it only sets NO_ACCESS.
     */
    fun setAccessGranted(state:Boolean){
        when (state) {
            true -> {
                sharedViewModel.setMode(HomeState.DEFAULT)
                refreshData()
            }
            else -> sharedViewModel.setMode(HomeState.NO_ACCESS)
        }
    }
    
    private fun hideEmptyState() {
        binding.searchEmptyState.visibility = View.GONE
    }
    
    /**
     * ALL passes the list through unchanged, while RECENT uses whatever the view model's
     * sortNonEmpty returns.
     */
    private fun filterItems(list: List<PdfFile>): List<PdfFile> = when (sharedViewModel.getTab()) {
        FileGroup.ALL -> list
        FileGroup.RECENT -> sharedViewModel.sortNonEmpty(list)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // The EditText belongs to the activity and outlives this view, and bindListeners adds the
        // watcher again on each view creation. Without this removal, watchers would pile up.
        searchEditText?.removeTextChangedListener(searchWatcher)
    }
    
    
    companion object {
        /**
         * Order must match the pager's page order so tab positions map to the right group.
         */
        private val filterModes = listOf(FileGroup.ALL, FileGroup.RECENT)
    }
}
