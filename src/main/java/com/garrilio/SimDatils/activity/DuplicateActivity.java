/*
 * Lists duplicate contacts on two tabs, by number and by name, and deletes them from the contacts
 * provider on request. The static deleteNumberList and deleteNameList of NumberFragment and
 * NameFragment hold the pairs to delete, and both onCreate and DeleteHandler clear them so they do
 * not carry over between visits. Confirming the delete dialog runs deleteDuplicate, which pairs
 * the two lists by index and hands each pair to deleteContact. On each resume, the same consent
 * and installer checks as the other screens decide whether a smart banner and an interstitial are
 * loaded, and the interstitial is shown on back press.
 */
package com.garrilio.SimDatils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.fragment.NameFragment;
import com.garrilio.SimDatils.fragment.NumberFragment;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DuplicateActivity extends AppCompatActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageView img_delete;
    /**
     * Tracks the selected tab. It starts as "number" to match the first page added in
     * setupViewPager, and onCreate sets it back.
     */
    public static String type= "number";
    /**
     * Reassigned on each onResume and passed to the consent process as the activity.
     */
    public static Activity duplicate_activity;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Null until LoadAd runs, in which case ShowInterstitialAd finishes the screen without an ad.
     */
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_duplicate);
            /** For ads Handling  **/
            duplicate_activity = this;
            /** For ads Handling  **/
            // The static state of an earlier visit is dropped; the pages fill it again.
            type = "number";
            NumberFragment.deleteNumberList.clear();
            NameFragment.deleteNameList.clear();
            init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void init(){
        img_delete = (ImageView) findViewById(R.id.img_delete);
        viewPager = (ViewPager) findViewById(R.id.page);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by their title text, so these strings must match the titles
                // given to addFragment, ignoring case; any other title leaves type unchanged.
                if (tab.getText().toString().equalsIgnoreCase("By Name")) {

                    type = "name";
                } else if (tab.getText().toString().equalsIgnoreCase("By Number")) {

                    type = "number";
                }
                // Both pages were bound when the screen opened, under the type of that time, so the
                // pages shown are bound again under the new one.
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    // Only pages the ViewPager currently holds as children are visited, and each
                    // page layout must contain recycler_view_duplicate for this lookup.
                    RecyclerView list = viewPager.getChildAt(i).findViewById(R.id.recycler_view_duplicate);
                    // A page without contacts has no adapter.
                    if (list.getAdapter() != null) list.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // setCancelable(false) means the dialog closes only through its buttons, and
                    // No closes it without changes.
                    new AlertDialog.Builder(DuplicateActivity.this, R.style.AlertDialog).setCancelable(false)
                            .setMessage("Do you want to delete duplicate contacts?")
                            .setPositiveButton("Yes", new DeleteHandler())
                            .setNegativeButton("No", null).show();

            }
        });
    }

    class DeleteHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
                // The static lists are cleared right after the delete so the next visit starts
                // empty, and the screen then closes without going through the interstitial.
                deleteDuplicate();
                NumberFragment.deleteNumberList.clear();
                NameFragment.deleteNameList.clear();
                finish();

        }
    }

    public void deleteDuplicate(){
        // The i-th number is paired with the i-th name and the loop runs over the name list's
        // size, so both fragments must add to their lists in matching order.
        for(int i = 0; i < NameFragment.deleteNameList.size(); i++){
            deleteContact(getApplicationContext(), NumberFragment.deleteNumberList.get(i),  NameFragment.deleteNameList.get(i));
        }
    }

    public boolean deleteContact(Context ctx, String phone, String name) {
        // The PhoneLookup filter URI returns the contacts whose phone number matches; Uri.encode
        // keeps characters such as + or spaces from breaking the path.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cur = ctx.getContentResolver().query(contactUri,  null,  null, null, null);
        try { if (cur.moveToFirst()) {
            do {
                // Only a row whose display name equals name, ignoring case, is deleted; for
                // example, with rows Bob and ann and name Ann, Bob is skipped and the contact of
                // ann is deleted.
                if (name.equalsIgnoreCase(cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)))) {
                    String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    // Deleting through the lookup URI removes the whole contact, not just the
                    // matching number, and the return stops at the first match.
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,    lookupKey);
                    ctx.getContentResolver().delete(uri, null, null);
                    return true;
                }
            } while (cur.moveToNext()); } }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the return true, so the cursor is closed after a
            // match, after no match and after a caught exception.
            cur.close(); }
        // False means no row had a matching name, or the lookup threw.
        return false; }

    private void setupViewPager(ViewPager viewPager) {
        // The order of the addFragment calls sets the page and tab order, so By Number is the
        // first page.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new NumberFragment(), "By Number");
        adapter.addFragment(new NameFragment(), "By Name");
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter{

        /**
         * Fragments and titles are kept in two parallel lists, and only addFragment adds to them,
         * so one position indexes both.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        /** For ads Handling  **/
        duplicate_activity = this;
        // Runs on every resume, so the flags are re-read and the ads rebuilt each time the screen
        // comes back.
        AdMobConsent();
        /** For ads Handling  **/
    }

    /** For ads Handling  **/
    private void AdMobConsent()
    {
        //CHECK IS USER PURCHASE IN APP OR NOT
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            //CHECK INTERNET CONNECTIVITY
            if (eu_consent_Class.isOnline(this))
            {
                //CHECK USER BELONG TO EU OR NOT
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    //CHECK USER ALREADY SET HIS CHOICE
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        //AD CONSENT ALREADY SET
                        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, false)) {

                            // This path is reached only after consent has been stored; in both EEA
                            // branches, ads still need the installer flag to load.
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        //AD CONSENT NOT YET SET
                        eu_consent_Class.DoConsentProcess(this,duplicate_activity);
                    }
                } else {
                    //CHECK APP INSTALLED FROM GOOGLE PLAY STORE
                    if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }

            } else {
                // Without a connection the ad layout is hidden rather than left empty.
                Hide_Ad_Layout();
            }

        } else
        {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void LoadAd()
    {
        try{

            Bundle networkExtras = new Bundle();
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
            AdView adView = new AdView(this);
            // SMART_BANNER sizes itself to the screen width, which the MATCH_PARENT width given to
            // addView lets it fill.
            adView.setAdSize(AdSize.SMART_BANNER);

            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);


            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);


            rel_ad_layout  = (RelativeLayout) findViewById(R.id.ad_layout);
            // Removing earlier children keeps repeated resumes from stacking banners in the
            // layout.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.addView(adView, params);

            /**INTERSTITIAL AD REQUEST HANDLING   **/
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);


            // The listener is set after loading begins, and its load callbacks are empty, so a
            // failed load only shows up as isLoaded being false on back press.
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
                    // Closing the interstitial finishes the screen, completing the back press that
                    // showed it.
                    BackScreen();

                }

            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called. The activity closes only through BackScreen or the
        // interstitial's close callback.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            BackScreen();
        } else {
            ShowInterstitialAd();
        }
    }

    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                // show does not finish the screen; onAdClosed does.
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen()
    {
        // Closes with the default exit animation, since no transition override is applied here.
        finish();
    }

    /** For ads Handling  **/

}
