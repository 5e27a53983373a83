/*
 * Robolectric tests of start-up. They cover the application class and its ad configuration, the
 * home screen and its two entries, and creation of every activity the app declares. They also
 * check how the banner on the home and contact manager screens follows the stored Play Store,
 * network and consent state.
 */
package com.garrilio.SimDatils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.activity.ContactManagerActivity;
import com.garrilio.SimDatils.activity.FireBaseInitializeApp;
import com.garrilio.SimDatils.activity.HomeActivity;
import com.garrilio.SimDatils.activity.SIMManagerActivity;
import com.garrilio.SimDatils.activity.eu_consent_Helper;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Each screen holds its banner in the view with id ad_layout; these tests check its visibility
     * and children.
     */
    private static ViewGroup adLayout(Activity activity) {
        return activity.findViewById(R.id.ad_layout);
    }

    @Test
    public void startsAndOpensBothManagers() {
        // Robolectric builds the manifest's application class first, so the checks below see the
        // values it loaded.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FireBaseInitializeApp);
        // The ad configuration comes from native-lib, in the order the Application reads it.
        assertEquals("ca-app-pub-3940256099942544/6300978111", eu_consent_Helper.admob_banner_ad_unit);
        assertEquals("fb-banner-id", eu_consent_Helper.fb_banner_id);

        HomeActivity home = Screens.home();
        // The content view's texts, in order, must be exactly the two entry labels.
        assertEquals("'SIM Manager' 'Contact Manager' ", Screens.texts(home.findViewById(android.R.id.content)));
        Screens.tapAndOpen(home, R.id.lin_sim_manager, SIMManagerActivity.class);
        Screens.tapAndOpen(home, R.id.lin_contact_manager, ContactManagerActivity.class);

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyActivityOfTheAppCanBeCreated() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Lists every activity declared in the manifest; only classes under the app's own package
        // are built, which leaves library activities out.
        for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (activity.name.startsWith(app.getPackageName())) {
                // setup() runs create, start and resume, so any activity that throws there fails
                // the test.
                Robolectric.buildActivity(Class.forName(activity.name).asSubclass(Activity.class)).setup();
            }
        }
    }

    @Test
    public void adsFollowTheStoredFlags() {
        // Not installed from the Play Store: no ad.
        assertEquals(View.GONE, adLayout(Screens.home()).getVisibility());

        // Marks the install as from the Play Store, the condition for loading any ad.
        FastSave.getInstance().saveBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, true);
        HomeActivity home = Screens.home();
        assertTrue(adLayout(home).getChildAt(0) instanceof AdView);
        // A screen resumed again still shows one banner.
        assertEquals(1, adLayout(Robolectric.buildActivity(HomeActivity.class).setup().pause().resume().get()).getChildCount());
        ContactManagerActivity contactManager = Screens.tapAndOpen(home, R.id.lin_contact_manager, ContactManagerActivity.class);
        assertTrue(adLayout(contactManager).getChildAt(0) instanceof AdView);
        // The contact manager has a second ad area, ad_layout1, which must be visible as well.
        assertEquals(View.VISIBLE, contactManager.findViewById(R.id.ad_layout1).getVisibility());
        // The interstitial never loads, so back finishes at once.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Offline: no ad.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the next home screen hide its ad area, even with the
        // Play Store flag still set.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adLayout(Screens.home()).getVisibility());
    }

    @Test
    public void anEeaUserIsAskedForConsentFirst() {
        FastSave.getInstance().saveBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, true);
        // An EEA user sees the consent dialog first and gets no banner until answering it.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        HomeActivity home = Screens.home();
        assertEquals(0, adLayout(home).getChildCount());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work posted to the main thread before the stored flags are read.
        ShadowLooper.idleMainLooper();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        // Only a home screen built after answering gets the banner, since the stored choice is
        // read when a screen resumes.
        assertTrue(adLayout(Screens.home()).getChildAt(0) instanceof AdView);
    }
}
