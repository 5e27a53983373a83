/*
 * Groups three static helpers: a connectivity check, the long toast the screens use for their
 * messages, and a consent dialog whose buttons record the user's ad choice in FastSave.
 */
package com.garrilio.SimDatils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.SimDatils.R;

public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when no active network is reported (null) and when the reported one is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Consent step for EEA users: the choice is stored in FastSave, and the screens load ads by it
     * from their next resume on.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Not cancelable, so back or an outside tap can't dismiss it; the dialog closes only
        // through one of the two buttons, and each stores a choice.
        new AlertDialog.Builder(activity, R.style.AlertDialog).setCancelable(false)
                .setMessage("This app is kept free by ads. Would you like to see ads that are relevant to you?")
                .setPositiveButton("Relevant ads", new ConsentHandler(false))
                .setNegativeButton("Less relevant ads", new ConsentHandler(true))
                .show();
    }

    static class ConsentHandler implements DialogInterface.OnClickListener {
        /**
         * true for the "Less relevant ads" button, false for the "Relevant ads" one.
         */
        boolean non_personalized;

        ConsentHandler(boolean non_personalized) {
            this.non_personalized = non_personalized;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
            // Marks the question as answered, separately from which answer was given.
            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        }
    }
}
