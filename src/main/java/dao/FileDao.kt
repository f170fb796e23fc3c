/*
 * Room DAO for the stored PDF records in pdf_files: it lists them, inserts or replaces them in
 * bulk, deletes them by id, and updates the reading page, last-access time and page count of one
 * row.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evsavik.data.model.PdfFile

/** The stored PDFs. Blocking calls: run them off the main thread. */
@Dao
interface FileDao {
    @Query("SELECT * FROM pdf_files")
    fun getAll(): List<PdfFile>

    /**
     * An empty id list deletes nothing.
     */
    @Query("DELETE FROM pdf_files WHERE id IN (:ids)")
    fun delete(ids: List<Long>)

    /**
     * A file whose primary key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(files: List<PdfFile>)

    /**
     * An id with no row changes nothing; the same holds for the other updates.
     */
    @Query("UPDATE pdf_files SET page = :page WHERE id = :id")
    fun updateProgress(id: Long, page: Int)

    @Query("UPDATE pdf_files SET lastAccessed = :time WHERE id = :id")
    fun updateAccess(id: Long, time: Long)

    @Query("UPDATE pdf_files SET pageCount = :count WHERE id = :id")
    fun updatePageCount(id: Long, count: Int)
}
