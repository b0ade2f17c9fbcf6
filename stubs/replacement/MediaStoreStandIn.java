// Stands in for the device's media provider (MediaStore, authority "media"), which the Robolectric
// host lacks. Registered by the tests and the launcher with
// Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"). Only delete is served, as
// the album uses it: the row "DATA = ?" names a file, and deleting the row deletes that file.
package replacement;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class MediaStoreStandIn extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return new File(selectionArgs[0]).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
