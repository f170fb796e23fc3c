/*
 * Shows a list of PdfFile items in a RecyclerView, leaving the concrete view holders and their
 * views to subclasses. Binding highlights the current search query in the file name, shows the
 * page count and loads a rounded thumbnail through Glide. When the page count is still 0, it is
 * read from the document on the IO dispatcher in the fragment's lifecycle scope and saved through
 * filesDao. Recycling a view cancels that read. setFiles swaps in a whole new list and redraws
 * every row.
 */
package ui.home.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.evsavik.data.model.PdfFile
import app.res.ColorIds
import app.res.DrawableIds
import app.storage.dpToPx
import app.storage.stripAccents
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evsavik.App
import com.evsavik.ui.home.HomeFragment
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class FileAdapter(
  protected val fragment: HomeFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  val app: App get() = fragment.app
  private var fileList: List<PdfFile> = emptyList()
  val files: List<PdfFile> get() = fileList
  /**
   * Uses the device's default locale for month names; available to subclasses for their own rows.
   */
  protected val dateFormat = SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())

  inner abstract class FileViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    private var job: Job? = null
    protected abstract val fileNameView: TextView
    protected abstract val pageView: TextView
    protected abstract val thumbnailView: ImageView

    @SuppressLint("SetTextI18n")
    private fun showPageNumber(page: Int) {
      pageView.visibility = View.VISIBLE
      pageView.text = "$page"
    }

    open fun bind(file: PdfFile) {
      var name: CharSequence = file.name
      val query = fragment.vmHome.getSearchText()
      if (query.isNotEmpty()) {
        val spanText = Spannable.Factory.getInstance().newSpannable(
          name)
        val bgColor = app.getColor(ColorIds.searchHighlight)
        // The match ignores case and accents, like the search, and highlights only the first
        // occurrence. No span is added when the query is not found in the name.
        val start = name.toString().stripAccents().indexOf(query.stripAccents(), 0, true)
        // Indexes found in the stripped, case-insensitive text are applied to the original name.
        // Example: name "Report.pdf", query "port" gives start 2 and end 6.
        val end = start + query.length
        if (start != -1) {
          spanText.setSpan(BackgroundColorSpan(bgColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          name = spanText
        }
      }
      fileNameView.text = name
      // Reset on each bind so a recycled row opens the file it now shows.
      itemView.setOnClickListener { fragment.onFileClicked(file) }

      if (file.pageCount == 0) {
        pageView.visibility = View.GONE
        // Cancels a read still running for the file this holder showed before, so a late result
        // can't land on the new row.
        job?.cancel()
        // Page count is not known yet: read it from the document and store it.
        job = fragment.lifecycleScope.launch {
          try {
            val page = withContext(Dispatchers.IO) {
              val page = openPdfFile(app, file.file).use { it.pageCount() }
              app.filesDao.updatePageCount(file.id, page)
              page
            }
            // Stored on the model so later binds of this file skip the read.
            file.pageCount = page
            // Any failure leaves the page view hidden.
            if (isActive) {
              showPageNumber(page)
            }
          } catch (e: Exception) {
          }
        }
      } else {
        showPageNumber(file.pageCount)
      }
      // The File goes to PdfThumbnailDecoder (registered by App); the fallback shows when the
      // first page can't be drawn.
      Glide.with(app).load(file.file)
        .placeholder(DrawableIds.placeholder)
        .apply(
          RequestOptions()
            .transform(RoundedCorners(app.dpToPx(8f)))
            .error(DrawableIds.thumbnailFallback)
        ).into(thumbnailView)
    }

    fun cancelPageJob() {
      job?.cancel()
    }
  }

  /**
   * Subclasses can override this to add their own binding around the common one.
   */
  open fun bindItem(holder: FileViewHolder, position: Int) = holder.bind(files[position])

  open fun unbindItem(holder: FileViewHolder) {
    holder.cancelPageJob()
  }

  @SuppressLint("NotifyDataSetChanged")
  fun setFiles(files: List<PdfFile>) {
    this.fileList = files
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = files.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast requires subclasses to create only FileViewHolder instances.
    bindItem(holder as FileViewHolder, position)
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    unbindItem(holder as FileViewHolder)
  }
}
