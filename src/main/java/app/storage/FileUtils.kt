/*
 * Small Kotlin helpers over Context, ContentResolver, Uri and streams: dp to pixels, colour
 * lookup, and name and size queries that fall back when the provider gives nothing. They also skip
 * a stream by an exact count and strip accents. Java callers reach them as static methods of
 * FileUtilsKt.
 */
@file:JvmName("FileUtilsKt")

package app.storage

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.content.ContextCompat
import java.io.EOFException
import java.io.File
import java.io.InputStream
import java.text.Normalizer
import kotlin.math.roundToInt

/** Utilities for file related operations. */

fun Context.dpToPx(dpValue: Float): Int {
    // The result is rounded to the nearest pixel: 10dp at density 2.625 is 26.25, giving 26.
    return (dpValue * resources.displayMetrics.density).roundToInt()
}

/**
 * ContextCompat resolves the colour on every API level. Where Context has a member with this
 * signature, Kotlin calls the member instead of this extension.
 */
fun Context.getColor(i: Int): Int = ContextCompat.getColor(this, i)

/**
 * Asks for "_display_name", the column OpenableColumns.DISPLAY_NAME names; the result is never
 * null.
 */
fun queryDisplayName(cr: ContentResolver, uri: Uri): String {
    var str: String? = null

    try {
        // A thrown query, a null cursor or an empty cursor all end in the path-segment fallback.
        cr.query(uri, arrayOf("_display_name"), null, null, null)?.use { query ->
            str = if (query.moveToFirst()) query.getString(0) else null
        }
    } catch (e: Exception) {
        // A failed query falls back to the last path segment below.
    }

    // A null or empty name falls back to the last path segment, and to "" if that is null too.
    if (str.isNullOrEmpty()) {
        str = uri.lastPathSegment
    }
    return str ?: ""
}

/**
 * Null means the size is unknown, while 0 is a real answer for an empty file. "_size" is the
 * column OpenableColumns.SIZE names.
 */
fun querySize(cr: ContentResolver, uri: Uri): Long? {
    var l: Long? = null
    val scheme = uri.scheme

    // A null or "file" scheme is read from the filesystem path. Any other scheme asks the
    // provider.
    if (scheme != null && scheme != "file") {
        try {
            cr.query(uri, arrayOf("_size"), null, null, null)?.use { query ->
                // A cursor with no rows, or a NULL size, leaves the size null, meaning unknown.
                l = if (query.moveToFirst() && !query.isNull(0)) query.getLong(0) else null
            }
        } catch (e: Exception) {
            // A failed query leaves the size unknown.
        }
    } else {
        // A Uri without a path gives File(""), which does not exist, so the size stays null.
        val file = File(uri.pathOf())
        // A missing file yields null.
        if (file.exists()) {
            l = file.length()
        }
    }

    return l
}

/**
 * IOException("") gives "IOException", while a message such as "disk full" comes back as it is.
 */
fun Throwable.messageOrClassName(): String {
    // getSimpleName is empty for anonymous classes, so the result can still be empty.
    val message = message
    return if (message.isNullOrEmpty()) javaClass.simpleName else message
}

// A Uri without a path maps to "".
fun Uri.pathOf(): String = path ?: ""

fun InputStream.skipFully(n: Long) {
    var remaining = n

    // skip may move fewer bytes than asked, hence the loop. When it moves none, one byte is read
    // to tell a slow stream from the end; n of 0 or less returns at once.
    while (remaining > 0) {
        // Example: to skip 10, a skip that moves 4 leaves 6; a later skip of 0 reads one byte,
        // leaving 5.
        val skip = skip(remaining)
        if (skip > 0) {
            remaining -= skip
        } else if (read() >= 0) {
            remaining--
        } else {
            throw EOFException()
        }
    }
}

/**
 * Built once and shared by every stripAccents call. The block matches U+0300 to U+036F, so
 * combining marks outside it stay.
 */
private val diacriticsPattern = Regex("\\p{InCombiningDiacriticalMarks}+")

fun CharSequence.stripAccents(): String {
    // NFD splits accented letters into a base letter plus combining marks, which the pattern
    // removes: "café" becomes "cafe". Letters with no decomposition, such as "ø", are kept.
    val normalize = Normalizer.normalize(this, Normalizer.Form.NFD)
    return diacriticsPattern.replace(normalize, "")
}
