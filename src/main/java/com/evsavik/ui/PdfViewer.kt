/*
 * Shows a PDF as a vertical list of page bitmaps, one row per page, and remembers the reading
 * position. onCreate takes the document either from a PdfFile extra or from a content URI, wraps
 * it in a PdfSource and hands it to openFile, which opens a PdfRender (asking for a password
 * through a dialog when needed) and passes it to setupPages. PageAdapter renders each row's page
 * on one background thread, scaled to the screen width, while the scroll listener feeds the
 * current page into the page indicator. currentPage is written to storage on pause and returned to
 * the caller on finish; the renderer and its thread are released only in onDestroy.
 */
package com.evsavik.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.evsavik.App
import com.evsavik.R
import com.evsavik.data.model.PdfFile
import app.binding.FrameItemBinding
import app.binding.PdfPageBinding
import dialogs.PasswordDialog
import pdf.PasswordException
import pdf.PdfRender
import pdf.PdfSource
import pdf.openPdfRender
import app.storage.ContentUriSource
import app.storage.FastScroller
import app.storage.FileSource
import app.storage.queryDisplayName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("SdCardPath")
class PdfViewer : BaseActivity() {
    companion object {
        /**
         * Packs the file under the "file" key, the same key onCreate reads the PdfFile back from.
         */
        fun createArguments(file: PdfFile): Bundle {
            return bundleOf("file" to file)
        }

        // Reports the first visible page, or the last visible one once past the middle of the document.
        private fun addPageScrollListener(view: RecyclerView, onPageSelected: (Int) -> Unit) {
            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = view.layoutManager as LinearLayoutManager
                    var firstVisiblePosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    // A page taller than the viewport is never fully visible, so the call returns
                    // -1 and the partly visible first row is used instead.
                    if (firstVisiblePosition == -1) {
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    }

                    val itemCount =
                        requireNotNull(view.adapter).itemCount

                    // From the middle of the document on, the last visible row is reported
                    // instead, so the final pages, which may never reach the top, can still be
                    // selected. With 10 pages a first row of 5 or more switches to the last row,
                    // while 4 is kept.
                    if (firstVisiblePosition >= itemCount / 2) {
                        firstVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (firstVisiblePosition == -1) {
                            firstVisiblePosition = layoutManager.findLastVisibleItemPosition()
                        }
                    }

                    onPageSelected(firstVisiblePosition)
                }
            })
        }
    }

    /**
     * Set only for a PdfFile from the extra; it stays null for a content URI, so then no progress
     * is saved and no result is returned.
     */
    private var currentFile: PdfFile? = null
    /**
     * Zero-based index of the page shown; it starts at the saved file.page and is updated by the
     * scroll listener.
     */
    private var currentPage = 0
    /**
     * Read by PageAdapter.getItemCount, so the list has no rows until setupPages sets it from the
     * renderer.
     */
    private var pageCount = 0

    private lateinit var binding: PdfPageBinding
    private val dateFormat = SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())
    private var pdfRender: PdfRender? = null

    private var pageAdapter: PageAdapter? = null

    private var passwordDialog: PasswordDialog? = null

    private var controlsHidden = false

    /**
     * A single thread, so page renders run one at a time against the shared PdfRender; closed in
     * onDestroy.
     */
    private val renderDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Shows the rate dialog once, on a successful open, and records that it was shown and when, so
     * later opens skip it.
     */
    private fun markFileOpened() {
        if (!settings.isRated() && !settings.isRateDialogShown()) {
            showRateDialog()
            settings.setRateDialogShown(true)
            settings.setRateDialogTime(Calendar.getInstance().timeInMillis)
        }
    }


    inner class PageAdapter(private val pdfRender: PdfRender) :
        RecyclerView.Adapter<PageAdapter.PageViewHolder>() {
        inner class PageViewHolder(val binding: FrameItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            /**
             * The render for the page this holder currently shows; replaced on each bind and
             * cancelled on recycle.
             */
            private var loadJob: Job? = null

            /**
             * Scales the page so its width equals the screen width in pixels: a 612 by 792 page on
             * a 1080 px screen gives a scale of 612/1080 ≈ 0.567 and a size of 1080 by 1398. Any
             * throwable, including a failed bitmap allocation, is logged and turns into null,
             * which bindPage shows as the error message.
             */
            private fun renderBitmap(position: Int): Bitmap? {
                try {
                    val page = pdfRender.page(position)
                    val screenWidth = resources.displayMetrics.widthPixels
                    val screenByBitmapScale =
                        page.size.width.toDouble() / screenWidth.toDouble()
                    // Stored on the adapter, so the last rendered size serves bindPage as the
                    // placeholder height for other rows.
                    pageSize = Size(
                        (page.size.width.toDouble() / screenByBitmapScale).roundToInt(),
                        (page.size.height.toDouble() / screenByBitmapScale).roundToInt(),
                    )

                    val fitSize = page.fitSize(pageSize!!)
                    val targetBitmap =
                        Bitmap.createBitmap(fitSize.width, fitSize.height, Bitmap.Config.ARGB_8888)

                    page.render(targetBitmap)
                    return targetBitmap
                } catch (e: Throwable) {
                    App.logError("failed to render page: $position, $e")
                    return null
                }
            }

            fun bindPage(position: Int) {
                // Resets the row before loading, since a reused holder may still show a previous
                // page or its error.
                binding.image.visibility = View.INVISIBLE
                binding.errorMessage.visibility = View.GONE
                binding.progress.visibility = View.GONE
                // Before any page has rendered there is no size yet, and the row keeps its current
                // height.
                if (pageSize != null) {
                    binding.image.updateLayoutParams<ViewGroup.LayoutParams> {
                        height = pageSize!!.height
                    }
                }

                // A holder rebound to a new position must not receive the old page's bitmap.
                loadJob?.cancel()
                loadJob = lifecycleScope.launch {
                    // Fades the progress indicator in only when rendering takes a while.
                    val progressJob = launch {
                        delay(200)
                        binding.progress.visibility = View.VISIBLE
                        binding.progress.alpha = 0f
                        // Raises alpha in ten steps 100 ms apart, so the indicator is fully opaque
                        // about 1.2 s after the bind.
                        for (i in 1..10) {
                            delay(100)
                            binding.progress.alpha = i / 10f
                        }
                    }

                    // withContext throws if loadJob was cancelled meanwhile, so a recycled or
                    // rebound holder skips the steps below.
                    val bitmap = withContext(renderDispatcher) {
                        renderBitmap(position)
                    }

                    // Stops the fade whether or not it had started yet.
                    progressJob.cancel()
                    binding.progress.visibility = View.GONE

                    if (bitmap != null) {
                        binding.errorMessage.visibility = View.GONE
                        binding.image.visibility = View.VISIBLE
                        // Drops the placeholder height so the row takes the bitmap's own height.
                        binding.image.updateLayoutParams<ViewGroup.LayoutParams> {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        binding.image.setImageBitmap(bitmap)
                    } else {
                        binding.image.visibility = View.GONE
                        binding.errorMessage.visibility = View.VISIBLE
                    }
                }
            }

            fun cancelLoad() {
                loadJob?.cancel()
            }
        }

        /**
         * Null until the first page renders; after that it holds the screen-width size of the most
         * recently rendered page.
         */
        private var pageSize: Size? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PageViewHolder {
            val itemBinding = FrameItemBinding.inflate(layoutInflater, parent, false)
            return PageViewHolder(itemBinding)
        }

        /**
         * Stops the render of a row that left the screen, so its bitmap is not set on a reused
         * holder.
         */
        override fun onViewRecycled(holder: PageViewHolder) {
            holder.cancelLoad()
        }

        override fun getItemCount(): Int {
            return pageCount
        }

        override fun onBindViewHolder(
            holder: PageViewHolder,
            position: Int
        ) {
            holder.bindPage(position)
        }
    }

    /**
     * The adaptive banner takes its width in dp: 1080 px at density 2.625 gives 411.
     */
    private fun getBannerAdSize(): AdSize {
        val mDisplay = windowManager.getDefaultDisplay()
        val outMetrics = DisplayMetrics()
        mDisplay.getMetrics(outMetrics)
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this, (outMetrics.widthPixels / outMetrics.density).toInt()
        )
    }

    private fun bindBannerAd() {
        // The container is hidden while app.isAdShowing is true, and for premium users.
        if (!app.isAdShowing && !app.isPremium()) {
            binding.adViewContainer.visibility = View.VISIBLE
            val adRequest: AdRequest = AdRequest.Builder().build()

            val adView = AdView(this)
            adView.setAdSize(this.getBannerAdSize())
            adView.setAdUnitId(this.getString(R.string.banner_viewer))
            adView.loadAd(adRequest)
            adView.setOnPaidEventListener { adValue ->
                app.trackAdRevenue(adValue)
            }

            // A new AdView is added on every call; onCreate calls this once.
            binding.adViewContainer.addView(adView)
        } else {
            binding.adViewContainer.visibility = View.GONE
        }
    }

    private fun hidePageControls() {
        binding.pageControl.visibility = View.INVISIBLE
    }

    /**
     * Kept as one instance so showPageIndicator can remove the pending hide before posting a new
     * one.
     */
    private val hidePageRunnable = Runnable { hidePageControls() }

    private fun setupPages(render: PdfRender) {
        pageAdapter = PageAdapter(render)
        binding.list.adapter = pageAdapter
        val layoutManager =
            object : LinearLayoutManager(this), FastScroller.ScrollHelper {
                // Scroll distance is scaled down by the current zoom level.
                override fun scrollVerticallyBy(
                    dy: Int,
                    recycler: RecyclerView.Recycler,
                    state: RecyclerView.State
                ): Int {
                    // At an adjustedScaleFactor of 2, a drag of 100 px scrolls the list by 50 px.
                    return super.scrollVerticallyBy(
                        (dy / binding.list.adjustedScaleFactor).toInt(),
                        recycler,
                        state
                    )
                }

                override fun canScrollVertically(): Boolean {
                    // Vertical scrolling stops whenever the list reports scrolling disabled.
                    return binding.list.isScrollEnabled() && super.canScrollVertically()
                }

                // These two let FastScroller read the visible range through its ScrollHelper
                // interface.
                override fun getFirstVisiblePosition() = findFirstVisibleItemPosition()

                override fun getLastVisiblePosition() = findLastVisibleItemPosition()
            }
        binding.list.layoutManager = layoutManager
        addPageScrollListener(
            binding.list,
        ) { position -> onPageSelected(position) }
        FastScroller(
            binding.list,
            layoutManager,
            getColor(R.color.fast_scroll_thumb),
            getColor(R.color.fast_scroll_track)
        )
        // pageCount is set after the adapter is attached, so notifyDataSetChanged is what makes
        // the rows appear.
        pageCount = render.pageCount()
        // An empty document leaves the list blank and shows no page indicator.
        if (pageCount != 0) {
            pageAdapter!!.notifyDataSetChanged()
            // Restores the saved page: currentPage comes from file.page, or stays 0 for a URI.
            binding.list.scrollToPosition(currentPage)
            showPageIndicator("${currentPage + 1} ${getString(R.string.page_of)} $pageCount")
        }
    }

    private fun onPageSelected(position: Int) {
        currentPage = position
        // Positions are zero-based, and the indicator counts from 1.
        showPageIndicator("${position + 1} ${getString(R.string.page_of)} $pageCount")
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Closes the source that was kept open for the dialog, then leaves the viewer.
     */
    private fun onPasswordCancel(source: PdfSource) {
        source.close()
        finish()
    }

    private fun onPasswordSubmit(source: PdfSource, password: String) {
        openFile(source, password)
    }

    /**
     * Shows the list first, and a failure switches back to the error view. An already open
     * renderer is reused; otherwise a new one is opened and kept in pdfRender. After a password
     * failure pdfRender is still null, so a retry from the dialog opens the source again with the
     * new password.
     */
    private fun openFile(source: PdfSource, password: String = "") {
        try {
            showContent()

            val reader =
                pdfRender
                    ?: openPdfRender(application, source, password).also {
                        pdfRender = it
                    }
            setupPages(reader)
            markFileOpened()
        } catch (ex: PasswordException) {
            val message =
                if (password.isEmpty()) {
                    getString(R.string.password_required)
                } else {
                    ex.message ?: getString(R.string.invalid_password)
                }
            showMessage(message)
            showPasswordDialog(source)
        } catch (ex: Exception) {
            App.logError("failed to open file: $ex")
            // Any other failure shows the error view and closes the source, with no retry.
            showOpenError()
            source.close()
        }
    }

    private fun setTitleText(title: String) {
        binding.actionText.text = title
    }

    private fun bindFileInfo(file: PdfFile) {
        binding.titleText.text = file.title
        binding.subtitleText.text = dateFormat.format(file.date)
        binding.infoText.text = file.details
        binding.list.visibility = View.INVISIBLE
        binding.errorMessage.visibility = View.GONE
        binding.loadingView.visibility = View.VISIBLE
    }

    /**
     * Does nothing when currentFile is null, so a URI-opened document leaves the result unset.
     */
    private fun returnResult() {
        val file = currentFile ?: return
        val intent = Intent()
            .putExtra("file_id", file.id)
            .putExtra("page", currentPage)

        setResult(RESULT_OK, intent)
    }

    private fun showPasswordDialog(source: PdfSource) {
        // Kept in a field so onConfigurationChanged can dismiss it.
        passwordDialog = PasswordDialog(
            onCancel = { onPasswordCancel(source) },
            onSubmit = { password -> onPasswordSubmit(source, password) },
        )

        passwordDialog!!.show(supportFragmentManager, null)
    }

    private fun showOpenError() {
        binding.list.visibility = View.INVISIBLE
        binding.loadingView.visibility = View.GONE
        binding.errorMessage.visibility = View.VISIBLE
    }

    /**
     * Each call restarts the 2.5 s timer, so the indicator hides 2.5 s after the last page change.
     */
    private fun showPageIndicator(text: String) {
        binding.pageText.text = text
        binding.pageControl.visibility = View.VISIBLE
        binding.pageControl.removeCallbacks(hidePageRunnable)
        binding.pageControl.postDelayed(hidePageRunnable, 2500)
    }

    private fun showContent() {
        binding.errorMessage.visibility = View.GONE
        binding.loadingView.visibility = View.GONE
        binding.list.visibility = View.VISIBLE
    }

    /**
     * Each single tap flips the toolbar and the system bars together between shown and hidden.
     */
    private fun toggleFullscreen() {
        controlsHidden = !controlsHidden

        binding.toolbar.visibility = if (!controlsHidden) View.VISIBLE else View.GONE

        val action: (Int) -> Unit

        val controller =
            WindowInsetsControllerCompat(window, binding.root)

        action =
            if (!controlsHidden) {
                controller::show
            } else {
                controller::hide
            }

        action(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * Runs off the main thread: it updates the file object's page and then the stored progress.
     * Failures are only logged.
     */
    private fun savePageProgress(page: Int) {
        val file = currentFile ?: return
        lifecycleScope.launch(Dispatchers.Default) {
            try {
                file.page = page
                app.filesDao.updateProgress(file.id, file.page)
            } catch (ex: Exception) {
                App.logError("failed to update file: $ex")
            }
        }
    }

    /**
     * The result has to be set before super.finish for the caller to receive it.
     */
    override fun finish() {
        returnResult()
        super.finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebinds every row, so pages render again at the new screen width that renderBitmap
        // reads.
        pageAdapter?.notifyDataSetChanged()
        // The dialog is dismissed only when it is attached.
        passwordDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PdfPageBinding.inflate(layoutInflater)

        bindBannerAd()

        binding.backButton.setOnClickListener(this::onBackClick)

        val gestureDetector =
            GestureDetector(
                this,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        toggleFullscreen()
                        return super.onSingleTapConfirmed(e)
                    }
                },
            )

        // The detector sees every touch on the list before the rows do, and the event is
        // intercepted only when the detector reports it handled.
        binding.list.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                me: MotionEvent
            ): Boolean {
                return gestureDetector.onTouchEvent(me)
            }
        })

        setContentView(binding.root)

        // There are two entry points, a PdfFile extra or a data URI; with neither, the error view
        // is shown.
        if (intent.hasExtra("file")) {
            val file =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.extras?.getSerializable(
                        "file",
                        PdfFile::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent.extras?.getSerializable("file") as PdfFile
                }
            if (file != null) {
                currentFile = file
                currentPage = file.page
                setTitleText(file.title)
                bindFileInfo(file)
                // A missing file throws here already: it gets the error state like a broken one.
                val source = try { FileSource(file.file) } catch (ex: Exception) { null }
                if (source != null) openFile(source) else showOpenError()
                return
            }
        } else {
            val uri = intent.data
            if (uri != null) {
                val title = queryDisplayName(contentResolver, uri)
                setTitleText(title)
                // currentFile stays null on this path.
                val source = try { ContentUriSource(contentResolver, uri) } catch (ex: Exception) { null }
                if (source != null) openFile(source) else showOpenError()
                return
            }
        }

        showOpenError()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pages bound after a pause and resume still need it, so it lives until here.
        pdfRender?.close()
        pdfRender = null
        // Shuts down the render thread once no page can be bound any more.
        renderDispatcher.close()
    }

    override fun onPause() {
        super.onPause()
        savePageProgress(currentPage)
    }
}
