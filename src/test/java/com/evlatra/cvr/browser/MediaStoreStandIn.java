/*
 * Stands in for the platform media provider in Robolectric tests, registered under the MediaStore
 * authority. Insert hands out an id and records a target file under the public storage root
 * together with the table uri it came through. openFile, query and delete then find rows by that
 * id. The two maps share their keys: an id is in both from insert until delete. Insert makes only
 * the folder, and the file itself appears when something opens it for writing.
 */
package com.evlatra.cvr.browser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's MediaStore, which Robolectric lacks: each inserted row is a file at
 * the public storage root/RELATIVE_PATH/DISPLAY_NAME in the table of its uri (video or images); rows are
 * read and deleted by "_id=?", and a query by "owner_package_name=?" gives all rows of the table.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Row id to its file; length() reads 0 until the file is written.
     */
    private final Map<Long, File> files = new HashMap<>();
    /**
     * Row id to the uri passed to insert, so an owner query returns only rows of the queried
     * table.
     */
    private final Map<Long, Uri> tables = new HashMap<>();
    /**
     * Ids start at 1 and only increase, so a deleted id is never handed out again.
     */
    private long nextId = 1;

    public static void install() {
        // Must run before the code under test touches MediaStore, or its resolver calls find no
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // the root of the public folders, where the app also looks for DCIM
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        // RELATIVE_PATH and DISPLAY_NAME are both required, since File(File, null) throws
        // NullPointerException.
        File folder = new File(root, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        folder.mkdirs();
        // The first insert on a table uri returns that uri with "/1" appended, and the next gets
        // "/2".
        long id = nextId++;
        files.put(id, new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        tables.put(id, uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseId reads the last path segment; an id never inserted or already deleted throws
        // FileNotFoundException.
        File file = files.get(ContentUris.parseId(uri));
        if (file == null) throw new FileNotFoundException(uri.toString());
        // Mode "w" creates and truncates the file, while "r" needs it to exist already.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The columns are fixed and the projection is ignored.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE});
        for (Map.Entry<Long, File> row : files.entrySet()) {
            // selection must not be null. An owner-package selection matches the whole table
            // without reading its argument, and any other selection is read as "_id=?" with
            // args[0].
            boolean byOwner = selection.startsWith(MediaStore.MediaColumns.OWNER_PACKAGE_NAME);
            // With rows 1 and 2 inserted through the video uri and row 3 through the images uri,
            // an owner query on the video uri gives 1 and 2. "_id=?" with "3" gives row 3 whatever
            // uri is queried.
            if (byOwner ? tables.get(row.getKey()).equals(uri) : row.getKey() == Long.parseLong(args[0])) {
                File file = row.getValue();
                cursor.addRow(new Object[]{row.getKey(), file.getPath(), file.getName(), file.length()});
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The selection is ignored and args[0] is taken as the id; both maps lose the row even if
        // deleting the file fails.
        tables.remove(Long.parseLong(args[0]));
        File file = files.remove(Long.parseLong(args[0]));
        // Gives 1 only when the row existed and its file was deleted, so a row whose file was
        // never written counts 0.
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
