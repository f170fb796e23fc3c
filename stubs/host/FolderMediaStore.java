/*
 * Stand-in for the device's MediaStore (the host, Robolectric, has no media scanner): a content
 * provider for the "media" authority that lists the PDFs of the folder named by the system
 * property "mediastore.folder", with their name, title, date added (s), path, id and size, and
 * opens them by id. The host registers it; every row is a PDF, so the selection is not applied.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderMediaStore extends ContentProvider {
    public static final String FOLDER_PROPERTY = "mediastore.folder";

    private static List<File> pdfs() {
        File[] files = new File(System.getProperty(FOLDER_PROPERTY, "")).listFiles(
                (dir, name) -> name.toLowerCase().endsWith(".pdf"));
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        // Rows always come in path order and the sortOrder argument is never applied, unlike
        // MediaStore, which sorts by it.
        list.sort(null);
        return list;
    }

    private static long idOf(File file) {
        // Ids here come from a hash of the absolute path, masked to a non-negative value, not from
        // MediaStore's database row ids. If two paths give the same id, filesOf returns both files
        // and openFile throws FileNotFoundException.
        return file.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    /** The content URI of a PDF of the folder, as a VIEW intent would carry it. */
    public static Uri uriOf(File file) {
        return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), idOf(file));
    }

    private static List<File> filesOf(Uri uri) {
        List<File> files = pdfs();
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            files.removeIf(f -> idOf(f) != Long.parseLong(last));
        }
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection throws here at projection.length, unlike MediaStore, which returns all
        // of its columns for a null projection.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : filesOf(uri)) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = f.getName(); break;
                    case MediaStore.MediaColumns.TITLE: row[i] = f.getName().replaceFirst("\\.[^.]*$", ""); break;
                    case MediaStore.MediaColumns.DATE_ADDED: row[i] = f.lastModified() / 1000L; break;
                    case MediaStore.MediaColumns.DATA: row[i] = f.getAbsolutePath(); break;
                    case MediaStore.MediaColumns._ID: row[i] = idOf(f); break;
                    case MediaStore.MediaColumns.SIZE: row[i] = f.length(); break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = "application/pdf"; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> files = filesOf(uri);
        if (files.size() != 1) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(files.get(0), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/pdf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
