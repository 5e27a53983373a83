/*
 * Shows SIM details for two SIMs as swipeable pages with icon tabs, and places ads around them
 * according to saved flags. onCreate builds the pager from two fragments, then binds the tab strip
 * so custom icon views can replace the default tabs. Each onResume stores this instance in the
 * static activity field and re-runs the ad decision chain, which reads FastSave booleans and
 * either loads a banner plus an interstitial or hides the ad container. A back press shows the
 * interstitial when one is loaded, and both closing it and skipping it end the screen through
 * finish.
 */
package com.garrilio.SimDatils.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.fragment.Sim1Fragment;
import com.garrilio.SimDatils.fragment.Sim2Fragment;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SIMDetailsActivity extends AppCompatActivity {


    /**
     * Set to this instance on each resume; LoadAd builds the banner view from it and the consent
     * process receives it, so it must be set before AdMobConsent runs.
     */
    public static Activity activity;

    // AdMob Banner AD
    AdRequest banner_adRequest;

    // AdMob Interstitial AD
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;

    // Layout Views
    RelativeLayout rel_ad_layout;


    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Order matches the pages added in setupViewPager: index 0 holds the SIM 1 tab icon and index
     * 1 the SIM 2 tab icon.
     */
    private static final Integer[] tabIcons = {R.drawable.sim_1, R.drawable.sim_2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_details);
        init();

    }

    public void init() {
        viewPager = (ViewPager) findViewById(R.id.page);
        // The adapter must be on the pager before setupWithViewPager, since the tab layout creates
        // one tab per page; setUpCustomTabs then relies on those tabs existing.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setUpCustomTabs();
    }


    private void setUpCustomTabs() {
        try {

            for (int i = 0; i < tabIcons.length; i++) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(SIMDetailsActivity.this).inflate(R.layout.custom_tab, null);
                ImageView img = view.findViewById(R.id.custom_tab_icon);
                Drawable drawable = getResources().getDrawable(tabIcons[i]);
                img.setImageDrawable(drawable);
                // Each icon is paired with the tab at the same index; getTabAt returns null when
                // there are fewer tabs than icons, and that icon is then skipped.
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null)
                    tab.setCustomView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Sim1Fragment(), "SIM 1");
        adapter.addFragment(new Sim2Fragment(), "SIM 2");
        viewPager.setAdapter(adapter);
    }


    /**
     * Fragments and titles live in two parallel lists filled together by addFragment, so one
     * position indexes both and pages appear in the order they were added.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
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

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            // Refreshed on every resume so the static reference points at the visible instance
            // before the ad flow uses it.
            activity = SIMDetailsActivity.this;
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {

        // A set REMOVE_ADS flag or no network hides the container; EEA users without stored
        // consent go to the consent process instead; everyone else continues to AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(SIMDetailsActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        eu_consent_Class.DoConsentProcess(SIMDetailsActivity.this, activity);
                    }
                } else {
                    AdsProcess();
                }

            } else {
                HideViews();
            }
        } else {
            HideViews();

        }


    }

    private void AdsProcess() {

        // Ads load only when the flag stored under the helper's Play Store user key is true;
        // otherwise the container is hidden just as when ads are removed.
        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
            LoadAd();
        } else {
            HideViews();
        }

    }


    private void HideViews() {

        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAd() {

       /*
        ***************************** ADMOB Banner ADS *******************************
        */
        try {

            Bundle extras = new Bundle();
            // The npa extra set to 1 requests non-personalized ads; it is attached to both
            // requests only when SHOW_NON_PERSONALIZE_ADS is true, otherwise plain requests are
            // built.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Initiate a generic request to load it with an ad
            AdView AdMob_mAdView = new AdView(activity);
            AdMob_mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdMob_mAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            AdMob_mAdView.loadAd(banner_adRequest);

            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            // Old views are cleared first because every resume can reach this method, which would
            // otherwise stack banners in the container.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.addView(AdMob_mAdView);

            // A new interstitial replaces the previous one on each load, so onBackPressed checks
            // the latest instance.
            SIMDetailsActivity.this.admob_interstitial = new InterstitialAd(SIMDetailsActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            SIMDetailsActivity.this.admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    // Closing the interstitial finishes the screen, completing the back press that
                    // showed it.
                    super.onAdClosed();
                    BackScreen();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size, e.g. 1080 pixels at density 3.0 gives a
        // width of 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // While ads are enabled the back press goes through the interstitial; otherwise the screen
        // closes at once.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }


    }

    private void ShowInterstitialAd() {

        // Finishes directly when no interstitial was created, as when ads were hidden, or when it
        // has not finished loading, so back always closes the screen.
        if (admob_interstitial != null) {

            if (admob_interstitial.isLoaded()) {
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
    }


}
