/*
 * Room database over one table, pdf_files from PdfFile, at version 1 without an exported schema.
 */
package com.evsavik.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.evsavik.data.model.PdfFile
import dao.FileDao

@Database(entities = [PdfFile::class], version = 1, exportSchema = false)
abstract class FilesDB : RoomDatabase() {
    abstract fun getFileDao(): FileDao
}
