/* Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * does not supply. Kept in SQLite; it serves what the app calls: raw contact and data inserts
 * (also through applyBatch), Data, Phone and Contacts queries, PhoneLookup with the platform's loose number
 * match, delete by lookup key and a contact's vCard. Each raw contact is its own contact, and its
 * id is its lookup key. Tests and the README's start register it with Robolectric. */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps raw contacts and their data rows in two SQLite tables and answers queries through two
 * views that treat each raw contact as its own contact. Queries on Contacts see only _id and
 * lookup columns, and update always throws, unlike the platform provider, which offers more
 * columns and allows updates.
 */
public class ContactsProvider extends ContentProvider {
    private static final int RAW_CONTACTS = 1, DATA = 2, PHONES = 3, PHONE_LOOKUP = 4, LOOKUP = 5, VCARD = 6, CONTACTS = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/as_vcard/*", VCARD);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts-standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_name TEXT, account_type TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
                // One row per data row, with its contact's columns beside it.
                db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
                        + " d.raw_contact_id AS contact_id, CAST(d.raw_contact_id AS TEXT) AS lookup,"
                        + " d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2, d.data3 AS data3,"
                        + " r.account_name AS account_name, r.account_type AS account_type,"
                        + " n.data1 AS display_name, n.data1 AS sort_key"
                        + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                        + " LEFT JOIN data n ON n.raw_contact_id = d.raw_contact_id AND n.mimetype = '"
                        + StructuredName.CONTENT_ITEM_TYPE + "'");
                db.execSQL("CREATE VIEW view_contacts AS SELECT _id, CAST(_id AS TEXT) AS lookup FROM raw_contacts");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case DATA:
                return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES:
                String phones = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
                return db.query("view_data", projection, selection == null ? phones : phones + " AND (" + selection + ")",
                        selectionArgs, null, null, sortOrder);
            case CONTACTS:
                return db.query("view_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                return phoneLookup(db, uri.getLastPathSegment(), projection);
            default:
                throw new IllegalArgumentException("Not served by the stand-in: " + uri);
        }
    }

    /** One row per contact that holds a number matching the given one loosely. */
    private Cursor phoneLookup(SQLiteDatabase db, String number, String[] projection) {
        String[] columns = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.LOOKUP_KEY, ContactsContract.PhoneLookup.NUMBER};
        MatrixCursor result = new MatrixCursor(projection == null ? columns : projection);
        Set<Long> seen = new HashSet<>();
        Cursor phones = db.query("view_data", new String[]{"contact_id", "display_name", "lookup", "data1"},
                "mimetype = ?", new String[]{Phone.CONTENT_ITEM_TYPE}, null, null, "contact_id");
        while (phones.moveToNext()) {
            if (PhoneNumberUtils.compare(number, phones.getString(3)) && seen.add(phones.getLong(0))) {
                MatrixCursor.RowBuilder row = result.newRow();
                for (int i = 0; i < columns.length; i++) {
                    // Projection columns other than these four stay null in this stub, whereas the
                    // platform's PhoneLookup fills more columns, such as the number's type.
                    row.add(columns[i], i == 0 ? (Object) phones.getLong(0) : phones.getString(i));
                }
            }
        }
        phones.close();
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                        db.insertOrThrow("raw_contacts", null, values));
            case DATA:
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
                        db.insertOrThrow("data", null, values));
            default:
                throw new IllegalArgumentException("Not served by the stand-in: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != LOOKUP) {
            throw new IllegalArgumentException("Not served by the stand-in: " + uri);
        }
        String[] key = {uri.getLastPathSegment()};
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("data", "raw_contact_id = ?", key);
        return db.delete("raw_contacts", "_id = ?", key);
    }

    /** The vCard 2.1 of the contact whose lookup key ends the URI. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != VCARD) {
            throw new FileNotFoundException("Not served by the stand-in: " + uri);
        }
        StringBuilder vcard = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
        Cursor rows = helper.getReadableDatabase().query("view_data", new String[]{"mimetype", "data1"},
                "lookup = ?", new String[]{uri.getLastPathSegment()}, null, null, "_id");
        while (rows.moveToNext()) {
            if (StructuredName.CONTENT_ITEM_TYPE.equals(rows.getString(0))) {
                vcard.append("N:;").append(rows.getString(1)).append(";;;\r\nFN:").append(rows.getString(1)).append("\r\n");
            } else if (Phone.CONTENT_ITEM_TYPE.equals(rows.getString(0))) {
                // Every number is written as CELL whatever its data2 type, unlike the platform's
                // vCard, which follows the phone type.
                vcard.append("TEL;CELL:").append(rows.getString(1)).append("\r\n");
            }
        }
        rows.close();
        vcard.append("END:VCARD\r\n");
        try {
            File file = File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(vcard.toString().getBytes("UTF-8"));
            }
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                    0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI, unlike the platform provider, which returns the MIME
        // type of contacts URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not served by the stand-in: " + uri);
    }
}
