/*
 * Fills an ad strip under a files fragment with an AdMob banner, or hides it, each time the
 * activity resumes. AdMobConsent reads stored FastSave flags and eu_consent_Class.isOnline. From
 * these it either calls LoadAd or Hide_Ad_Layout, or hands off to
 * eu_consent_Class.DoConsentProcess when an EEA user has no stored consent yet. Both ad paths look
 * up the ad_layout view, so setContentView must already have run.
 */
package com.garrilio.SimDatils.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.fragment.FilesFragment;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BackupActivity extends AppCompatActivity
{
    RelativeLayout rel_ad_layout;
    /**
     * Set to this on every resume and passed to the consent process alongside the activity itself.
     */
    Activity backup_activity=null;
    AdRequest banner_adRequest;
    /**
     * Taken from the fr_files container in the layout rather than created, so it is null if no
     * fragment has that id.
     */
    FilesFragment filesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        filesFragment = (FilesFragment) getSupportFragmentManager().findFragmentById(R.id.fr_files);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assigned here rather than in onCreate, so the field stays null until the first resume.
        backup_activity=this;
        // Running on every resume lets changes to the stored flags or to connectivity take effect
        // whenever the activity comes back to the foreground.
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        // Flags missing from storage read as false, so on a fresh install the user is online, not
        // EEA, and has no store key, which leads to Hide_Ad_Layout.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false))
                    {
                        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY,false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // This branch neither loads nor hides the strip; the consent process
                        // decides what happens next.
                        eu_consent_Class.DoConsentProcess(this,backup_activity);
                    }
                } else if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY,false)){
                    LoadAd();
                } else {
                    Hide_Ad_Layout();
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The "npa" = "1" extras are attached for the AdMob adapter only when
            // SHOW_NON_PERSONALIZE_ADS is stored true; otherwise a default request is built.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            mAdView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            // Clearing first stops repeated resumes from stacking banners. Visibility is restored
            // because an earlier hide may have left the strip GONE.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.addView(mAdView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
