package com.garrilio.SimDatils.activity;

/**
 * Keys and ad configuration shared by every screen's ad handling. FireBaseInitializeApp fills the
 * ad fields from the native library at start.
 */
public class eu_consent_Helper {
    /**
     * FastSave key of the flag "installed from the Play Store"; ads load only when it is true.
     */
    public static final String GOOGLE_PLAY_STORE_USER_KEY = "GOOGLE_PLAY_STORE_USER";

    public static String admob_pub_id, admob_app_id, admob_banner_ad_unit, admob_interstial_ad_id,
            ad_mob_native_ad_id, MERCHANT_ID, Inapp_PublicKey, firebase_key;

    public static String fb_native_banner_id, fb_native_id, fb_inter_id, fb_banner_id;
}
