/*
 * Lists contact backup files kept in a backup_contact folder, inside a directory named after the
 * app on external storage, and writes a new backup on demand. The add button starts TakeBackup,
 * which on a worker thread reads each contact's vCard through the contacts provider, appends them
 * all into one timestamped .vcf file, then rescans the folder and rebinds the list. contactBackup
 * opens the shared output stream, writeVcards and appendVcard write to it, and writeVcards closes
 * it, so they must run in that order. Ad loading and back-press handling follow the same consent
 * flow as NetworkInfoActivity.
 */
package com.garrilio.SimDatils.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.adapter.RecyclerViewAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RestoreActivity extends AppCompatActivity {

    /**
     * Set in each onResume before AdMobConsent; LoadAd builds the banner with it as the context.
     */
    public static Activity activity;
    String vfile;
    File mediaStorageDir;
    ArrayList<String> contactList;
    Cursor cursor;
    /**
     * Opened by contactBackup and closed by writeVcards. It is a field so that appendVcard can
     * write each card to it.
     */
    FileOutputStream mFileOutputStream = null;
    RecyclerView list_restore;
    RecyclerViewAdapter mRecyclerViewAdapter;
    ArrayList<String> contact_array;
    ImageView btn_addbackup;
    Dialog dialog_backup;
    AdRequest banner_adRequest,interstitial_adRequest;
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);

        // Not cancelable, so it stays up until onPostExecute dismisses it after the backup
        // finishes.
        dialog_backup = new Dialog(RestoreActivity.this, R.style.MyDialog);
        dialog_backup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90FFFFFF")));
        dialog_backup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_backup.setCancelable(false);
        dialog_backup.setContentView(R.layout.app_custom_dialog);

        contact_array=new ArrayList<String>();
        contactList=new ArrayList<String>();
        list_restore=(RecyclerView)findViewById(R.id.list_restore);
        list_restore.setHasFixedSize(true);
        list_restore.setLayoutManager(new LinearLayoutManager(this));

        // The same path is rebuilt in contactBackup; both must agree for the list to show new
        // backups.
        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.app_name));

        btn_addbackup=(ImageView)findViewById(R.id.add_backup);
        btn_addbackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task, and the dialog it shows covers the screen until that
                // task ends.
                new TakeBackup().execute();
            }
        });

        // When the folder does not exist, listFiles returns null, list.length throws, and the
        // catch shows the toast. An existing but empty folder binds an empty list and shows no
        // toast.
        try{
            File file=new File(mediaStorageDir.toString()+"/backup_contact");
            File[] list=file.listFiles();

            // Names appear in the order listFiles returns them, which is not sorted.
            for(int i=0;i<list.length;i++)
            {
                contact_array.add(list[i].getName());
            }

            mRecyclerViewAdapter=new RecyclerViewAdapter(this,contact_array);
            list_restore.setAdapter(mRecyclerViewAdapter);
        }catch(Exception ex)
        {
            Toast.makeText(this,"No Backup Available",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onPreExecute starts a new list, leaving the shown one to its adapter, and shows the dialog on
     * the UI thread. doInBackground writes the backup and fills the new list. onPostExecute
     * dismisses the dialog and binds a fresh adapter to it.
     */
    private class TakeBackup extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            contact_array=new ArrayList<String>();
            dialog_backup.show();

        }
        @Override
        protected Void doInBackground(Void...params) {

                    contactBackup();

                    // Rescans after writing, so the list holds the new file together with all
                    // earlier ones.
                    File file=new File(mediaStorageDir.toString()+"/backup_contact");
                    File[] list=file.listFiles();

                    // null when the folder could not be made.
                    for(int i=0;list!=null && i<list.length;i++)
                    {
                        contact_array.add(list[i].getName());
                    }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            dialog_backup.dismiss();
            mRecyclerViewAdapter=new RecyclerViewAdapter(RestoreActivity.this,contact_array);
            list_restore.setAdapter(mRecyclerViewAdapter);

        }
    }

    /**
     * Creates the app folder before backup_contact because mkdir makes only one level. If a folder
     * is still missing, createNewFile throws and the method returns before writeVcards.
     */
    private void contactBackup() {

        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists())
        {
            mediaStorageDir.mkdir();
        }

        File dir =new File(mediaStorageDir.toString()+"/backup_contact");

        if(!dir.exists())
        {
            dir.mkdir();
        }
        Date d = new Date();
        // Names are unique only to the second, as yyyy-MM-dd HH:mm:ss_contacts.vcf. Two backups
        // within one second get the same name, and the later one replaces the earlier through the
        // delete branch.
        String s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
        vfile = s+"_contacts.vcf";

        File vcfFile=new File(dir.toString()+"/"+vfile);
        try {
            if (!vcfFile.exists())
            {
                vcfFile.createNewFile();
            }
            else if(vcfFile.exists())
            {
                vcfFile.delete();
                vcfFile.createNewFile();
            }
            // Opening with append set to false writes from the start of the file, which was just
            // created empty.
            mFileOutputStream = new FileOutputStream(vcfFile, false);
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing can be written without the file.
            return;
        }

        // writeVcards writes every contact into mFileOutputStream and then closes it.
        writeVcards();
    }

    /**
     * Requires mFileOutputStream to be open. contactList is cleared so it holds only the cards
     * read in this run.
     */
    private void writeVcards() {
        // Contacts.CONTENT_URI returns one row per contact, with or without a number, each
        // carrying its lookup key.
        cursor = getContentResolver().query( ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        contactList.clear();
        if (cursor != null && cursor.getCount() > 0)
        {
            // Walks exactly getCount rows from the first, calling appendVcard on each. A card that
            // fails is caught inside appendVcard, so the loop keeps going.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                appendVcard(cursor);
                cursor.moveToNext();
            }
        }
        else
        {
            Log.d("TAG","No Contacts in Your Phone");
        }
        // The stream is closed even when no contacts were found, which leaves an empty .vcf file
        // in the folder.
        if (cursor != null) cursor.close();
        try {
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the contact's vCard URI from its lookup key, reads the whole card with readBytes and
     * appends it to the shared stream, so the file holds the cards back to back. Any exception,
     * such as an unreadable card, is caught and only printed, so that contact is left out of the
     * file.
     */
    public void appendVcard(Cursor cursor)
    {
        String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,lookupKey);
        try
        {
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "r");
            FileInputStream fis = fd.createInputStream();
            byte[] buf = readBytes(fis);
            fis.read(buf);
            // new String and getBytes both use the platform default charset.
            String vCard = new String(buf);
            contactList.add(vCard);
            Log.d("TAG","Contact "+contactList.size()+"VcF String is"+vCard);
            mFileOutputStream.write(vCard.getBytes());
            fis.close();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads until read returns -1 and gathers every chunk. For instance, a 2500-byte card could
     * arrive as 1024, 1024 and 452 bytes and comes back as one 2500-byte array. The stream is not
     * closed here.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1)
        {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    @Override
    public void onResume() {
        // Errors from the ad setup are swallowed, so the backup list stays usable without ads.
        try {
            super.onResume();
            activity=RestoreActivity.this;
            AdMobConsent();
        } catch (Exception e) {e.toString();}
    }

    /**
     * REMOVE_ADS or a false isOnline result hides the ads. An EEA user without ADS_CONSENT_SET is
     * passed to DoConsentProcess, and this method does nothing further; other users reach
     * AdsProcess.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(RestoreActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) { AdsProcess(); }
                    else { eu_consent_Class.DoConsentProcess(RestoreActivity.this,activity); }
                } else { AdsProcess(); }
            } else { HideViews(); }
        } else { HideViews(); }
    }

    private void AdsProcess() {
        // Loads only when the Play Store user flag is true; otherwise the ad area is hidden.
        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, false)) { LoadAd(); } else { HideViews(); }
    }

    private void HideViews()
    {
        // The layout is looked up here because rel_ad_layout may not be set before LoadAd runs.
        rel_ad_layout= (RelativeLayout)findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try{
            Bundle extras = new Bundle();
            // npa=1 requests non-personalized AdMob ads and is attached only when
            // SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            mAdView.loadAd(banner_adRequest);
            rel_ad_layout= (RelativeLayout)findViewById(R.id.ad_layout);
            // Clearing first keeps repeated onResume calls from stacking banners.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.addView(mAdView);
            // Replaces any earlier interstitial, so a back press checks the newest one.
            admob_interstitial = new InterstitialAd(RestoreActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() { }
                @Override
                public void onAdFailedToLoad(int i) { }
                // Closing the interstitial finishes the screen that the back press was leaving.
                @Override
                public void onAdClosed() { super.onAdClosed(); BackScreen(); }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Banner width in dp is the pixel width divided by density; for example 720 px at density 2.0
     * gives 360 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) { ShowInterstitialAd(); } else { BackScreen(); }
    }

    /**
     * Finishes at once when no interstitial was created or it has not loaded yet.
     */
    private void ShowInterstitialAd()  {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) { admob_interstitial.show(); } else { BackScreen(); }
        } else { BackScreen(); }
    }

    /**
     * Passing 0,0 turns off the exit animation.
     */
    private void BackScreen() { finish(); overridePendingTransition(0,0); }
}
