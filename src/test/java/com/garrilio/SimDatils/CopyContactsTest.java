/*
 * Robolectric tests of ManageContactsActivity's two copy buttons, with providers registered for
 * the phone's contacts and for the SIM's ADN table. The copy from the SIM skips numbers the phone
 * already has, and the copy to the SIM writes one row per phone number. A row the SIM refuses
 * stops the copy.
 */
package com.garrilio.SimDatils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garrilio.SimDatils.activity.ContactManagerActivity;
import com.garrilio.SimDatils.activity.ManageContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.IccAdnProvider;

@RunWith(RobolectricTestRunner.class)
public class CopyContactsTest {
    static final Uri ADN = Uri.parse("content://icc/adn");
    ManageContactsActivity copy;

    @Before
    public void setUp() {
        Contacts.register();
        Robolectric.setupContentProvider(IccAdnProvider.class, "icc");
        // Both contacts permissions are granted up front, so the request reports all granted and
        // the copy runs on the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContactManagerActivity contactManager = Screens.tapAndOpen(Screens.home(), R.id.lin_contact_manager, ContactManagerActivity.class);
        copy = Screens.tapAndOpen(contactManager, R.id.lin_copy_contact, ManageContactsActivity.class);
    }

    private static void addToSim(String name, String number) {
        ContentValues values = new ContentValues();
        // The name goes under "tag", as SimUtil.create writes it.
        values.put("tag", name);
        values.put("number", number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ADN, values);
    }

    private static List<String> sim() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ADN, null, null, null, null);
        while (cursor.moveToNext()) rows.add(cursor.getString(0) + ": " + cursor.getString(1));
        cursor.close();
        return rows;
    }

    @Test
    public void simToPhoneSkipsNumbersThePhoneHolds() {
        Contacts.add("Ann", "98765 43210");
        // The same digits with a leading +91 and no space: the phone lookup must treat the number
        // as held, so Ann is not copied.
        addToSim("Ann", "+919876543210");
        addToSim("Bob", "1112223333");
        addToSim("Carl", "777");

        Screens.tap(copy, R.id.lin_sim_to_phone);

        assertEquals("2 contacts copied to the phone", ShadowToast.getTextOfLatestToast());
        // Ann keeps her phone formatting and appears once; Bob and Carl are added.
        assertEquals(Arrays.asList("Ann: 98765 43210", "Bob: 1112223333", "Carl: 777"), Contacts.all());
    }

    @Test
    public void phoneToSim() {
        Contacts.add("Ann", "98765 43210");
        Contacts.add("Bob", "111-222-3333", "444");

        Screens.tap(copy, R.id.lin_phone_to_sim);

        // Bob's two numbers become two SIM rows, so 1 + 2 = 3 copies.
        assertEquals("3 contacts copied to the SIM card", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Ann: 98765 43210", "Bob: 111-222-3333", "Bob: 444"), sim());
    }

    @Test
    public void aSimThatRefusesEndsTheCopy() {
        Contacts.add("Ann", "98765 43210");
        Contacts.add("Bartholomew Jones", "111");

        Screens.tap(copy, R.id.lin_phone_to_sim);

        // Ann is written, so copied is 1; then the SIM refuses the second contact, and the
        // exception text fills the toast.
        assertEquals("Copy failed after 1 contacts: The SIM card refused Bartholomew Jones", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Ann: 98765 43210"), sim());
    }
}
