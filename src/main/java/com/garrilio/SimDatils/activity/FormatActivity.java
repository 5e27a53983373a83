/*
 * Hosts the files and save fragments for the format screen, asks for the contacts and storage
 * permissions it lacks on creation, and, when storage is writable, rescans the backup folder so
 * the media store lists saved files. It implements the save fragment's listener, which lets that
 * fragment read and refresh the files fragment's list and check whether the activity has been
 * destroyed. On every resume, stored preference flags and connectivity decide whether to load a
 * banner and an interstitial or hide the ad area. A back press shows the interstitial if one is
 * loaded, and closing or skipping it finishes the activity.
 */
package com.garrilio.SimDatils.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.classes.Constants;
import com.garrilio.SimDatils.classes.SavedFile;
import com.garrilio.SimDatils.fragment.FilesFragment;
import com.garrilio.SimDatils.fragment.SaveFragment;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class FormatActivity extends AppCompatActivity implements SaveFragment.FragmentListener {
    /**
     * Found by id in onCreate; openFile and getSavedFileArrayList read through it, so they need
     * onCreate to have run first.
     */
    FilesFragment filesFragment;
    /**
     * Set to this in onCreate and onResume, then used as the consent process host and as the
     * banner's context.
     */
    Activity format_activity=null;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;
    int backCount = 0;
    /**
     * Set only in onDestroy and exposed through isActivitydestroyed.
     */
    boolean isActivityDestroyed=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format);
        format_activity=this;
        filesFragment =
                (FilesFragment)getSupportFragmentManager().findFragmentById(R.id.fr_files);
        // The scan runs only if write permission was already granted, so on a first launch without
        // it the folder is not scanned until a later onCreate.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            notifyMediaScanner();
        }

        // Collects only permissions not yet granted; for example, with contacts granted but
        // storage denied, the request array holds just the storage permission, and with both
        // granted nothing is requested.
        ArrayList<String> req_permissions = new ArrayList<>();
        //read contact
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            req_permissions.add(Manifest.permission.READ_CONTACTS);

        //sdcard
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            req_permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (req_permissions.size() != 0) {
            String[] all_req_perms = new String[req_permissions.size()];
            for (int i = 0; i < req_permissions.size(); i++)
                all_req_perms[i] = req_permissions.get(i);
            ActivityCompat.requestPermissions(this, all_req_perms, 90);
        }
    }
  @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Counts down once per granted result, so zero means every asked permission was granted;
        // an empty result array also leaves the count at zero.
        if (requestCode == 10) {
            int no_of_perms_asked = grantResults.length;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    no_of_perms_asked--;
                }
            }
            if(no_of_perms_asked == 0){
                // Casts the first fragment the manager holds to SaveFragment; if another fragment
                // type came first, the cast would throw ClassCastException.
                SaveFragment saveFragment = ((SaveFragment) getSupportFragmentManager().getFragments().get(0));
                saveFragment.startProcess();
            }
        }


    }


    /**
     * When external storage is mounted, collects the path of every entry in the MY_FOLDER_NAME
     * folder under the storage root and hands them to the media scanner; if the folder is missing,
     * it creates it instead, so that call scans nothing.
     */
    public void  notifyMediaScanner()
    {
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File backupFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Constants.MY_FOLDER_NAME);
            if (backupFolder.exists()) {
                File[] files = backupFolder.listFiles();
                String[] paths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    paths[i] = files[i].getPath();
                }
                MediaScannerConnection.scanFile(FormatActivity.this, paths, null, new Mediascanner());
            } else {
                backupFolder.mkdirs();
            }
        }



    }
    /**
     * The completion callback is empty, so scan results are not acted on.
     */
    class Mediascanner implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }
    /**
     * Takes the fragment at index 1 of the manager's list and casts it to FilesFragment.
     */
    @Override
    public void refreshFilesFragment() {
        ((FilesFragment)getSupportFragmentManager().getFragments().get(1)).refresh();
    }
    @Override
    public boolean isActivitydestroyed() {
        return isActivityDestroyed;
    }
    @Override
    public void openFile(int position) {
        // Passes format id 0 to the files fragment's open handler.
        int file_format_id = 0;
        filesFragment.handleOpenClick(file_format_id);
    }
    @Override
    public ArrayList<SavedFile> getSavedFileArrayList() {
        // Returns the fragment's own list object, so changes made by the caller are seen by the
        // fragment.
        return filesFragment.savedFileArrayList;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rerunning the consent check on every resume lets the ad area follow preference changes,
        // such as consent stored while the activity was paused.
        format_activity=this;
        AdMobConsent();
    }

    //ad mob ads
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            if(eu_consent_Class.isOnline(this)){
                if(FastSave.getInstance().getBoolean("EEA_USER",false)){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)){
                        if(FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY,false)){
                            LoadAd();
                        }else {
                            Hide_Ad_Layout();
                        }
                    }else {
                        eu_consent_Class.DoConsentProcess(this,format_activity);
                    }
                }else {
                    if(FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY,false)){
                        LoadAd();
                    }else {
                        Hide_Ad_Layout();
                    }

                }
            }else {
                Hide_Ad_Layout();
            }
        }else {
            Hide_Ad_Layout();
        }

    }
    /**
     * Looks the layout up each time, because rel_ad_layout is unset until this or LoadAd runs.
     */
    private void Hide_Ad_Layout(){
        rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
            // The "npa"="1" extra asks the ad network for non-personalized ads; it is attached
            // only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)){
                banner_adRequest =new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest =new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }else {
                banner_adRequest =new AdRequest.Builder().build();
                interstitial_adRequest =new AdRequest.Builder().build();
            }
            // A new banner is built on each resume; removeAllViews below drops the previous one so
            // banners do not stack.
            AdView mAdView_Bottom = new AdView(format_activity);
            mAdView_Bottom.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView_Bottom.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            mAdView_Bottom.loadAd(banner_adRequest);
            rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.addView(mAdView_Bottom);
            // interstitial

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        isActivityDestroyed=true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With ads on, finishing waits for the interstitial's close callback, or happens at once
        // if none is ready.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            ShowInterstitialAd();
        }else {
            BackScreen();
        }

    }
    private void ShowInterstitialAd(){
        // BackScreen runs directly when no interstitial was created (ads removed, offline or
        // hidden) or it has not finished loading.
        if(admob_interstitial!=null){
            if(admob_interstitial.isLoaded()){
                admob_interstitial.show();
            }else {
                BackScreen();
            }
        }else {
            BackScreen();
        }

    }
    /**
     * Finishes the activity in either branch; backCount records only the first call.
     */
    private void BackScreen(){
        if(backCount>0){
            finish();
        }else {
            backCount=backCount+1;
            finish();
        }

    }
}
