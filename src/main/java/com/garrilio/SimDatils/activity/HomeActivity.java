/*
 * Home screen with two tiles that open the SIM manager and contact manager screens, showing an
 * interstitial first when ads are on. Each tap or back press records its choice in action, then
 * either shows the loaded interstitial or calls BackScreen at once. BackScreen reads action to
 * finish or start the matching activity, and the interstitial's close callback also calls it, so
 * navigation follows the ad. On every resume, stored flags and connectivity decide whether to load
 * a banner and a fresh interstitial or hide the ad area.
 */
package com.garrilio.SimDatils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeActivity extends AppCompatActivity {

    /**
     * Holds "sim", "contact" or "back"; every path into BackScreen sets it first, since BackScreen
     * calls equals on it and a null value would throw.
     */
    String action;
    /**
     * Static reference reset in onCreate and onResume, then passed as the host to the consent
     * process.
     */
    public static Activity home_activity;
    LinearLayout lin_sim_manager, lin_contact_manager;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        home_activity = this;
        // Loaded once and shared by both tiles.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        lin_sim_manager = findViewById(R.id.lin_sim_manager);
        lin_contact_manager = findViewById(R.id.lin_contact_manager);
        lin_sim_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push animation starts, but navigation does not wait for it to end.
                v.startAnimation(push_animation);
                action = "sim";
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });
        lin_contact_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                action = "contact";
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on return from a manager screen, so a shown interstitial is replaced by a
        // newly loaded one for the next tap.
        home_activity = this;
        AdMobConsent();
    }

    //ad mob ads
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, home_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }

                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }

    }
    private void Hide_Ad_Layout(){
        rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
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
            AdView mAdView_Bottom = new AdView(this);
            mAdView_Bottom.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView_Bottom.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            mAdView_Bottom.loadAd(banner_adRequest);
            // The banner spans the parent's width and wraps its height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.addView(mAdView_Bottom,layoutParams);
            // interstitial
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the ad calls BackScreen, which acts on the action recorded before the ad was
            // shown.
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
    public void onBackPressed() {
        // Marks the press so BackScreen finishes instead of opening a screen.
        action = "back";
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }
    private void ShowInterstitialAd(){
        // Falls back to immediate navigation when no interstitial exists or it is still loading.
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
     * For example, action "sim" starts SIMManagerActivity without finishing, so back returns here;
     * an unrecognized value does nothing.
     */
    private void BackScreen(){
        if (action.equals("back")) {
            finish();
        } else if (action.equals("sim")) {
            SimScreen();

        } else if (action.equals("contact")) {
            ContactScreen();

        }

    }
    private void ContactScreen(){
        Intent intent=new Intent(this,ContactManagerActivity.class);
        startActivity(intent);
    }
    private void SimScreen(){
    Intent intent=new Intent(this,SIMManagerActivity.class);
    startActivity(intent);
}
}
