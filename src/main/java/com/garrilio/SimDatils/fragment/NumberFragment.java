/*
 * Finds contacts whose phone numbers all appear on at least one other contact, and lists each
 * group's members with one number in a RecyclerView. findDuplicateByNumber reads every phone row,
 * strips formatting from each number, folds rows into one ContactItem per contact id, and maps
 * each number to the ids holding it. A contact's group is the intersection of those id lists over
 * its numbers. One contact per group is kept, and the others are marked by adding their name and
 * number to NameFragment.deleteNameList and the static deleteNumberList, the same shared lists
 * NameFragment fills. The search runs from onCreateView each time the view is made.
 */
package com.garrilio.SimDatils.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.adapter.DuplicateContactListAdapter;
import com.garrilio.SimDatils.classes.ContactItem;
import com.garrilio.SimDatils.classes.DuplicateContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NumberFragment extends Fragment {
    RecyclerView recycler_view_duplicate;
    DuplicateContactListAdapter duplicateContactListByNumberAdapter;
    ArrayList<ContactItem> duplicateList = new ArrayList<>();
    ArrayList<DuplicateContactItem> duplicateContactList = new ArrayList<>();
    /**
     * Static and shared with NameFragment. findDuplicateByNumber clears only the instance lists,
     * so each run appends to this one again.
     */
    public static ArrayList<String> deleteNumberList = new ArrayList<>();
    int duplicateCount;

    /**
     * Columns are read by position: index 1 is the sort order and indexes 0 to 7 are resolved
     * below, so the order must stay fixed.
     */
    public static final String[] projection = new String[] {
            ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.Data.DATA1, ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_duplicate, container, false);

        recycler_view_duplicate = view.findViewById(R.id.recycler_view_duplicate);
        recycler_view_duplicate.setHasFixedSize(true);
        recycler_view_duplicate.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Runs the contacts query on the spot and sets the adapter on the RecyclerView found
        // above, so it must come after that lookup.
        findDuplicateByNumber();
        return view;
    }

    public  void findDuplicateByNumber() {
        // A view created again lists the contacts afresh.
        duplicateList.clear();
        duplicateContactList.clear();
        duplicateCount = 0;
        ContentResolver cr = getContext().getContentResolver();
        // Only phone rows are returned, sorted by display name, each with one number in DATA1.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection,
                ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
                null, projection[1]);

        // With no cursor, nothing is listed and no adapter is set.
        if (cursor == null) {
            return;
        }

        final Map<String, ContactItem> map = new HashMap<>();
        final Map<String, ArrayList<Long>> numberMap = new HashMap<>();
        final Set<ArrayList<Long>> ids = new HashSet<>();
        final Set<Long> outIds = new HashSet<>();
        final Set<Long> duplicateIds = new HashSet<>();

        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndexOrThrow(projection[0]);
            int nameIndex = cursor.getColumnIndexOrThrow(projection[1]);
            int numberIndex = cursor.getColumnIndexOrThrow(projection[4]);
            int lookUpIndex = cursor.getColumnIndexOrThrow(projection[5]);
            int typeIndex = cursor.getColumnIndexOrThrow(projection[2]);
            int labelIndex = cursor.getColumnIndexOrThrow(projection[3]);
            int accountNameIndex = cursor.getColumnIndexOrThrow(projection[6]);
            int accountTypeIndex = cursor.getColumnIndexOrThrow(projection[7]);

            do {
                String contactId = cursor.getString(idIndex);
                String name = cursor.getString(nameIndex);
                int type = cursor.getInt(typeIndex);
                String label = cursor.getString(labelIndex);
                String number = cursor.getString(numberIndex);
                String lookUpKey = cursor.getString(lookUpIndex);
                String accountName = cursor.getString(accountNameIndex);
                String accountType = cursor.getString(accountTypeIndex);

                //Stripping dashes, spaces and parentheses from every number string
                number = number.replaceAll("-", "").replaceAll(" ", "").replaceAll("\\(", "").replaceAll("\\)", "");

                // Later rows of a known contact add their stripped number to its ContactItem. Any
                // failure there is swallowed.
                if (map.containsKey(contactId)) {
                    try {
                        map.get(contactId).addDetail(type, label, number);
                    } catch (Exception e) {
                        e.toString();
                    }
                } else {
                    ContactItem entry = new ContactItem(contactId, name, type, label, number, lookUpKey);
                    map.put(contactId, entry);
                    duplicateList.add(entry);
                }

                // numberMap keys are the stripped numbers, so 012-345 and (012) 345 both land
                // under 012345. Each key lists the distinct ids holding it.
                if (numberMap.containsKey(number)) {
                    ArrayList<Long> idlst = numberMap.get(number);

                    if (!idlst.contains(Long.valueOf(contactId))) {
                        idlst.add(Long.valueOf(contactId));
                    }
                } else {
                    ArrayList<Long> idlst = new ArrayList<>();
                    idlst.add(Long.valueOf(contactId));
                    numberMap.put(number, idlst);
                }
            }
            while (cursor.moveToNext());
            cursor.close();

            // For each contact, sharedIds ends as the ids that hold every one of its numbers. For
            // example, if 4 has A and B and 8 has only A, then A maps to [4, 8] and B to [4].
            // Contact 4 gets [4] and forms no group, while 8 gets [4, 8].
            for (Map.Entry<String, ContactItem> entry : map.entrySet()) {
                ArrayList<Long> sharedIds = null;

                for (String number : entry.getValue().getKeySet()) {
                    if (sharedIds == null) {
                        sharedIds = new ArrayList<Long>(numberMap.get(number));
                    } else {
                        sharedIds.retainAll(numberMap.get(number));
                    }
                }

                // A group needs the contact plus at least one other. Equal lists from different
                // contacts collapse into one entry in the set.
                if (sharedIds.size() > 1) {
                    ids.add(sharedIds);
                }
            }

            Iterator<ArrayList<Long>> idIT = ids.iterator();

            try {
                while (idIT.hasNext()){
                    ArrayList<Long> idGroup = idIT.next();
                    // Sorting by id makes the keep rule below favour the lowest id among the
                    // contacts with the most numbers.
                    Collections.sort(idGroup);

                    int maxOccuringNumberCount = 0;

                    for (int i = 0; i < idGroup.size(); i++) {
                        ContactItem item = map.get(String.valueOf(idGroup.get(i)));
                        // The shown number is cut from the key set's string form, dropping the
                        // first character and either the last one or everything from the last
                        // comma on. +91 is then put in front when the text lacks it, so [98765]
                        // gives +9198765.
                        String phNum = String.valueOf(item.getKeySet());
                        String number;

                        if (phNum.contains(",")) {
                            number = phNum.substring(1, phNum.lastIndexOf(","));

                            if (!number.contains("+91")) {
                                number = "+91" + number;
                            }
                        } else {
                            number = phNum.substring(1, phNum.length() - 1);

                            if (!number.contains("+91")) {
                                number = "+91" + number;
                            }
                        }

                        // Rows are added in idGroup order, which lets the marking loop below reach
                        // each member's row by offset.
                        duplicateContactList.add(new DuplicateContactItem(item.getId(), item.getName(), number));

                       if (item != null) {
                           if (item.getKeySet().size() > maxOccuringNumberCount) {
                               maxOccuringNumberCount = item.getKeySet().size();
                           }
                       }
                    }

                    // The lowest-id contact with the largest number count is kept, and MAX_VALUE
                    // blocks any later match. Every other member is counted in duplicateIds, and its
                    // name and number go into the delete lists, once for a contact in two groups.
                    for (int i = 0; i < idGroup.size(); i++) {
                        outIds.add(idGroup.get(i));

                        ContactItem countItem = map.get(String.valueOf(idGroup.get(i)));
                        if (countItem.getKeySet().size() == maxOccuringNumberCount) {
                            maxOccuringNumberCount = Integer.MAX_VALUE;
                        } else if (duplicateIds.add(idGroup.get(i))) {
                            // This group's rows are the last ones added, in the same order.
                            DuplicateContactItem dup = duplicateContactList.get(duplicateContactList.size() - idGroup.size() + i);
                            NameFragment.deleteNameList.add(dup.getName());
                            deleteNumberList.add(dup.getNumber());
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // duplicateCount ends as the number of contacts placed in duplicateIds.
            for (int i = 0; i < duplicateList.size(); i++) {
                if (duplicateIds.contains(Long.valueOf(duplicateList.get(i).getId()))) {
                    duplicateCount++;
                }
            }

            // The adapter shows the whole duplicateContactList, so kept and marked members both
            // appear.
            duplicateContactListByNumberAdapter = new DuplicateContactListAdapter(getContext(), duplicateContactList);
            recycler_view_duplicate.setAdapter(duplicateContactListByNumberAdapter);
        } else {
            // An empty cursor is closed with nothing listed and no adapter set.
            cursor.close();
        }
    }
}
