/* Stand-in for the SIM card's ADN list (content://icc/adn), which Robolectric does not supply.
 * Kept in SQLite; rows have a name and a number. Like a SIM card, it refuses (insert gives null)
 * a name longer than its records hold. Tests and the README's start register it with Robolectric. */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class IccAdnProvider extends ContentProvider {
    /** Characters of a name that one ADN record holds. */
    public static final int MAX_NAME_LENGTH = 14;

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "adn-standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("adn", new String[]{"name", "number", "_id"},
                null, null, null, null, "_id");
    }

    /** Takes the values "tag" and "number", as the SIM card's provider does. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString("tag");
        if (name == null || name.length() > MAX_NAME_LENGTH) {
            return null;
        }
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("number", values.getAsString("number"));
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("adn", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not served by the stand-in: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not served by the stand-in: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
