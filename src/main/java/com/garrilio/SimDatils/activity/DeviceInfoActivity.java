/*
 * Shows the device's build properties in a list of text views and manages the screen's ads.
 * onCreate binds each TextView to one android.os.Build value through init. On each resume,
 * FastSave flags are checked in AdMobConsent and AdsProcess, which either load a medium-rectangle
 * banner and an interstitial or hide the ad layout. The static activity field is the context
 * LoadAd builds the banner with, so onResume sets it before calling AdMobConsent. When ads are not
 * removed, a back press goes through the interstitial, and closing that ad finishes the screen.
 */
package com.garrilio.SimDatils.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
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

public class DeviceInfoActivity extends AppCompatActivity {

    /**
     * Holds the screen last resumed; LoadAd creates its AdView from this value and AdMobConsent
     * passes it to the consent process.
     */
    public static Activity activity;
    public static Activity device_info_activity;
    TextView txt_board, txt_brand, txt_cpu1, txt_cpu2, txt_device, txt_display, txt_finger, txt_hardware, txt_host, txt_build,
            txt_manufacture, txt_model, txt_product, txt_serial, txt_incre, txt_release, txt_sdk;

    /**
     * Rebuilt on each LoadAd call, either with or without the non-personalized extras.
     */
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Stays null until LoadAd runs, and ShowInterstitialAd treats null as no ad and finishes the
     * screen.
     */
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        /** For ads Handling  **/
        device_info_activity = this;
        /** For ads Handling  **/
        setTitle("Device Information");
        // init must follow setContentView, because findViewById looks the views up in that layout.
        init();
    }


    public void init(){
        txt_board = (TextView) findViewById(R.id.txt_board);
        txt_brand = (TextView) findViewById(R.id.txt_brand);
        txt_cpu1 = (TextView) findViewById(R.id.txt_cpu1);
        txt_cpu2 = (TextView) findViewById(R.id.txt_cpu2);
        txt_device = (TextView) findViewById(R.id.txt_device);
        txt_display = (TextView) findViewById(R.id.txt_display);
        txt_finger = (TextView) findViewById(R.id.txt_finger);
        txt_hardware = (TextView) findViewById(R.id.txt_hardware);
        txt_host = (TextView) findViewById(R.id.txt_host);
        txt_build = (TextView) findViewById(R.id.txt_build);
        txt_manufacture = (TextView) findViewById(R.id.txt_manufacture);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_product = (TextView) findViewById(R.id.txt_product);
        txt_serial = (TextView) findViewById(R.id.txt_serial);
        txt_incre = (TextView) findViewById(R.id.txt_incre);
        txt_release = (TextView) findViewById(R.id.txt_release);
        txt_sdk = (TextView) findViewById(R.id.txt_sdk);

        txt_board.setText(android.os.Build.BOARD);
        txt_brand.setText(android.os.Build.BRAND);
        txt_cpu1.setText(android.os.Build.CPU_ABI);
        txt_cpu2.setText(android.os.Build.CPU_ABI2);
        txt_device.setText(Build.DEVICE);
        txt_display.setText(Build.DISPLAY);
        txt_finger.setText(Build.FINGERPRINT);
        txt_hardware.setText(Build.HARDWARE);
        txt_host.setText(Build.HOST);
        txt_build.setText(Build.ID);
        txt_manufacture.setText(Build.MANUFACTURER);
        txt_model.setText(Build.MODEL);
        txt_product.setText(Build.PRODUCT);
        txt_serial.setText(Build.SERIAL);
        txt_incre.setText(Build.VERSION.INCREMENTAL);
        txt_release.setText(Build.VERSION.RELEASE);
        // SDK_INT is an int, so it is turned into a String first; setText with a bare int would
        // treat it as a string resource id.
        txt_sdk.setText(String.valueOf(Build.VERSION.SDK_INT));


    }

    @Override
    public void onResume()
    {
        try {
            super.onResume();
            /** For ads Handling  **/
            activity = this;
            // Runs on every resume, so coming back to the screen re-reads the stored flags and
            // rebuilds the ads.
            AdMobConsent();
            /** For ads Handling  **/

        }
        catch (Exception e)
        {
            e.toString();
        }

    }

    /** For ads Handling  **/
    private void AdMobConsent() {

        //CHECK IF USER PURCHASE IN APP OR NOT
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            // An ad loads only when REMOVE_ADS is false, the device is online, and the user is
            // either outside the EEA or has stored consent; an EEA user without stored consent is
            // sent to the consent process, and the ad layout is left as it is.
            if (eu_consent_Class.isOnline(this)) {

                //CHECK USER BELONG TO EU OR NOT
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    //CHECK USER ALREADY SET HIS CONSENT PREFERENCE
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        //AD CONSENT ALREADY SET
                        AdsProcess();

                    } else {
                        //AD CONSENT NOT YET SET
                        eu_consent_Class.DoConsentProcess(this ,activity);
                    }

                } else {
                    //NOT BELONG TO EU USER
                    AdsProcess();

                }

            } else {

                //HIDE AD LAYOUT WHEN DEVICE IS NOT CONNECTED IS INTERNET
                    HideViews();
            }

        } else {
            //HIDE AD LAYOUT WHEN USER PURCHASED IN APP FOR ARE REMOVE
            HideViews();

        }
    }

    /**
     * The flag read here is the one the application class stores at startup from its installer
     * check, so only installs from the listed installers get ads.
     */
    private void AdsProcess() {
        //CHECK APP INSTALLED FROM GOOGLE PLAY STORE
        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
            LoadAd();
        } else {
            HideViews();
        }

    }

    /**
     * The layout is looked up on each call, since this can run before LoadAd has ever assigned the
     * field.
     */
    private void HideViews() {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    /**Load new Ad from here   *  */
    private void LoadAd()
    {

        try
        {
            Bundle networkExtras = new Bundle();
            // The npa extra set to 1 asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is stored as true.
            networkExtras.putString("npa", "1");


            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, networkExtras).build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, networkExtras).build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }



            /**BANNER AD REQUEST HANDLING     **/

            AdView adView = new AdView(activity);
            // MEDIUM_RECTANGLE is a fixed 300 by 250 dp size.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);

            adView.loadAd(banner_adRequest);


            rel_ad_layout  = (RelativeLayout) findViewById(R.id.ad_layout);
            // LoadAd runs on every resume, so the old banner is removed before the new one is
            // added; otherwise banners would pile up in the layout.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.addView(adView);





            /**INTERSTITIAL AD REQUEST HANDLING   **/
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);

            // The listener is attached after loading starts, and its load callbacks do nothing, so
            // a failed load only shows up later as isLoaded being false.
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                }

                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();

                    // Closing the interstitial completes the back press that showed it.
                    BackScreen();

                }

            });
        }

        catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    /**Admob Ad size**/
    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the display width from pixels to dp; for example, 1080 pixels at density 2.75
        // gives 392.7, which the cast cuts to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called; the screen closes only through BackScreen, either
        // directly or after the interstitial is closed.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                // Showing the ad does not finish the screen; onAdClosed does that once the user
                // closes it.
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    /** For ads Handling  **/

}
