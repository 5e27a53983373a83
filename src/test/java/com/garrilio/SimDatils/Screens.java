package com.garrilio.SimDatils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilio.SimDatils.activity.HomeActivity;
import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Taps through the app as a user does: each screen is opened from the intent the last one started. */
public class Screens {

    public static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the view with this id, then opens the screen the tap started, which must be of this class. */
    public static <T extends Activity> T tapAndOpen(Activity from, int id, Class<T> screen) {
        tap(from, id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers Dexter's request, started from this screen, with every permission denied. */
    public static void denyThroughDexter(Activity from) {
        Intent dexterIntent = shadowOf(from).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();
        // Dexter's own request is the only screen started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(from).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(from).getNextStartedActivity());
    }

    /** The texts a view shows, in order, each quoted. */
    public static String texts(View view) {
        if (view instanceof TextView) return "'" + ((TextView) view).getText() + "' ";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
