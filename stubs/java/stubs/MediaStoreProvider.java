/*
 * Stand-in for the system's MediaStore provider, which the Robolectric host lacks. A test or run
 * registers it for the authority "media"; it keeps image rows (_id, _data, bucket_display_name,
 * orientation, datetaken, date_added) in SQLite, answers queries on
 * content://media/external/images/media[/ID], takes inserts of images, and serves an image's
 * content URI through getType() and openFile().
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Keeps image rows in a SQLite database that the helper opens with no file name, so the rows live
 * only in memory and last only as long as the provider. Unlike Android's MediaStore, delete() and
 * update() change nothing and return 0, getType() gives image/jpeg for any single-image URI
 * without reading its row, and openFile() opens the file read-only whatever mode is asked.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "images";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " bucket_display_name TEXT, orientation INTEGER DEFAULT 0, datetaken INTEGER, date_added INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isImages(Uri uri) {
        return uri.getPath() != null && uri.getPath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath());
    }

    private static boolean isOneImage(Uri uri) {
        return isImages(uri) && uri.getPathSegments().size() == 4;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isImages(uri)) return null;
        if (isOneImage(uri)) {
            return helper.getReadableDatabase().query(TABLE, projection, "_id = ?",
                    new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
        }
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isImages(uri)) return null;
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public String getType(Uri uri) {
        return isOneImage(uri) ? "image/jpeg" : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = isOneImage(uri) ? query(uri, new String[]{"_data"}, null, null, null) : null;
        try {
            if (cursor == null || !cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
