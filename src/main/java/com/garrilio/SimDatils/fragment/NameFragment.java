/*
 * Finds contacts that share a display name and lists them, each with one number, in a
 * RecyclerView. findDuplicateByName reads every phone row from the contacts data table, folds the
 * rows into one ContactItem per contact id, and maps each name to its distinct ids. Each name with
 * more than one id becomes a group. One contact per group is kept, and the rest are marked by
 * adding their name and number to the static deleteNameList and NumberFragment.deleteNumberList,
 * which NumberFragment fills the same way. The search runs from onCreateView each time the view is
 * created.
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

public class NameFragment extends Fragment {
    RecyclerView recycler_view_duplicate;
    DuplicateContactListAdapter duplicateContactListAdapter;
    ArrayList<ContactItem> duplicateList = new ArrayList<>();
    ArrayList<DuplicateContactItem> duplicateContactList = new ArrayList<>();
    /**
     * Static, so it outlives this fragment and is shared with NumberFragment. findDuplicateByName
     * clears only the instance lists, so each run appends to this one again.
     */
    public static ArrayList<String> deleteNameList = new ArrayList<>();
    int duplicateCount;
    /**
     * Columns are read by position: index 1 is also the sort order, and indexes 0 to 7 are
     * resolved below, so the order must not change.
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
        // above, so it must come after that findViewById.
        findDuplicateByName();
        return view;
    }

    public void findDuplicateByName() {
        // A view created again lists the contacts afresh.
        duplicateList.clear();
        duplicateContactList.clear();
        duplicateCount = 0;
        ContentResolver cr = getContext().getContentResolver();
        // Only rows of the phone MIME type are returned, sorted by display name, so each row
        // carries one number in DATA1.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection,
                ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
                null, projection[1]);

        // With no cursor, nothing is listed and no adapter is set.
        if (cursor == null) {
            return;
        }

        final Map<String, ContactItem> map        = new HashMap<>();
        final Map<String, ArrayList<Long>> nameMap = new HashMap<>();
        final Set<ArrayList<Long>>                ids        = new HashSet<>();
        final Set<Long>                           outIds     = new HashSet<>();
        final Set<Long>                           duplicateIds = new HashSet<>();

        if (cursor.moveToFirst()) {
            int idIndex       = cursor.getColumnIndexOrThrow(projection[0]);
            int nameIndex     = cursor.getColumnIndexOrThrow(projection[1]);
            int numberIndex   = cursor.getColumnIndexOrThrow(projection[4]);
            int lookUpIndex   = cursor.getColumnIndexOrThrow(projection[5]);
            int typeIndex = cursor.getColumnIndexOrThrow(projection[2]);
            int labelIndex = cursor.getColumnIndexOrThrow(projection[3]);
            int accountNameIndex = cursor.getColumnIndexOrThrow(projection[6]);
            int accountTypeIndex = cursor.getColumnIndexOrThrow(projection[7]);

            do {
                String contactId    = cursor.getString(idIndex);
                String name         = cursor.getString(nameIndex);
                int type = cursor.getInt(typeIndex);
                String label = cursor.getString(labelIndex);
                String number       = cursor.getString(numberIndex);
                String lookUpKey    = cursor.getString(lookUpIndex);
                String accountName = cursor.getString(accountNameIndex);
                String accountType = cursor.getString(accountTypeIndex);

                // A contact with several numbers gives several rows. The first row creates its
                // ContactItem, later rows add their number to it, and any failure there is
                // swallowed.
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

                // nameMap holds each name's distinct contact ids in first-seen order. Two contacts
                // named Ann with ids 3 and 7, where 3 has two numbers, give Ann mapped to [3, 7]
                // with no repeat of 3.
                if (nameMap.containsKey(name)) {
                    ArrayList<Long> idList = nameMap.get(name);

                    if (!idList.contains(Long.valueOf(contactId))) {
                        idList.add(Long.valueOf(contactId));
                    }
                } else {
                    ArrayList<Long> idList = new ArrayList<>();
                    idList.add(Long.valueOf(contactId));
                    nameMap.put(name, idList);
                }
            }
            while (cursor.moveToNext());
            cursor.close();

            // Each contact of a shared name adds an equal copy of that id list. Since the set
            // compares lists by content, each group is stored once.
            for (Map.Entry<String, ContactItem> entry : map.entrySet()) {
                String name   = entry.getValue().getName();
                ArrayList<Long> lst = new ArrayList<>(nameMap.get(name));

                if (lst.size() > 1) {
                    ids.add(lst);
                }
            }

            Iterator<ArrayList<Long>> idIT = ids.iterator();

            try {
                while (idIT.hasNext()) {
                    ArrayList<Long> idGroup = idIT.next();
                    // Sorting by id makes the keep rule below favour the lowest id among the
                    // contacts with the most numbers.
                    Collections.sort(idGroup);

                    int maxOccuringNumberCount = 0;

                    for (int i = 0; i < idGroup.size(); i++) {
                        ContactItem item = map.get(String.valueOf(idGroup.get(i)));
                        // The number shown is cut from the key set's string form. The first
                        // character is dropped, plus either the last character or everything from
                        // the last comma on, so [111, 222] gives 111.
                        String phNum = String.valueOf(item.getKeySet());
                        String number;

                        if (phNum.contains(",")) {
                            number = phNum.substring(1, phNum.lastIndexOf(","));
                        } else {
                            number = phNum.substring(1, phNum.length() - 1);
                        }

                        // Rows are added in idGroup order; the marking loop below relies on this
                        // to find each member's row by offset.
                        duplicateContactList.add(new DuplicateContactItem(item.getId(), item.getName(), number));

                        if (item != null) {
                            if (item.getKeySet().size() > maxOccuringNumberCount) {
                                maxOccuringNumberCount = item.getKeySet().size();
                            }
                        }
                    }

                    // The first contact, by id, with the largest number count is kept. Setting the
                    // max to MAX_VALUE stops any later one from matching. All others go into
                    // duplicateIds, and their name and number into the delete lists. Example: id 5
                    // with 1 number and id 9 with 2 numbers gives max 2, so 5 is marked and 9 kept.
                    for (int i = 0; i < idGroup.size(); i++) {
                        outIds.add(idGroup.get(i));

                        ContactItem countItem = map.get(String.valueOf(idGroup.get(i)));
                        if (countItem.getKeySet().size() == maxOccuringNumberCount) {
                            maxOccuringNumberCount = Integer.MAX_VALUE;
                        } else {
                            duplicateIds.add(idGroup.get(i));
                            // This group's rows are the last ones added, in the same order.
                            DuplicateContactItem dup = duplicateContactList.get(duplicateContactList.size() - idGroup.size() + i);
                            deleteNameList.add(dup.getName());
                            NumberFragment.deleteNumberList.add(dup.getNumber());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // duplicateCount ends as the number of contacts placed in duplicateIds.
            for (int i = 0; i < duplicateList.size(); i++) {
                if (duplicateIds.contains(Long.valueOf(duplicateList.get(i).getId()))) {
                    duplicateCount++;
                }
            }

            // The adapter is built over duplicateContactList, so every group member, kept or
            // marked, is shown.
            duplicateContactListAdapter = new DuplicateContactListAdapter(getContext(), duplicateContactList);
            recycler_view_duplicate.setAdapter(duplicateContactListAdapter);
        } else {
            // An empty cursor is closed with nothing listed and no adapter set.
            cursor.close();
        }
    }
}
