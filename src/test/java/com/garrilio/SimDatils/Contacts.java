/*
 * Helpers for the phone's contacts in tests. register installs ContactsProvider under the contacts
 * authority, and add writes a raw contact with a name row and one phone row per number. all reads
 * every number back as "name: number" text for list comparisons.
 */
package com.garrilio.SimDatils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ContactsProvider;

/** The phone's contacts in the stand-in provider, written as a contacts app writes them. */
public class Contacts {

    public static void register() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    public static void add(String name, String... numbers) {
        ContentValues raw = new ContentValues();
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        // The new raw contact's id is the last path segment of the URI the insert returns; the
        // data rows below refer to it.
        long id = Long.parseLong(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
        insert(id, StructuredName.CONTENT_ITEM_TYPE, name);
        // With no numbers only the name row is written, giving a contact without any phone entry.
        for (String number : numbers) insert(id, Phone.CONTENT_ITEM_TYPE, number);
    }

    private static void insert(long rawContactId, String mimetype, String value) {
        ContentValues data = new ContentValues();
        data.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        data.put(ContactsContract.Data.MIMETYPE, mimetype);
        // StructuredName.DISPLAY_NAME and Phone.NUMBER are both the DATA1 column, so one put
        // serves both kinds of row.
        data.put(ContactsContract.Data.DATA1, value);
        if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) data.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver().insert(ContactsContract.Data.CONTENT_URI, data);
    }

    /** "name: number" for every phone number the provider holds, by contact. */
    public static List<String> all() {
        List<String> rows = new ArrayList<>();
        // Sorting by CONTACT_ID keeps each contact's numbers together and gives a stable order to
        // compare against.
        Cursor cursor = resolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.CONTACT_ID);
        while (cursor.moveToNext()) rows.add(cursor.getString(0) + ": " + cursor.getString(1));
        cursor.close();
        return rows;
    }
}
