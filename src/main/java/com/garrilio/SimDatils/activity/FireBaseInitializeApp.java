/*
 * Application class that sets up shared state before any activity runs. It starts the Mobile Ads
 * SDK and FastSave, stores under GOOGLE_PLAY_STORE_USER_KEY whether the installer is one of two
 * listed packages, and fills eu_consent_Helper's static ad fields from two strings returned by
 * native methods. The activities read those stored flags and helper fields in their ad handling.
 */
package com.garrilio.SimDatils.activity;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {
    private static FireBaseInitializeApp fire_base_app;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns this reference, so it is null until onCreate has run.
        fire_base_app = this;

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ad_mob_app_id));

        // FastSave.getInstance is used below and throughout the activities, so init must come
        // before any of those calls.
        FastSave.init(getApplicationContext());

        /** For ads Handling  **/
        boolean play_store_purchase_status = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, play_store_purchase_status);


        // The string is split on "::" and read by position; it needs at least eight parts, or an
        // ArrayIndexOutOfBoundsException is thrown here during application startup.
        String[] admob_data = StringAdmobCode().split("::");
        eu_consent_Helper.admob_pub_id = admob_data[0];
        eu_consent_Helper.admob_app_id = admob_data[1];
        eu_consent_Helper.admob_banner_ad_unit = admob_data[2];
        eu_consent_Helper.admob_interstial_ad_id = admob_data[3];
        eu_consent_Helper.ad_mob_native_ad_id = admob_data[4];
        eu_consent_Helper.MERCHANT_ID = admob_data[5];
        eu_consent_Helper.Inapp_PublicKey = admob_data[6];
        eu_consent_Helper.firebase_key = admob_data[7];


        // Read the same way, with at least four parts needed.
        String[] fb_ad_data = StringFBCode().split("::");
        eu_consent_Helper.fb_native_banner_id = fb_ad_data[0];
        eu_consent_Helper.fb_native_id = fb_ad_data[1];
        eu_consent_Helper.fb_inter_id = fb_ad_data[2];
        eu_consent_Helper.fb_banner_id = fb_ad_data[3];


        /** For ads Handling  **/


    }

    /** For ads Handling  **/
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }
    /** For ads Handling  **/

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files are
        // available from the start.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    static {
        // Runs when the class is loaded, so the library is in place before onCreate calls the
        // native methods.
        System.loadLibrary("native-lib");
    }
    /**
     * Ad configuration strings supplied by the native library
     **/
    public native String StringAdmobCode();

    public native String StringFBCode();
}
