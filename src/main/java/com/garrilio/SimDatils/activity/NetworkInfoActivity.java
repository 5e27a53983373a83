/*
 * Shows the device's roaming flag, network type, operator name, operator code and phone type, read
 * once from TelephonyManager when the screen is created, and manages an ad area and a back-press
 * interstitial. onCreate fills the text views through init. onResume stores the instance in the
 * static activity field and runs the consent check, which either loads a medium-rectangle banner
 * and an interstitial, hides the ad layout, or hands off to eu_consent_Class. Pressing back shows
 * a loaded interstitial, and the screen finishes only once it is closed; otherwise the screen
 * finishes at once with no transition animation.
 */
package com.garrilio.SimDatils.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class NetworkInfoActivity extends AppCompatActivity {

    TextView txt_roming, txt_type, txt_Opname,txt_Opcode,txt_phone_type;
    /**
     * network_info_activity is set in onCreate and activity in each onResume; LoadAd builds its
     * banner with activity as the context.
     */
    public  static Activity activity,network_info_activity;
    AdRequest banner_adRequest,interstitial_adRequest;
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_info);
        network_info_activity=this;
        setTitle("Network Information");
        init();
    }

    public void init()
    {
        txt_roming=(TextView)findViewById(R.id.txt_roming);
        txt_type=(TextView)findViewById(R.id.txt_type);
        txt_Opname=(TextView)findViewById(R.id.txt_Opname);
        txt_Opcode=(TextView)findViewById(R.id.txt_Opcode);
        txt_phone_type=(TextView)findViewById(R.id.txt_phone_type);

        // Every value is read once here, so the screen shows the state at creation and does not
        // refresh while it stays open.
        TelephonyManager telephonyManager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The boolean is shown as the text "true" or "false".
        txt_roming.setText(String.valueOf(telephonyManager.isNetworkRoaming()));

        txt_type.setText(getNetworkTypeString(telephonyManager.getNetworkType()));
        txt_Opname.setText(telephonyManager.getNetworkOperatorName());
        // getNetworkOperator gives the numeric MCC and MNC digits joined, not a name.
        txt_Opcode.setText(telephonyManager.getNetworkOperator());
        txt_phone_type.setText(getPhoneTypeString(telephonyManager.getPhoneType()));


    }

    @Override
    public void onResume() {
        // Any exception from the ad setup is swallowed, so a failure there leaves the screen
        // usable without ads.
        try {
            super.onResume();
            // Must be set before AdMobConsent, because LoadAd creates the AdView with this static
            // field as its context.
            activity=NetworkInfoActivity.this;
            AdMobConsent();
        } catch (Exception e) {e.toString();}
    }

    /**
     * Ads are hidden when REMOVE_ADS is set or isOnline returns false. An EEA user without
     * ADS_CONSENT_SET goes to eu_consent_Class.DoConsentProcess, and this method then neither
     * loads nor hides ads; everyone else goes on to AdsProcess.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(NetworkInfoActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) { AdsProcess(); }
                    else { eu_consent_Class.DoConsentProcess(NetworkInfoActivity.this,activity); }
                } else { AdsProcess(); }
            } else { HideViews(); }
        } else { HideViews(); }
    }

    /**
     * Ads load only when the Play Store user flag is stored as true; its default of false hides
     * the ad area.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, false)) { LoadAd(); } else { HideViews(); }
    }

    /**
     * The layout is looked up here because HideViews may run before LoadAd has ever set
     * rel_ad_layout.
     */
    private void HideViews()
    {
        rel_ad_layout= (RelativeLayout)findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try{
            Bundle extras = new Bundle();
            // npa=1 asks AdMob for non-personalized ads; the extras are attached only when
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
            // Clearing first keeps a repeated onResume from stacking a new banner on top of the
            // old one.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.addView(mAdView);
            // Each call replaces the previous interstitial, so onBackPressed checks whichever one
            // was created last.
            admob_interstitial = new InterstitialAd(NetworkInfoActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() { }
                @Override
                public void onAdFailedToLoad(int i) { }
                // Closing the interstitial is what finishes the screen after a back press.
                @Override
                public void onAdClosed() { super.onAdClosed(); BackScreen(); }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner; for example
     * 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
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
     * Finishes at once when LoadAd never created an interstitial or the current one has not loaded
     * yet.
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

    /**
     * Only GPRS, CDMA, LTE and GSM are named; any other value, such as NETWORK_TYPE_UMTS, falls to
     * the default and shows UNKNOWN.
     */
    private  String getNetworkTypeString(int type){
        String typeString = "UNKNOWN";
        switch(type){
            case TelephonyManager.NETWORK_TYPE_GPRS: typeString = "GPRS";break;
            case TelephonyManager.NETWORK_TYPE_CDMA: typeString = "CDMA";break;
            case TelephonyManager.NETWORK_TYPE_LTE: typeString = "LTE";break;
            case TelephonyManager.NETWORK_TYPE_GSM: typeString = "GSM";break;
            default:typeString="UNKNOWN";
        }
        return typeString;
    }

    /**
     * PHONE_TYPE_SIP and any other value not listed map to UNKNOWN.
     */
    private String getPhoneTypeString(int phoneType){
        String phoneTypeString = "UNKNOWN";
        switch (phoneType){
            case TelephonyManager.PHONE_TYPE_CDMA: phoneTypeString = "CDMA";break;
            case TelephonyManager.PHONE_TYPE_GSM: phoneTypeString = "GSM";break;
            case TelephonyManager.PHONE_TYPE_NONE: phoneTypeString = "NONE";break;
            default:phoneTypeString = "UNKNOWN";
        }
        return phoneTypeString;
    }
}
