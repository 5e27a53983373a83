/*
 * Exports the device's phone contacts to a file in a folder on external storage, as a PDF table, a
 * plain-text table, a vCard file or an Excel sheet. A tap on the pdf, txt or vcf tile records the
 * format and checks the contacts and storage permissions, then startProcess either loads contacts
 * on ContactsLoadingTask or reuses the ones already loaded. When loading finishes, a file-name
 * dialog opens with a free "Phonebook N" default. Its OK button writes the .xls directly, or gives
 * the file to ContactsSavingTask, which picks a writer by SAVE_TYPE. contactsChangePossible
 * records whether loaded contacts may be reused, and onStop resets it. The host activity must
 * implement FragmentListener, which supplies the saved-file list, a refresh hook and whether the
 * activity is destroyed.
 */
package com.garrilio.SimDatils.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.activity.BackupActivity;
import com.garrilio.SimDatils.classes.Constants;
import com.garrilio.SimDatils.classes.SavedFile;
import com.garrilio.SimDatils.classes.TempContactHandler;
import com.garrilio.SimDatils.classes.TempContacts;
import com.garrilio.SimDatils.classes.VCardCreator;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class SaveFragment extends Fragment implements View.OnClickListener {

    //---------excel---------------------------
    WritableWorkbook workbook;
    /**
     * Target .xls file of the latest excel export; createExcelSheet assigns it before the workbook
     * is created on it.
     */
    File file ;
    //----------------------------------------

   TextView textview_title;
    /**
     * Format tiles. The pdf, txt and vcf tiles share this fragment's onClick and are disabled
     * while a task runs; the excel tile has its own listener.
     */
    LinearLayout lin_pdf_format,lin_excel_format,lin_txt_format,lin_vcf_format;
    RelativeLayout relativelayout_backup;
    /**
     * Callbacks the host activity must provide, enforced in onAttach. getSavedFileArrayList feeds
     * the default-name search, refreshFilesFragment runs after a save, and isActivitydestroyed
     * guards the media scan and the toasts issued from task callbacks.
     */
    public interface FragmentListener {
        void openFile(int index);

        boolean isActivitydestroyed();

        ArrayList<SavedFile> getSavedFileArrayList();

        void refreshFilesFragment();
    }

    /**
     * A new task object is made for each load, because an AsyncTask instance can be executed only
     * once.
     */
    ContactsLoadingTask contactsLoadingTask;
    /**
     * Rebuilt on every tile click, so it holds only the permissions missing at that moment.
     */
    ArrayList<String> permissionNotAvailable;

    /**
     * 0 means pdf, 1 text and 2 vcf. The excel export does not use this value and is selected
     * through excelSelected instead.
     */
    int SAVE_TYPE = 0;      // 0 for pdf, 1 for text , 2 = vcf
    FragmentListener fragmentListener;
    /**
     * Display size filled in onCreate; the file-name dialog is made 100 pixels narrower than its x
     * value.
     */
    Point screenInfo;
    /**
     * dialog is the file-name dialog, rebuilt on each getUserInputForFile call; dialog_backup is
     * the progress overlay shared by both tasks, which change only its title text.
     */
    Dialog dialog,dialog_backup;

    int basicInfoFontSize = 12;
    boolean contactsChangePossible = true;      //true when the contacts have to be (re)loaded
    int tableInfoFontSize = 12;
    /**
     * Derived once at construction, so with tableInfoFontSize 12 the table headers use size 13.
     */
    int tableTitleFontSize = tableInfoFontSize + 1;
    /**
     * Holds the contacts with cleaned numbers; the pdf, text and vcf writers read its tempContacts
     * list, and the text writer also uses its max field for column width.
     */
    TempContactHandler tempContactHandler;

    /**
     * Parallel lists filled by the same query loop, so index i in both describes the same phone
     * row; here only createFirstSheet reads them.
     */
    Vector<String> vctname, vctnumber;
/**
 * String flag with values "yes" or "no"; when "yes" it takes precedence over SAVE_TYPE both in
 * getExt and in the OK handler.
 */
String excelSelected="no";


    /**
     * The cast check is made on getActivity(), so a host that lacks FragmentListener fails at
     * attach time instead of at the first callback.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // the Activity receives the interface callbacks
        if (!(getActivity() instanceof FragmentListener)) {
            throw new ClassCastException("Activity does not implement Fragment Listener");
        } else {
            fragmentListener = (FragmentListener) getActivity();
        }
    }

    /**
     * The collections are created once per fragment instance, so they survive view recreation; the
     * screen size is read here for the dialog width.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vctname=new Vector<>();
        vctnumber=new Vector<>();
        screenInfo = new Point();
        permissionNotAvailable = new ArrayList<>();
        tempContactHandler = new TempContactHandler();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The progress overlay is rebuilt with each view and is not cancelable, so Back cannot
        // dismiss it while a task is running.
        View view = inflater.inflate(R.layout.fragment_save, container, false);
        dialog_backup = new Dialog(getActivity(),R.style.MyDialog);
        dialog_backup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90FFFFFF")));
        dialog_backup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_backup.setCancelable(false);
        dialog_backup.setContentView(R.layout.app_custom_dialog);

        // The title view belongs to the overlay's content, not to the fragment layout; both tasks
        // set its text before or after showing the overlay.
        textview_title = (TextView) dialog_backup.findViewById(R.id.textview_title);
        relativelayout_backup=(RelativeLayout)view.findViewById(R.id.relativelayout_backup);
        lin_pdf_format=(LinearLayout) view.findViewById(R.id.lin_pdf_format);
        lin_excel_format=(LinearLayout)view.findViewById(R.id.lin_excel_format);
        lin_txt_format=(LinearLayout)view.findViewById(R.id.lin_txt_format);
        lin_vcf_format=(LinearLayout)view.findViewById(R.id.lin_vcf_format);

        lin_pdf_format.setOnClickListener(this);
        lin_txt_format.setOnClickListener(this);
        lin_vcf_format.setOnClickListener(this);

        // The backup tile only opens BackupActivity; no format or permission state is involved.
        relativelayout_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), BackupActivity.class);
                startActivity(i);
            }
        });
        // The excel tile does not go through onClick or contactsChangePossible: it always reloads
        // contacts, and the loading task then opens the file-name dialog.
        lin_excel_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excelSelected="yes";
                // The handler is cleared first because loading appends to it, so a reload would
                // otherwise list every contact twice.
                tempContactHandler.clear();
                contactsLoadingTask =new ContactsLoadingTask();
                contactsLoadingTask.execute();
            }
        });

        return view;
    }

    /**
     * Resetting the flag here means contacts changed in another app while this screen was hidden
     * are read again on the next save.
     */
    @Override
    public void onStop() {
        contactsChangePossible = true;      //contacts get reloaded on the next save
        super.onStop();
    }

    /**
     * Not cancelable, so only its OK button closes it; that button opens this app's details page
     * in system settings through settingdialogbutton.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.SettingsDialogTheme);
        alertDialog.setTitle("Can't save contacts without your permission");
        alertDialog.setMessage("Permissions are required to store and read your contacts. Tap ok to grant us permissions from the settings app. Click on\n >Permissions>contacts and storage");
        alertDialog.setPositiveButton("ok", new settingdialogbutton());
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }

    /**
     * The tile id sets SAVE_TYPE and turns excel mode off. Both READ_CONTACTS and
     * WRITE_EXTERNAL_STORAGE must be granted before startProcess runs. Otherwise the missing ones
     * are requested from the activity with request code 10, so the answer is delivered to the
     * activity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_pdf_format) {
            excelSelected="no";
            SAVE_TYPE = 0;
        } else if (view.getId() == R.id.lin_txt_format) {
            excelSelected="no";
            SAVE_TYPE = 1;
        } else if (view.getId() == R.id.lin_vcf_format)
        {
            excelSelected="no";
            SAVE_TYPE = 2;
        }

        // Cleared so that permissions found missing on an earlier click are not requested again
        // once granted.
        permissionNotAvailable.clear();


        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            permissionNotAvailable.add(Manifest.permission.READ_CONTACTS);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionNotAvailable.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        //No permission missing
        if (permissionNotAvailable.size() == 0) {
            startProcess();
            return;
        }
        //when no rationale is to be shown for either permission (e.g. "never ask again" was chosen),
        //point the user to the app settings
        if (!(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                && !(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS))) {
            showSettingsDialog();
        }
        //converting List to array
        String permission[] = new String[permissionNotAvailable.size()];
        for (int i = 0; i < permissionNotAvailable.size(); i++) {
            permission[i] = permissionNotAvailable.get(i);
        }
        ActivityCompat.requestPermissions(getActivity(), permission, 10);
    }


    /**
     * On the first save after creation or onStop, contacts are loaded and the name dialog opens
     * when loading ends. Later saves go straight to the dialog with the cached contacts.
     */
    public void startProcess() {
        if (contactsChangePossible) {
            loadContacts();
            contactsChangePossible = false;
        } else
            getUserInputForFile();
    }

    //this will return the extension e.g. returns .pdf for pdf .txt for text etc
    public String getExt() {
        // The excel option gives ".xls" whatever SAVE_TYPE holds. Any SAVE_TYPE other than 0, 1
        // or 2 gives ".any".
        return excelSelected.equals("yes") ? ".xls" : SAVE_TYPE == 0 ? ".pdf" : (SAVE_TYPE == 1) ? ".txt" : (SAVE_TYPE == 2) ? ".vcf" : ".any";
    }

    /**
     * Builds the name dialog, styled by API level, fills in a default name and wires its buttons.
     * Below API 23 the buttons get the list-item background, and on API 21 their state list
     * animators are removed too. From API 23 the edit field is tinted dark and the buttons use the
     * dialog background.
     */
    public void getUserInputForFile() {
        dialog =new Dialog(getActivity());
        View dialog_view= getLayoutInflater().inflate(R.layout.dialog_custom_view,null,false);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
        {
            Button bt_cancel=(Button)dialog_view.findViewById(R.id.bt_cancel);
            Button bt_ok=(Button)dialog_view.findViewById(R.id.bt_ok);
            bt_cancel.setBackgroundResource(R.drawable.state_list_drawable_list_item);
            bt_ok.setBackgroundResource(R.drawable.state_list_drawable_list_item);

            //--------------Lollipop: remove the buttons' state list animators-------------
            if(Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP)
            {
                bt_ok.setStateListAnimator(null);
                bt_cancel.setStateListAnimator(null);
            }
            //--------------------------------------------------------------------------------
        }
        else
        {
            EditText et_save=(EditText)dialog_view.findViewById(R.id.et_save);
            et_save.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#202020")));
            Button bt_cancel=(Button)dialog_view.findViewById(R.id.bt_cancel);
            Button bt_ok=(Button)dialog_view.findViewById(R.id.bt_ok);
            bt_cancel.setStateListAnimator(null);
            bt_ok.setStateListAnimator(null);
            bt_cancel.setBackgroundResource(R.drawable.dialog_button_background);
            bt_ok.setBackgroundResource(R.drawable.dialog_button_background);

        }
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialog_view);
        Window window=dialog.getWindow();
        // For example, a 1080-pixel-wide screen gives a 980-pixel dialog; its height follows the
        // content.
        window.setLayout(screenInfo.x-100,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.card));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        final Button ok=(Button)dialog.findViewById(R.id.bt_ok);
        final ArrayList<SavedFile> savedFileArrayList = fragmentListener.getSavedFileArrayList();

        // Finds the smallest N for which "Phonebook N" plus the current extension is not among the
        // listener's saved files. With "Phonebook 1.pdf" and "Phonebook 2.pdf" saved, pdf gives
        // "Phonebook 3" but txt gives "Phonebook 1". The loop ends because the list is finite.
        // Only that list is checked here; saveContacts checks the disk.
        String tempName;
        int i = 1;
        do {
            tempName = "Phonebook " + i;
            boolean exists = false;
            for (SavedFile savedFile : savedFileArrayList) {
                if (savedFile.getFileName().equals(tempName + getExt()))
                {
                    //filename already exists -> try the next number
                    exists = true;
                }
            }
            if (!exists)
                break;
            i++;
        } while (true);

        final EditText fileNameEditText=(EditText)dialog.findViewById(R.id.et_save);
        final Button cancel=(Button)dialog.findViewById(R.id.bt_cancel);
        fileNameEditText.setText(tempName);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In excel mode the dialog is cancelled after createExcelSheet returns, which also
                // fires dialogcancel. For the other formats it closes only when saveContacts
                // started a save, and an empty name leaves it open.
                String fileName = fileNameEditText.getText().toString();
                // excelSelected is "yes" only after the excel option was tapped. The three other
                // formats set it back to "no" in onClick.
                if(excelSelected.equals("yes"))
                {
                    createExcelSheet(fileName);
                    dialog.cancel();
                }
                else if(excelSelected.equals("no")) {
                    if (!fileName.equals("")) {
                        if (saveContacts(fileName))
                            dialog.dismiss();
                    }
                }

            }
        });

        // The cancel button and a Back-key cancel both end in cancel(), which dismisses the
        // current dialog.
        cancel.setOnClickListener(new cancelbutton());

        dialog.setOnCancelListener(new dialogcancel());


    }

    public void cancel()
    {
        dialog.dismiss();
    }

    //loads the contacts if needed, otherwise asks for the file name right away
    public void loadContacts() {
        // The flag is cleared as soon as the task starts, so later calls before onStop reuse these
        // contacts and skip the query.
        if (contactsChangePossible) {
            tempContactHandler.clear();
            contactsLoadingTask = new ContactsLoadingTask();
            contactsLoadingTask.execute();
            contactsChangePossible = false;
        } else
            getUserInputForFile();
    }

    /**
     * Returns true only when a ContactsSavingTask was started. It returns false when storage is
     * unmounted, when the file already exists, or when SAVE_TYPE is outside 0 to 2; false keeps
     * the name dialog open so another name can be typed. The target folder,
     * Constants.MY_FOLDER_NAME under the external storage root, is created if missing.
     */
    public boolean saveContacts(String fileName) {

        // Only the unmounted state is rejected here; any other storage state goes on to the file
        // checks.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED))//unmounted -> meaning sd card not found
        {
            showToast("External Storage not found");
            return false;
        }

        //trimming the filename(removing the whitespace)
        fileName = fileName.trim();

        File externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Constants.MY_FOLDER_NAME);
        if (!externalDir.exists())
            externalDir.mkdirs();

        // The three branches differ only in the extension appended to the trimmed name.
        if (SAVE_TYPE == 0)//pdf
        {
            File file = new File(externalDir.getAbsolutePath(), fileName + ".pdf");
            if (file.exists()) {
                showToast("File named \"" + file.getName() + "\" already exists\nType another name");
                return false;
            } else {
                // The task receives only the File; it reads SAVE_TYPE again on its background
                // thread to choose the writer.
                new ContactsSavingTask().execute(file);
                return true;
            }
        } else if (SAVE_TYPE == 1) {
            File file = new File(externalDir.getAbsolutePath(), fileName + ".txt");
            if (file.exists()) {
                showToast("File named \"" + file.getName() + "\" already exists\nType another name");
                return false;
            } else {
                new ContactsSavingTask().execute(file);
                return true;
            }
        } else if (SAVE_TYPE == 2) {
            File file = new File(externalDir.getAbsolutePath(), fileName + ".vcf");
            if (file.exists()) {
                showToast("File named \"" + file.getName() + "\" already exists\nType another name");
                return false;
            } else {
                new ContactsSavingTask().execute(file);
                return true;
            }
        }
        return false;
    }

    /**
     * Covers only the three tiles handled by onClick; the excel and backup tiles stay clickable.
     */
    private void disableInput() {
        lin_pdf_format.setEnabled(false);
        lin_txt_format.setEnabled(false);
        lin_vcf_format.setEnabled(false);
    }

    private void enableInput() {
        lin_vcf_format.setEnabled(true);
        lin_pdf_format.setEnabled(true);
        lin_txt_format.setEnabled(true);
    }

    public void showBackedUpToast() {
        showToast("All contacts Backed up!!");
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Called from ContactsSavingTask's background thread. The page size is set before open so that
     * it applies from the first page. Close must run before the scan so the written file is
     * complete. A DocumentException or FileNotFoundException makes it return false; any other
     * exception propagates to the caller.
     */
    public boolean saveToPdf(File file) {
        Document document = new Document();   //creates a document
        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.setPageSize(PageSize.A4);  //specifies the page size
            document.open();
            addBasicInfo(document);
            addTable(document);
            document.close();
            // Lets the media scanner index the new file so that other apps and USB file browsing
            // can see it.
            notifySystemForFileUpdate(file);
            return true;
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    //basic info()-> like total contacts etc
    private void addBasicInfo(Document document) throws DocumentException {
        Font f = new Font(Font.FontFamily.HELVETICA, basicInfoFontSize, Font.BOLD, BaseColor.BLACK);
        Paragraph paragraph = new Paragraph();

        //adding total contacts
        paragraph.add(new Paragraph("Total contacts  " + tempContactHandler.getTotalContacts(), f));
        //adding date
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy   hh:mm aa");
        paragraph.add(new Paragraph("Date Created    " + simpleDateFormat.format(new Date()), f));

        paragraph.add(new Paragraph(" ", f));
        document.add(paragraph);
    }

    //tabular view
    private void addTable(Document document) throws DocumentException {
        Font ftitle = new Font(Font.FontFamily.HELVETICA, tableTitleFontSize, Font.BOLD, BaseColor.BLACK);
        Font fdata = new Font(Font.FontFamily.HELVETICA, tableInfoFontSize, Font.BOLD, BaseColor.BLACK);
        // Relative column widths 1:3:3, so the serial column takes one seventh of the width and
        // the name and number columns three sevenths each.
        PdfPTable pdfPTable = new PdfPTable(new float[]{1, 3, 3});
        PdfPCell cell;

        //title header
        cell = new PdfPCell(new Phrase("Srno", ftitle));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setIndent(4);  //padding
        pdfPTable.addCell(cell);

        cell = new PdfPCell(new Phrase("Name", ftitle));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setIndent(4);  //padding
        pdfPTable.addCell(cell);

        cell = new PdfPCell(new Phrase("Phone number", ftitle));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setIndent(4);  //padding
        pdfPTable.addCell(cell);

        // Marks the first row as a header, so iText repeats it at the top of every page the table
        // spans.
        pdfPTable.setHeaderRows(1);

        for (int i = 0; i < tempContactHandler.getTotalContacts(); i++) {
            //Srno
            cell = new PdfPCell(new Phrase("" + (i + 1), fdata));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setIndent(4);  //padding
            pdfPTable.addCell(cell);
            //Name
            cell = new PdfPCell(new Phrase(tempContactHandler.tempContacts.get(i).name, fdata));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setIndent(4);
            pdfPTable.addCell(cell);
            //Numbers
            StringBuilder stringBuilder = new StringBuilder();
            for (String no : tempContactHandler.tempContacts.get(i).phno)
                stringBuilder.append(no + ", ");
            //removing last ", " from the string
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            cell = new PdfPCell(new Phrase(stringBuilder.toString(), fdata));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setIndent(4);
            pdfPTable.addCell(cell);
        }
        document.add(pdfPTable);
    }

    /**
     * Returns false when the file cannot be opened or written.
     */
    public boolean saveToText(File file) throws Exception {
        FileWriter fileWriter;
        BufferedWriter bufferedWriter;
        try {
            fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        //an error while writing closes the file and fails the save
        try {
            // With max 10, gap is 14. The header "Name" gets 10 spaces, and a 6-letter name gets
            // 8, so every number column starts 14 characters after the tab, under "Number".
            int gap = tempContactHandler.max + 4;

            //total contact
            StringBuilder stringBuilder = new StringBuilder("\tTotal Contacts      " + tempContactHandler.getTotalContacts());
            bufferedWriter.write(stringBuilder.toString());
            bufferedWriter.newLine();

            //current date and time
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy   hh:mm aa");
            stringBuilder = new StringBuilder("\tDate Created        " + simpleDateFormat.format(new Date()));
            bufferedWriter.write(stringBuilder.toString());
            bufferedWriter.newLine();
            bufferedWriter.newLine();

            //table title
            stringBuilder = new StringBuilder("\tName");
            appendSpaces(stringBuilder, gap - 4);
            stringBuilder.append("Number");
            bufferedWriter.write(stringBuilder.toString());
            bufferedWriter.newLine();
            bufferedWriter.newLine();

            for (TempContacts tc : tempContactHandler.tempContacts) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("\t" + tc.name);
                // A name longer than gap gets no padding, since appendSpaces adds nothing for a
                // zero or negative count.
                appendSpaces(stringBuilder, gap - tc.name.length());
                for (String no : tc.phno)
                    stringBuilder.append(no + ", ");
                //removing last ", " from the string
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                bufferedWriter.write(stringBuilder.toString());
                bufferedWriter.newLine();
            }
            // Closing the buffered writer flushes its buffer into the file, so the scan that
            // follows sees the full content.
            bufferedWriter.close();
            fileWriter.close();
            notifySystemForFileUpdate(file);
        } catch (Throwable e) {
            e.printStackTrace();
            // If this close throws, the exception leaves the method; ContactsSavingTask catches it
            // and records the save as failed.
            bufferedWriter.close();
            return false;
        }
        return true;
    }

    /**
     * Skips the scan once the host activity is destroyed, since scanFile needs the activity as its
     * context.
     */
    public void notifySystemForFileUpdate(File file) {
        if (fragmentListener.isActivitydestroyed())
            return;     //can't notify system

        MediaScannerConnection.scanFile(getActivity(), new String[]{file.getPath()}, null, null);
    }

    private void appendSpaces(StringBuilder stringBuilder, int total) {
        for (int i = 0; i < total; i++)
            stringBuilder.append(" ");
    }


    //--------------------------------------------------------------------------------------------
    //--------------------------------------excel sheet export------------------------------------
    void createExcelSheet(String fileName)
    {
        fileName += ".xls";
        File externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Constants.MY_FOLDER_NAME);
        if(!externalDir.exists())
            externalDir.mkdirs();
        file = new File(externalDir.getAbsolutePath(), fileName);
        if(file.exists()) {
            showToast("File named \"" + file.getName() + "\" already exists\nType another name");
            return;
        }
        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        try {
            // jxl puts the sheets into the file only on write(), so write must come before close.
            workbook= Workbook.createWorkbook(file, wbSettings);
            createFirstSheet();

            workbook.write();
            workbook.close();
            fragmentListener.refreshFilesFragment();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Save failed");
        }

    }
    /**
     * Builds one SheetRow per loaded phone row from the raw name and number vectors, not from the
     * cleaned handler data. Row 0 is the heading and contact i goes to row i+1 across four
     * columns. Exceptions are caught here, so createExcelSheet still writes and closes the
     * workbook.
     */
    void createFirstSheet()
    {

        try
        {
            List<SheetRow> sheetData = new ArrayList<>();

            // Both vectors are appended in the same loop iteration, so they have equal size and
            // matching indices.
            for (int i = 0; i < vctname.size(); i++) {
                sheetData.add(new SheetRow(vctname.get(i), vctnumber.get(i)));
            }

            WritableSheet sheet = workbook.createSheet("sheet1", 0);

            // heading row
            sheet.addCell(new Label(0, 0, "")); // column and row
            sheet.addCell(new Label(1, 0, "NameInitial"));
            sheet.addCell(new Label(2, 0, "Contact"));
            sheet.addCell(new Label(3, 0, ""));

            for (int index = 0; index < sheetData.size(); index++) {
                // column and row   --- index+1 means will always start from row 1(+0 rows would be of the heading mentioned above.)
                sheet.addCell(new Label(0, index + 1, sheetData.get(index).getInitial()));
                sheet.addCell(new Label(1, index + 1, sheetData.get(index).getName()));
                sheet.addCell(new Label(2, index + 1, sheetData.get(index).getNumber()));
                sheet.addCell(new Label(3, index + 1, sheetData.get(index).getLastName()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * One spreadsheet row; the constructor sets only the name and number, and the getters return
     * the fields as stored.
     */
    class SheetRow{
        String name;
        String number;
        String lastName;
        String initial;
        SheetRow(String name,String number)
        {
            this.name= name;
            this.number=number;
        }
        public String getInitial()
        {
            return initial;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getLastName() {
            return lastName;
        }


    }
    //---------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------


    //ContactsLoadingTask -> started from loadContacts() and from the excel option
    private class ContactsLoadingTask extends AsyncTask<Void, Void, Void> {


        /**
         * Shows the overlay titled "Loading Contacts" and disables the format tiles until
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            disableInput();
            dialog_backup.show();
            textview_title.setText("Loading Contacts");

        }

        @Override
        protected Void doInBackground(Void... params) {

            // The vectors are refilled on every load; the callers clear tempContactHandler before
            // execute.
            vctname.clear();
            vctnumber.clear();
            // Queries phone data rows, one row per number, so a contact with two numbers yields
            // two rows. Rows are sorted by the primary sort key, which is also read as column 0
            // and stored as the name.
            @SuppressLint("MissingPermission") Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");
            while (cursor.moveToNext()) {
                // For example, "+91 (12) 345-678" is stored in the handler as "12345678", while
                // vctnumber keeps the raw string.
                tempContactHandler.addContact(cursor.getString(0), cursor.getString(1).replaceAll("([- )(]|\\+91)", ""));//strips dashes, spaces, brackets and the +91 prefix
                vctname.add(cursor.getString(0));
                vctnumber.add(cursor.getString(1));
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        //hides the progress dialog, enables input and asks for the file name
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(null);
            dialog_backup.dismiss();
            enableInput();

            // The dialog's default name uses getExt, so it already reflects the format chosen
            // before the load began.
            getUserInputForFile();
        }
    }

    //ContactsSavingTask -> started from saveContacts()
    private class ContactsSavingTask extends AsyncTask<File, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog_backup.show();
            textview_title.setText("Taking Backup");
            disableInput();
        }

        /**
         * Chooses the writer by SAVE_TYPE at run time. The pdf and text writers scan the file
         * themselves. The vcf branch has no result to check, so it reports success and scans the
         * file here; any other type fails.
         */
        @Override
        protected Boolean doInBackground(File... params) {
            boolean saveSuccessful = true;
            if (SAVE_TYPE == 0)//pdf
            {
                saveSuccessful = saveToPdf(params[0]);
            } else if (SAVE_TYPE == 1)//text
            {
                try {
                    saveSuccessful = saveToText(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    saveSuccessful = false;
                }
            } else if (SAVE_TYPE == 2)//vcard
            {
                new VCardCreator(params[0], tempContactHandler.tempContacts).createVCFFile();
                notifySystemForFileUpdate(params[0]);
            } else
                saveSuccessful = false;

            return saveSuccessful;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * The overlay is dismissed and the inputs re-enabled in every case. The file-list refresh
         * and the toasts run only while the activity is alive; vcf shows the backed-up message and
         * pdf or text the saved message.
         */
        @Override
        protected void onPostExecute(Boolean saveSuccessful) {
            super.onPostExecute(saveSuccessful);
            dialog_backup.dismiss();
            enableInput();
            if (saveSuccessful && !fragmentListener.isActivitydestroyed()) {
                fragmentListener.refreshFilesFragment();
                if (SAVE_TYPE == 2) {
                    showBackedUpToast();
                } else
                    Toast.makeText(getActivity(), "Contact saved successfully", Toast.LENGTH_LONG).show();
            } else if (!fragmentListener.isActivitydestroyed())
                showToast("Save failed");
        }
    }

    /**
     * Runs on any cancel of the name dialog, including the cancel() call made after an excel
     * export.
     */
    class dialogcancel implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface arg0) {
            cancel();
        }
    }
    /**
     * Cancel button of the name dialog; it closes the dialog without saving.
     */
    class cancelbutton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cancel();
        }
    }

    /**
     * Opens this app's details page, addressed by a "package:" URI with the app's package name,
     * where the user can grant the permissions.
     */
    class settingdialogbutton implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);

        }
    }
}
