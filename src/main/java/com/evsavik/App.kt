/*
 * Holds the process-wide state that the screens share: the Room database and its DAO, the
 * Preferences built on SharedPreferences, the billing manager, the analytics instance and a
 * premium flag. All of these are built in onCreate before any activity runs. The class also owns
 * one cached app-open ad. loadAppOpenAd fills that cache, and showAppOpenAd either uses the cached
 * ad or loads one and shows it at once; both paths then start another load so the next show can be
 * instant. Every loaded ad reports its paid events to analytics, and queryPdfFiles lists PDFs from
 * MediaStore on the IO dispatcher.
 */
package com.evsavik

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.provider.MediaStore
import android.widget.Toast
import androidx.room.Room
import app.billing.BillingManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.evsavik.data.db.FilesDB
import dao.FileDao
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.evsavik.data.model.PdfFile
import app.prefs.Preferences
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.load.model.UnitModelLoader
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableDecoder
import com.bumptech.glide.Glide
import ui.home.adapter.PdfThumbnailDecoder

class App : Application() {
    /**
     * Readable from anywhere but assigned only in onCreate; as a lateinit, reading it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var filesDao: FileDao
        private set
    private lateinit var purchaseManager: BillingManager
    /**
     * The one preloaded ad, or null when none is ready; it is cleared as soon as it is shown so
     * the same ad is never shown twice.
     */
    private var appOpenAd: AppOpenAd? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var localDb: FilesDB
    lateinit var prefManager: Preferences
        private set
    /**
     * Premium flag. It is seeded from prefManager in onCreate, and the setters below change only
     * this in-memory value.
     */
    private var appOpenEnabled = false
    /**
     * A plain flag that other code sets through setAdShowing; SplashActivity sets it from the
     * consent status.
     */
    private var adShowing = false

    val isAdShowing: Boolean
        get() {
            return adShowing
        }

    fun setAdShowing(showing: Boolean) {
        adShowing = showing
    }

    fun getPurchaseManager(): BillingManager {
        return purchaseManager
    }

    fun trackAdRevenue(adValue: AdValue) {
        // Converts micros to currency units, e.g. 1,500,000 micros becomes 1.5; as a Float it can
        // lose precision on very large values.
        val revenue = (adValue.valueMicros / 1000000f)

        val params = ParametersBuilder()
        params.param("revenue", revenue.toString())

        firebaseAnalytics.logEvent("paid_ad_impression", params.bundle)
    }

    fun setAppOpenEnabled(enabled: Boolean) {
        appOpenEnabled = enabled
    }

    /** Premium: no ads. Set from the purchases (PurchaseValidator). */
    fun isAppOpenEnabled(): Boolean {
        return appOpenEnabled
    }

    /**
     * Reads the same flag as isAppOpenEnabled, so the two always agree.
     */
    fun isPremium(): Boolean = appOpenEnabled

    fun setAdsEnabled(enabled: Boolean) {
        // Stores the inverse of the argument: setAdsEnabled(true) makes isPremium() return false.
        appOpenEnabled = !enabled
    }

    fun loadAppOpenAd(callback: AppOpenAd.AppOpenAdLoadCallback? = null) {
        val adRequest = AdRequest.Builder().build()
        AppOpenAd.load(
            applicationContext,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // The revenue listener is attached before caching, so impressions of the ad
                    // are tracked however it is later shown.
                    ad.setOnPaidEventListener { adValue ->
                        trackAdRevenue(adValue)
                    }
                    appOpenAd = ad
                    // The optional callback is told only after the ad is cached, so a caller that
                    // then calls showAppOpenAd finds it ready.
                    callback?.onAdLoaded(ad)
                }

                override fun onAdFailedToLoad(err: LoadAdError) {
                    logError("Ad load Failed: " + err.message)
                    callback?.onAdFailedToLoad(err)
                }
            })
    }

    fun showAppOpenAd(activity: Activity) {
        if (appOpenAd != null) {
            // The reference is cleared right after show, so the next showAppOpenAd cannot reuse
            // this ad and must wait for the preload or load again.
            appOpenAd?.show(activity)
            appOpenAd = null
            loadAppOpenAd() // Preload the next ad
        } else {
            loadAndShowAppOpenAd(activity)
        }
    }

    /**
     * Used when nothing is cached: the ad is shown as soon as it loads rather than cached, and a
     * failed load shows nothing.
     */
    private fun loadAndShowAppOpenAd(activity: Activity) {
        val adRequest = AdRequest.Builder().build()
        AppOpenAd.load(
            applicationContext,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    ad.setOnPaidEventListener { adValue ->
                        trackAdRevenue(adValue)
                    }
                    // Clears the cache even though this ad was never stored, so only the preload
                    // started below can fill it.
                    appOpenAd = null
                    ad.show(activity)
                    loadAppOpenAd() // Preload the next ad
                }

                override fun onAdFailedToLoad(err: LoadAdError) {
                    logError("Ad load Failed: " + err.message)
                }
            })
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate() {
        super.onCreate()
        val sharedPref: SharedPreferences =
            getSharedPreferences("settings", MODE_PRIVATE)
        // Preferences must exist before appOpenEnabled is read from them a few lines below.
        prefManager = Preferences(sharedPref)
        // The Room builder here does not allow main-thread queries, so DAO calls have to run off
        // the main thread.
        localDb = Room.databaseBuilder(this, FilesDB::class.java, "pdf_files_database.db")
            .build()
        filesDao = localDb.getFileDao()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        appOpenEnabled = prefManager.appOpenEnabled
        // Built after the premium flag has been restored from preferences.
        purchaseManager = BillingManager(this)
        // The home rows' thumbnails: the first page of each PDF.
        Glide.get(this).registry
            .prepend(File::class.java, File::class.java, UnitModelLoader.Factory.getInstance<File>())
            .prepend(File::class.java, BitmapDrawable::class.java, BitmapDrawableDecoder(resources, PdfThumbnailDecoder(this)))
    }

    suspend fun queryPdfFiles(): Collection<PdfFile> {

        // The query and the File.exists checks below do disk I/O, so the whole body runs on the IO
        // dispatcher; if query returns null, the list comes back empty.
        return withContext(Dispatchers.IO) {
            val pdfFiles = mutableListOf<PdfFile>()
            val projection = arrayOf(
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns._ID,
            )

            // Filter for PDF files only
            val selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?"
            val selectionArgs = arrayOf("application/pdf")

            val contentUri = MediaStore.Files.getContentUri("external")

            contentResolver.query(
                contentUri,
                projection,
                selection,
                selectionArgs,
                null // Let MediaStore decide the order
            )?.use { cursor ->
                // Column indexes follow the projection order
                val pathColumn = 3
                val displayNameColumn = 0
                val titleColumn = 1
                val dateAddedColumn = 2
                val idColumn = 4



                while (cursor.moveToNext()) {
                    val path = cursor.getString(pathColumn)
                    val file = File(path)
                    // MediaStore can keep rows for deleted files, so a row is kept only when its
                    // path exists on disk, and its size comes from the file itself.
                    if (file.exists()) {
                        val size = file.length()

                        val name =
                            cursor.getString(displayNameColumn) ?: cursor.getString(titleColumn)
                        // DATE_ADDED is in seconds, so it is turned into milliseconds, e.g.
                        // 1,700,000,000 becomes 1,700,000,000,000.
                        val dateAdded = cursor.getLong(dateAddedColumn) * 1000L
                        val id = cursor.getString(idColumn) ?: "Unknown Name"


                        pdfFiles.add(PdfFile(path, name, dateAdded, size, id = id.toLong()))

                    }
                }
            }

            pdfFiles
        }
    }

    companion object {
        // Logging is a no-op.
        @JvmStatic
        fun logDebug(s: String) {

        }

        @JvmStatic
        fun logError(s: String) {
        }

    }
}
