/*
 * Room entity of the pdf_files table, keyed by the MediaStore id, with title, details and file
 * derived on each access. mergeWith builds a new instance that takes the device fields from this
 * one and the reading state from the stored one.
 */
package com.evsavik.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.File
import java.io.Serializable
import java.util.Locale

/**
 * A PDF of the device: its MediaStore record (path, name, date added in ms, size in bytes, id)
 * and what the app keeps of it (page read, last access time, page count; 0 means not yet known).
 */
@Entity(tableName = "pdf_files")
class PdfFile(
    val path: String,
    val name: String,
    val date: Long,
    val size: Long,
    @PrimaryKey val id: Long,
    var page: Int = 0,
    var lastAccessed: Long = 0L,
    var pageCount: Int = 0,
) : Serializable {
    /** The name without its extension: "Report.pdf" gives "Report". */
    val title: String get() = name.substringBeforeLast('.')

    /** The size for people: 2,500,000 bytes give "2.4 MB". */
    val details: String
        get() = when {
            // Below 1024 bytes the count is shown as is; above that, one decimal is used, so 1536
            // gives "1.5 KB". Locale.US keeps the decimal point a dot.
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", size / 1024.0)
            else -> String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0))
        }

    /**
     * A new File on each access; whether it exists is not checked.
     */
    val file: File get() = File(path)

    /** This device record with what the app kept of the stored one. */
    fun mergeWith(stored: PdfFile) =
        PdfFile(path, name, date, size, id, stored.page, stored.lastAccessed, stored.pageCount)
}
