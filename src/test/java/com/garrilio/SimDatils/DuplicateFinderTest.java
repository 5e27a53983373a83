/*
 * Drives the duplicate finder as a user would: each test fills the Contacts fixture, walks from
 * home through the contact manager into the duplicate screen, reads a tab's list as text rows and
 * answers the delete dialog. Tab 0 groups contacts by phone number, shown in +91 form, and tab 1
 * by equal names; in each group one row is left unchecked and the others are checked. Confirming
 * deletes the checked rows of both tabs, not only of the tab on show.
 */
package com.garrilio.SimDatils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrilio.SimDatils.activity.ContactManagerActivity;
import com.garrilio.SimDatils.activity.DuplicateActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DuplicateFinderTest {

    @Before
    public void setUp() {
        // Runs before every test, so it comes ahead of any Contacts.add and any screen being
        // opened.
        Contacts.register();
    }

    private static DuplicateActivity open() {
        // tapAndOpen asserts that each tap started the expected activity class, then builds that
        // activity from the started intent.
        ContactManagerActivity contactManager = Screens.tapAndOpen(Screens.home(), R.id.lin_contact_manager, ContactManagerActivity.class);
        return Screens.tapAndOpen(contactManager, R.id.lin_duplicate_finder, DuplicateActivity.class);
    }

    private static RecyclerView list(DuplicateActivity duplicates, int tab) {
        ((TabLayout) duplicates.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idles the main looper so the tab change reaches the pager before its page is read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = duplicates.findViewById(R.id.page);
        // Assumes the pager's child at index tab is that tab's page and that the page's first
        // child is its RecyclerView.
        return (RecyclerView) ((ViewGroup) pager.getChildAt(tab)).getChildAt(0);
    }

    /** Each row as "name | number | checked". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Child 0 of a row holds the name and number texts, child 1 the check box.
            ViewGroup texts = (ViewGroup) row.getChildAt(0);
            rows.add(((TextView) texts.getChildAt(0)).getText() + " | " + ((TextView) texts.getChildAt(1)).getText()
                    + " | " + ((CheckBox) row.getChildAt(1)).isChecked());
        }
        return rows;
    }

    private static void answer(DuplicateActivity duplicates, int button) {
        // The delete icon shows an AlertDialog; the given button of the latest dialog is clicked
        // and the looper idled so the answer takes effect before the caller checks.
        Screens.tap(duplicates, R.id.img_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void seed() {
        // Ann's and Annie's numbers differ only in spacing and brackets and both become
        // +919876543210, so they form a number group; the two Bobs form a name group though their
        // numbers differ, and Carl matches nobody.
        Contacts.add("Ann", "98765 43210");
        Contacts.add("Annie", "(987) 654-3210");
        Contacts.add("Bob", "111-222-3333");
        Contacts.add("Bob", "444 555 6666");
        Contacts.add("Carl", "777");
    }

    @Test
    public void listsDuplicatesAndDeletesTheCheckedOnes() {
        seed();
        DuplicateActivity duplicates = open();

        assertEquals(Arrays.asList("Ann | +919876543210 | false", "Annie | +919876543210 | true"), rows(list(duplicates, 0)));
        assertEquals(Arrays.asList("Bob | 111-222-3333 | false", "Bob | 444 555 6666 | true"), rows(list(duplicates, 1)));

        // The user unchecks Annie: a tap is a click while the box is pressed.
        CheckBox annie = (CheckBox) ((ViewGroup) list(duplicates, 0).getChildAt(1)).getChildAt(1);
        annie.setPressed(true);
        annie.performClick();
        annie.setPressed(false);
        // With Annie unchecked, the second Bob on the name tab is the only checked row, so Yes
        // deletes just him.
        answer(duplicates, DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Ann: 98765 43210", "Annie: (987) 654-3210", "Bob: 111-222-3333", "Carl: 777"), Contacts.all());
        assertTrue(duplicates.isFinishing());
    }

    @Test
    public void noDeletesNothingAndTheScreenOpensAfresh() {
        seed();
        DuplicateActivity duplicates = open();
        list(duplicates, 1);

        answer(duplicates, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, Contacts.all().size());

        // Opened again after No, with By Name left selected: the marks of the first visit are gone.
        duplicates.onBackPressed();
        duplicates = open();
        // Read without selecting a tab: the new screen shows the number page with Annie checked
        // again.
        assertEquals(Arrays.asList("Ann | +919876543210 | false", "Annie | +919876543210 | true"),
                rows((RecyclerView) ((ViewGroup) ((ViewPager) duplicates.findViewById(R.id.page)).getChildAt(0)).getChildAt(0)));
        CheckBox annie = (CheckBox) ((ViewGroup) list(duplicates, 0).getChildAt(1)).getChildAt(1);
        annie.setPressed(true);
        annie.performClick();
        answer(duplicates, DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, Contacts.all().size());
    }

    @Test
    public void theContactWithTheMostNumbersIsKept() {
        // Ben's only number and Cal's only number each equal one of Amy's two, and Amy is kept;
        // likewise the two-number Bob is kept over the one-number Bob.
        Contacts.add("Amy", "98765 43210", "91234 56789");
        Contacts.add("Ben", "9876543210");
        Contacts.add("Cal", "9123456789");
        Contacts.add("Bob", "111 222 3333");
        Contacts.add("Bob", "444 555 6666", "777 888 9999");
        DuplicateActivity duplicates = open();

        assertEquals("Bob | 111 222 3333 | true", rows(list(duplicates, 1)).get(0));
        answer(duplicates, DialogInterface.BUTTON_POSITIVE);

        // Ben, Cal and the one-number Bob are gone: the checked rows of both tabs were deleted.
        assertEquals(Arrays.asList("Amy: 98765 43210", "Amy: 91234 56789", "Bob: 444 555 6666", "Bob: 777 888 9999"), Contacts.all());
    }

    @Test
    public void tabsStillSwitchAfterTheScreenIsRecreated() {
        seed();
        // Built directly rather than through the contact manager, then recreated as on a
        // configuration change, to show the rebuilt tabs still drive the pager.
        ActivityController<DuplicateActivity> controller = Robolectric.buildActivity(DuplicateActivity.class).setup();
        controller.recreate();

        assertEquals(Arrays.asList("Bob | 111-222-3333 | false", "Bob | 444 555 6666 | true"), rows(list(controller.get(), 1)));
    }

    @Test
    public void contactsWithSeveralNumbersAreDuplicatesOnlyWhenAllAreShared() {
        Contacts.add("Dan", "111 222", "333");
        Contacts.add("Dave", "111-222", "(333)");
        // Fay shares 111222 with the others but also has 444, which neither has, so she is in no
        // group.
        Contacts.add("Fay", "111222", "444");
        DuplicateActivity duplicates = open();

        List<String> rows = rows(list(duplicates, 0));
        assertEquals(2, rows.size());
        // Only the +91 prefix of the shown number is compared, not its full form.
        assertTrue(rows.get(0), rows.get(0).startsWith("Dan | +91") && rows.get(0).endsWith("false"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Dave | +91") && rows.get(1).endsWith("true"));
    }
}
