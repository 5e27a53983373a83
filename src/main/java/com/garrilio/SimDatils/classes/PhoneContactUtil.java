/*
 * Reads, adds and looks up the phone's contacts through the inherited resolver and the contacts
 * provider. get flattens contacts into one name-number pair per phone number. create inserts a new
 * contact with one name and one mobile number in a single batch. retrieveContactUri finds an
 * existing contact by number, so callers can skip duplicates.
 */
package com.garrilio.SimDatils.classes;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;

/**
 * The phone's contacts, through ContactsContract.
 */
public class PhoneContactUtil extends PhoneUtil
{
    public PhoneContactUtil(Activity activity) {
        super(activity);
    }

    /**
     * One Contact per phone number, with its contact's name.
     */
    @Override
    public ArrayList<Contact> get() {
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        // A null cursor gives an empty list rather than an error.
        if (cursor == null)
            return contacts;
        while (cursor.moveToNext())
            contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
        cursor.close();
        return contacts;
    }

    @Override
    public void create(Contact contact) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact row comes first, with null account type and name, so the contact is not
        // attached to any account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, contact.name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, contact.number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        // All three inserts go in one batch; a failure throws to the caller, whose catch ends the
        // copy.
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * The lookup URI of a phone contact that already holds this number, else null.
     */
    @Override
    public Uri retrieveContactUri(Contact contact) {
        // Uri.encode keeps spaces, plus signs and other characters in the number from breaking the
        // path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contact.number));
        Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
        if (cursor == null)
            return null;
        Uri contactUri = null;
        // Only the first match is used; several contacts sharing the number still give one URI.
        if (cursor.moveToFirst())
            contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, cursor.getString(0));
        cursor.close();
        return contactUri;
    }
}
