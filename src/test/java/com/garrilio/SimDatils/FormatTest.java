/*
 * Checks exports from the format screen. setUp stores two contacts, grants storage and contact
 * permissions, makes AsyncTasks run on the calling thread and opens the screen through home and
 * the contact manager. export() taps a format entry and answers its name dialog; the file is
 * expected in folder, where read() and the PDF and Excel readers open it. The tests cover each
 * format's contents, the proposed and refused names, and the saved-file list's order, deletion and
 * reuse by the backup screen.
 */
package com.garrilio.SimDatils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.garrilio.SimDatils.activity.BackupActivity;
import com.garrilio.SimDatils.activity.ContactManagerActivity;
import com.garrilio.SimDatils.activity.FormatActivity;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class FormatTest {
    /**
     * Where the tests expect each export to be written.
     */
    File folder;
    FormatActivity format;

    @Before
    public void setUp() {
        Contacts.register();
        Contacts.add("Ann", "+91 98765 43210");
        Contacts.add("Bob", "111-222-3333", "444");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // The loading and saving tasks run on the calling thread, their results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = new File(Environment.getExternalStorageDirectory(), "SIM and Contact Details");
        ContactManagerActivity contactManager = Screens.tapAndOpen(Screens.home(), R.id.lin_contact_manager, ContactManagerActivity.class);
        format = Screens.tapAndOpen(contactManager, R.id.lin_format_backup, FormatActivity.class);
    }

    /** Taps the format's entry and answers the name dialog with this name, or with its proposal if null. */
    private Dialog export(int entry, String name) {
        Screens.tap(format, entry);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null name keeps the proposed text; an empty string is typed in as it is.
        if (name != null) ((EditText) dialog.findViewById(R.id.et_save)).setText(name);
        dialog.findViewById(R.id.bt_ok).performClick();
        // Lets results the save task posted to the main looper run before the caller checks.
        ShadowLooper.idleMainLooper();
        // Returned so a caller can check whether the dialog stayed open.
        return dialog;
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), "UTF-8");
    }

    private List<String> savedFiles() {
        ListView list = format.findViewById(R.id.lv_saved_files);
        String[] names = new String[list.getAdapter().getCount()];
        // Names are read from the activity's list at the adapter's positions, so both are assumed
        // to hold the same files in the same order.
        for (int i = 0; i < names.length; i++) names[i] = format.getSavedFileArrayList().get(i).getFileName();
        return Arrays.asList(names);
    }

    @Test
    public void exportsEveryFormat() throws Exception {
        export(R.id.lin_pdf_format, null);
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(new File(folder, "Phonebook 1.pdf").getPath()), 1);
        // Numbers are printed without spaces, dashes or the +91 prefix, so +91 98765 43210 becomes
        // 9876543210, and a contact's numbers are joined by a comma.
        assertTrue(pdf, pdf.contains("Total contacts  2") && pdf.contains("Srno Name Phone number")
                && pdf.contains("1 Ann 9876543210") && pdf.contains("2 Bob 1112223333, 444"));

        // Named Phonebook 1 again although Phonebook 1.pdf now exists.
        export(R.id.lin_txt_format, null);
        String[] txt = read("Phonebook 1.txt").split("\n");
        // Only the header, the column titles and the contact lines are compared; the lines between
        // them are not.
        assertEquals("\tTotal Contacts      2", txt[0]);
        assertEquals("\tName   Number", txt[3]);
        assertEquals("\tAnn    9876543210", txt[5]);
        assertEquals("\tBob    1112223333, 444", txt[6]);

        export(R.id.lin_vcf_format, null);
        // vCard 3.0 with CRLF line ends and one TEL line per number, in the same stripped form as
        // the PDF.
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Ann;;;;\r\nFN:Ann\r\nTEL;TYPE=CELL:9876543210\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Bob;;;;\r\nFN:Bob\r\nTEL;TYPE=CELL:1112223333\r\nTEL;TYPE=CELL:444\r\nEND:VCARD\r\n",
                read("Phonebook 1.vcf"));

        // The proposal looks at the .xls files alone.
        export(R.id.lin_excel_format, null);
        Sheet sheet = Workbook.getWorkbook(new File(folder, "Phonebook 1.xls")).getSheet(0);
        // getCell takes column then row: column 1 is the name, column 2 the number, row 1 the
        // first contact; here the number keeps its original form.
        assertEquals("Ann", sheet.getCell(1, 1).getContents());
        assertEquals("+91 98765 43210", sheet.getCell(2, 1).getContents());
        // Bob's second number has a row of its own, row 3, under his first on row 2.
        assertEquals("444", sheet.getCell(2, 3).getContents());

        // One file per format, each named Phonebook 1.
        assertEquals(4, savedFiles().size());
        assertTrue(savedFiles().contains("Phonebook 1.xls"));
    }

    @Test
    public void nameDialogIgnoresAnEmptyNameAndRefusesATakenOne() {
        // OK with an empty name leaves the dialog open.
        assertTrue(export(R.id.lin_pdf_format, "").isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        export(R.id.lin_pdf_format, null);

        Screens.tap(format, R.id.lin_pdf_format);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Phonebook 1.pdf now exists, so the proposal moves on to Phonebook 2.
        assertEquals("Phonebook 2", ((EditText) dialog.findViewById(R.id.et_save)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_save)).setText("Phonebook 1");
        dialog.findViewById(R.id.bt_ok).performClick();

        // A taken name keeps the dialog open and gives the reason in a toast.
        assertTrue(dialog.isShowing());
        assertEquals("File named \"Phonebook 1.pdf\" already exists\nType another name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedFilesAreListedNewestFirstAndDeleted() throws Exception {
        export(R.id.lin_txt_format, null);
        // Dating the first file back makes it the older one for certain, so the newest-first order
        // below does not depend on how quickly the two saves run.
        new File(folder, "Phonebook 1.txt").setLastModified(1000);
        export(R.id.lin_txt_format, null);
        assertEquals(Arrays.asList("Phonebook 2.txt", "Phonebook 1.txt"), savedFiles());

        ListView list = format.findViewById(R.id.lv_saved_files);
        // Row 0 is Phonebook 2.txt, the newest.
        list.getChildAt(0).findViewById(R.id.ib_list_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with its delete item, as a choice from the menu
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.it_delete));
        // Also runs main-looper tasks due within the next second, so work delayed after the delete
        // happens too.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(new File(folder, "Phonebook 2.txt").exists());
        assertEquals(Arrays.asList("Phonebook 1.txt"), savedFiles());

        // The backup entry lists the same files.
        BackupActivity backup = Screens.tapAndOpen(format, R.id.relativelayout_backup, BackupActivity.class);
        // Only Phonebook 1.txt is left for it to show.
        assertEquals(1, ((ListView) backup.findViewById(R.id.lv_saved_files)).getAdapter().getCount());
    }
}
