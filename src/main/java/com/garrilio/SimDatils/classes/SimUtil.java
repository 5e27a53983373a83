package com.garrilio.SimDatils.classes;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The SIM card's contacts, read from and written to its ADN list.
 */
public class SimUtil extends Util
{
    private static final Uri ADN_URI = Uri.parse("content://icc/adn");

    public SimUtil(Activity activity) {
        super(activity);
    }

    @Override
    public ArrayList<Contact> get() {
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor = resolver.query(ADN_URI, null, null, null, null);
        if (cursor == null)
            return contacts;
        while (cursor.moveToNext()) {
            // Columns are found by name, so the provider's column order does not matter here.
            contacts.add(new Contact(cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("number"))));
        }
        cursor.close();
        return contacts;
    }

    /**
     * A null insert result means the SIM card refused the contact.
     */
    @Override
    public void create(Contact contact) throws Exception {
        ContentValues values = new ContentValues();
        // Writes the name under "tag", while get reads it back from the "name" column.
        values.put("tag", contact.name);
        values.put("number", contact.number);
        if (resolver.insert(ADN_URI, values) == null)
            throw new Exception("The SIM card refused " + contact.name);
    }
}
