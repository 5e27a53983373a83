/*
 * Shows a menu of four contact tools and, while ads are enabled, a banner and a native ad. Each
 * menu row opens another activity. The backup/restore and format rows first request external
 * storage read and write through Dexter, and they open their screen only if both are granted;
 * otherwise they show a toast. On each resume AdMobConsent follows the same stored flags and
 * branching as BackupActivity to load ads, hide both ad containers, or start the consent process.
 * LoadAd places the banner and then calls LoadUnifiedNativeAd. Its loaded callback fills
 * native_ad_unified and keeps the ad for release on pause or destroy.
 */
package com.garrilio.SimDatils.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class ContactManagerActivity extends AppCompatActivity
{
    /**
     * Holds the native ad that was shown last, so onPause and onDestroy can release it.
     */
    UnifiedNativeAd unified_native_ad;
    LinearLayout lin_duplicate_finder,lin_backup_restore,lin_format_backup,lin_copy_contact;
    Animation push_animation;
    /**
     * Static, assigned in both onCreate and onResume, and passed to the consent process.
     */
    public static Activity activity;
    RelativeLayout rel_ad_layout,rel_native_ad;
    AdRequest banner_adRequest, native_ad_request;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_manager);
        activity=this;
        // One animation instance is shared by the two rows that animate on click; the format and
        // copy rows start their screens without it.
        push_animation= AnimationUtils.loadAnimation(this,R.anim.button_push);
        lin_duplicate_finder=(LinearLayout) findViewById(R.id.lin_duplicate_finder);
        lin_backup_restore=(LinearLayout) findViewById(R.id.lin_backup_restore);
        lin_format_backup=(LinearLayout) findViewById(R.id.lin_format_backup);
        lin_copy_contact=(LinearLayout) findViewById(R.id.lin_copy_contact);
        lin_duplicate_finder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                Intent intent = new Intent(ContactManagerActivity.this, DuplicateActivity.class);
                startActivity(intent);
            }
        });
        lin_backup_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                // Permissions are requested at click time. A partial grant counts as a denial:
                // read allowed but write refused still shows the toast and no screen opens.
                Dexter.withActivity(ContactManagerActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    Intent intent = new Intent(ContactManagerActivity.this, RestoreActivity.class);
                                    startActivity(intent);
                                } else {
                                    eu_consent_Class.ShowInfoToast(ContactManagerActivity.this, "You need to allow Storage permission for Contacts Backup and Restore.");
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continues straight to the system permission dialog without any
                                // explanation screen of the app's own.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        // Same permission flow as the backup row, but it opens FormatActivity, plays no push
        // animation and shows its own toast text.
        lin_format_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dexter.withActivity(ContactManagerActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    Intent intent = new Intent(ContactManagerActivity.this, FormatActivity.class);
                                    startActivity(intent);
                                } else {
                                    eu_consent_Class.ShowInfoToast(ContactManagerActivity.this, "You need to allow Storage permission for Contacts Backup in different formats.");
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });
        // Opens ManageContactsActivity directly, with no permission check in this activity.
        lin_copy_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactManagerActivity.this, ManageContactsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume as well as in onCreate, so it refers to this instance
        // whenever the consent process starts from here.
        activity=this;
        AdMobConsent();
    }

    /**
     * Example: an online EEA user with ADS_CONSENT_SET true but no store key ends in
     * Hide_Ad_Layout. With ADS_CONSENT_SET false, the same user goes to DoConsentProcess and no ad
     * view is touched.
     */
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
                        eu_consent_Class.DoConsentProcess(this,activity);
                    }
                } else if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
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

    /**
     * Hides both the banner strip ad_layout and the native container ad_layout1; a native view
     * already inside is left in place.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
        rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout1);
        rel_native_ad.setVisibility(View.GONE);
    }
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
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
            rel_ad_layout.removeAllViews();
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.addView(mAdView, params);

            // The native container is made visible before the native request is even sent.
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout1);
            rel_native_ad.setVisibility(View.VISIBLE);
            // The native ad is requested only from this path, so it passes the same consent and
            // flag checks as the banner.
            LoadUnifiedNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadUnifiedNativeAd() {
        // The builder takes this activity and the native unit id from eu_consent_Helper. The
        // loaded listener, the options and the ad listener must all be set before build.
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // On each loaded ad a fresh native_ad_unified view is inflated and
                        // replaces everything in the native_ad_layout frame, so only one native ad
                        // is on screen at a time.
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        UnifiedNativeAdView adView =
                                (UnifiedNativeAdView) getLayoutInflater()
                                        .inflate(R.layout.native_ad_unified, null);
                        // Populates the view before it is attached; this call also stores the ad
                        // in unified_native_ad.
                        PopulateUnifiedNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        // Video creatives in native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }
                })
                .build();

        // Makes the same non-personalized choice as the banner, but as a separate request object.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Kept so the lifecycle callbacks can destroy it later.
        unified_native_ad = nativeAd;
        VideoController vc = nativeAd.getVideoController();
        // The callback only calls the base class, so the end of a video triggers nothing here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        NativeAd.Image icon;
        String price;
        String store;
        Double star_rating;
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View
                headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View rating = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiser = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);
        // Every asset view is registered with the UnifiedNativeAdView before setNativeAd, so the
        // SDK knows which views belong to which asset.
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(rating);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiser);
        adView.setCallToActionView(callToActionView);
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) callToActionView).setText(nativeAd.getCallToAction());
        icon = nativeAd.getIcon();
        // A missing icon collapses its view with GONE. A missing price, store, rating or
        // advertiser uses INVISIBLE instead, so its space is kept.
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(
                    icon.getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }
        price = nativeAd.getPrice();
        if (price == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(price);
        }

        store = nativeAd.getStore();
        if (store == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(store);
        }

        star_rating = nativeAd.getStarRating();
        if (star_rating == null) {
            rating.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) rating).setRating(star_rating.floatValue());
            rating.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiser).setText(nativeAd.getAdvertiser());
            advertiser.setVisibility(View.VISIBLE);
        }
        // These lines override the null checks above: rating and advertiser are forced visible
        // even when their value was null, and store and price are always GONE. For example, an ad
        // with a non-null price and store still shows neither.
        bodyView.setVisibility(View.VISIBLE);
        rating.setVisibility(View.VISIBLE);
        advertiser.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        // Called last, once every asset is set and registered, to bind the ad to the view.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad when the activity is destroyed.
        if (unified_native_ad != null) {
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Destroys the ad on every pause while the reference stays set. A new native ad comes only
        // from the next LoadAd on resume.
        if (unified_native_ad != null) {
            unified_native_ad.destroy();
        }
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Calls finish after the default back handling, which for a plain activity finishes it
        // already.
        finish();
    }
}
