/*
 * Robolectric tests of contact backup and restore, reached from the contact manager. They cover a
 * backup file's vCard content and its row in the list, and deleting it through the row's menu.
 * They also cover a backup folder that can't be created, refused storage permission and the
 * adapter's size text.
 */
package com.garrilio.SimDatils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.SimDatils.activity.ContactManagerActivity;
import com.garrilio.SimDatils.activity.RestoreActivity;
import com.garrilio.SimDatils.adapter.RecyclerViewAdapter;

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

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ContactManagerActivity contactManager;

    @Before
    public void setUp() {
        // Registers the contacts provider so the backup reads the contacts each test adds.
        Contacts.register();
        // The backup task runs on the calling thread, its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        contactManager = Screens.tapAndOpen(Screens.home(), R.id.lin_contact_manager, ContactManagerActivity.class);
    }

    @Test
    public void backupHoldsEveryContactAndDeleteRemovesIt() throws Exception {
        Contacts.add("Ann", "98765 43210");
        Contacts.add("Bob", "111-222-3333", "444");
        Contacts.add("Dee");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        RestoreActivity restore = Screens.tapAndOpen(contactManager, R.id.lin_backup_restore, RestoreActivity.class);
        // An empty backup folder makes the restore screen show this toast when it opens.
        assertEquals("No Backup Available", ShadowToast.getTextOfLatestToast());

        Screens.tap(restore, R.id.add_backup);

        // Backups go to backup_contact inside the app's folder on external storage; one tap must
        // leave exactly one file.
        File[] backups = new File(Environment.getExternalStorageDirectory(), "SIM and Contact Details/backup_contact").listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith("_contacts.vcf"));
        String vcards = new String(Files.readAllBytes(backups[0].toPath()), "UTF-8");
        // Numbers are written as stored, with spaces and dashes kept, one TEL line each, and lines
        // end in CRLF.
        assertTrue(vcards, vcards.contains("FN:Ann\r\nTEL;CELL:98765 43210\r\n") && vcards.contains("FN:Bob\r\nTEL;CELL:111-222-3333\r\nTEL;CELL:444\r\n"));
        // One vCard a contact, with or without a number.
        assertEquals(3, vcards.split("BEGIN:VCARD").length - 1);
        assertTrue(vcards, vcards.contains("FN:Dee\r\n"));
        RecyclerView list = restore.findViewById(R.id.list_restore);
        View row = list.getChildAt(0);
        // The row shows the file name and its size; the size text ends in B, which the last test
        // shows holds only below 1024 bytes.
        assertEquals("'" + backups[0].getName() + "' 'Size: " + backups[0].length() + " B' ", Screens.texts(row));

        row.findViewById(R.id.imageview_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the delete item; then the confirmation
        // dialog's positive button is clicked.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.it_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(!backups[0].exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aBackupThatCannotBeWrittenAddsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A file where the backup folder belongs: the folder can't be made.
        File app = new File(Environment.getExternalStorageDirectory(), "SIM and Contact Details");
        // mkdirs makes the parent folder, then a plain file takes the backup folder's name.
        app.mkdirs();
        new File(app, "backup_contact").createNewFile();
        RestoreActivity restore = Screens.tapAndOpen(contactManager, R.id.lin_backup_restore, RestoreActivity.class);

        Screens.tap(restore, R.id.add_backup);

        // A failed write leaves the list empty rather than adding a row for a file that was never
        // written.
        assertEquals(0, ((RecyclerView) restore.findViewById(R.id.list_restore)).getAdapter().getItemCount());
    }

    @Test
    public void deniedStorageOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        Screens.tap(contactManager, R.id.lin_backup_restore);
        // Answers Dexter's request with a refusal, which leads to the toast checked next.
        Screens.denyThroughDexter(contactManager);

        assertEquals("You need to allow Storage permission for Contacts Backup and Restore.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sizeTextUsesBinaryUnits() {
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(contactManager, null);
        assertEquals("1023 B", adapter.getFileSizeString(1023L));
        // 1500 / 1024 is about 1.4648, shown as 1.46 KB; 1023 is under 1024 and stays in bytes;
        // 1048576 is 1024 × 1024, shown as 1.0 MB.
        assertEquals("1.46 KB", adapter.getFileSizeString(1500L));
        assertEquals("1.0 MB", adapter.getFileSizeString(1048576L));
    }
}
